package com.galvero.onezero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

import sdkserver.SdkServer;

/**
 * The start: runs the SDK server stand-in and the app in Robolectric, then reads the calls the
 * game's scripts make (and what a player does) from standard input, one a line, and prints what
 * comes back. Tests use the same launch and idling.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    public static final int SERVER_PORT = 18170;
    /** The activity on top, as the app has started it. */
    public static Activity current;
    /** Intents the app started for other apps (viewer, installer, browser). */
    public static final List<Intent> intents = new java.util.ArrayList<>();
    private static int toastsSeen, dialogsSeen, logsSeen;
    private static final List<String> FRAMEWORK_TAGS = java.util.Arrays.asList("OverlayConfig", "WindowOnBackDispatcher");

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Console.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        launch();
        report();
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                step(line);
            } catch (Throwable t) {
                System.out.println("error: " + (t.getCause() != null ? t.getCause() : t));
            }
            report();
        }
    }

    /** Starts the server stand-in and the app from its launcher, as Android would. */
    public static Activity launch() throws Exception {
        SdkServer.start(SERVER_PORT);
        // the app's relaunch ends the process; here it ends the call that made it
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : new Throwable().getStackTrace()) {
                    if (frame.getClassName().startsWith("com.velleto.")) {
                        throw new SecurityException("app process exit " + status);
                    }
                }
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        current = start(launcher);
        runUntilIdle();
        return current;
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("activity: " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until it is idle and no HTTP call of the app is still under way. */
    public static void runUntilIdle() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (SecurityException e) {
                System.out.println(e.getMessage());
            }
            Intent next = current == null ? null : shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(current.getPackageName())) {
                current = start(next);
            } else if (next != null) {
                System.out.println("intent: " + next);
                intents.add(next);
            }
            quiet = httpBusy() || next != null ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    private static boolean httpBusy() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.velleto.utils.http.HttpUtil")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Does what one input line says, then runs the app until idle. */
    public static void step(String line) throws Exception {
        handle(line);
        runUntilIdle();
    }

    private static void handle(String line) throws Exception {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "allow":
            case "deny":
                ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                if (words[0].equals("allow")) {
                    shadowOf(current.getApplication()).grantPermissions(request.requestedPermissions);
                } else {
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return;
            case "back":
                Dialog top = topDialog();
                if (top != null) {
                    top.onBackPressed();
                } else {
                    current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
                return;
            case "type":
                String[] field = rest.split(" ", 2);
                ((TextView) find(field[0])).setText(field.length > 1 ? field[1] : "");
                return;
            case "click":
                find(rest.trim()).performClick();
                return;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(rest) * 1000)));
                return;
            default:
                call(words[0], rest);
        }
    }

    /** Calls a MainActivity method as the game's scripts do; the last argument takes the rest of the line. */
    private static void call(String name, String rest) throws Exception {
        for (Method method : MainActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name)) {
                continue;
            }
            String[] args = types.length == 0 ? new String[0] : rest.split(" ", types.length);
            if (args.length != types.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = types[i] == int.class ? Integer.valueOf(args[i])
                        : types[i] == long.class ? Long.valueOf(args[i])
                        : types[i] == boolean.class ? Boolean.valueOf(args[i])
                        : types[i] == JSONObject.class ? new JSONObject(args[i]) : args[i];
            }
            Object target = Modifier.isStatic(method.getModifiers()) ? null : MainActivity.instance;
            Object result = method.invoke(target, values);
            if (method.getReturnType() != void.class) {
                System.out.println("-> " + result);
            }
            return;
        }
        throw new IllegalArgumentException("no MainActivity method " + name + " with those arguments");
    }

    private static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** A view of the dialog on top (or of the activity) by its id name; android ids such as button1 too. */
    private static View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        Dialog top = topDialog();
        View view = top != null ? top.findViewById(id) : current.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return view;
    }

    /** Prints the toasts, dialogs and app log lines that came since the last report. */
    public static void report() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            String title = dialog instanceof AlertDialog ? " " + shadowOf((AlertDialog) dialog).getTitle()
                    + " " + shadowOf((AlertDialog) dialog).getMessage() : "";
            System.out.println("dialog: " + dialog.getClass().getSimpleName() + title + (dialog.isShowing() ? "" : " (closed)"));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem log = logs.get(logsSeen);
            if (log.type >= android.util.Log.INFO && !FRAMEWORK_TAGS.contains(log.tag)) {
                System.out.println("log: " + log.tag + ": " + log.msg);
            }
        }
        if (current != null && current.isFinishing()) {
            System.out.println("activity finished: " + current.getClass().getSimpleName());
        }
    }
}
