/*
 * Drives the app inside Robolectric from text commands, one per line. run() launches the launcher
 * activity and then passes each non-blank, non-# line to step. step dispatches the line in handle
 * and then pumps the main looper with runUntilIdle. report prints only the toasts, dialogs and log
 * lines added since its previous call. All session state is static: the current activity and its
 * controller, the last object built by `new`, the last answered permission request and the report
 * counters. Tests that call launch, step and runUntilIdle directly therefore share that state, and
 * launch must come first because most commands use current.
 */
package com.galvero.onezero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velleto.utils.http.HttpCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

import dalvik.system.CloseGuard;
import sdkserver.SdkServer;

/**
 * The start: runs the SDK server stand-in and the app in Robolectric, then reads the calls the
 * game's scripts make (and what a player does) from standard input, one a line, and prints what
 * comes back. Tests use the same launch and idling.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    /**
     * Port handed to SdkServer.start in launch.
     */
    public static final int SERVER_PORT = 18170;
    /** The activity on top, as the app has started it. */
    public static Activity current;
    /** Intents the app started for other apps (viewer, installer, browser). */
    public static final List<Intent> intents = new java.util.ArrayList<>();
    /**
     * Indexes into Robolectric's toast, dialog and log lists up to which report has already
     * printed; each report continues from here, so no item is printed twice.
     */
    private static int toastsSeen, dialogsSeen, logsSeen;
    /**
     * Set together with current in start; home and rotate drive the lifecycle through it.
     */
    private static ActivityController<? extends Activity> controller;
    /** The last object made with a `new` line. */
    private static Object it;
    /**
     * The last request answered by allow or deny, remembered so the same request cannot be
     * answered twice.
     */
    private static ShadowActivity.PermissionsRequest answered;
    /**
     * Log tags that report skips even at INFO or above.
     */
    private static final List<String> FRAMEWORK_TAGS = java.util.Arrays.asList("OverlayConfig", "WindowOnBackDispatcher");

    /**
     * Lets the console run as a plain program: JUnit runs the one test here, each failure's trace
     * is printed, and the exit status is 0 on success and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Console.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Reads commands until end of input; each echoed line is followed by whatever report finds
     * after it.
     */
    @Test
    public void run() throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        launch();
        report();
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            // Blank lines and lines starting with # are neither echoed nor run.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                step(line);
            } catch (Throwable t) {
                // Reflection wraps a method's own exception in InvocationTargetException, so the
                // cause, when there is one, is what the app threw. The loop goes on afterwards, so
                // one bad line does not end the session.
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
                // Only exits whose call stack passes through the app's package become a
                // SecurityException; other System.exit calls, such as the one in main, still end
                // the JVM.
                for (StackTraceElement frame : new Throwable().getStackTrace()) {
                    if (frame.getClassName().startsWith("com.velleto.")) {
                        throw new SecurityException("app process exit " + status);
                    }
                }
            }

            // Every other permission check passes, so installing the manager does not refuse
            // ordinary test operations.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        // a relaunch leaves the old process's databases open, where a new process would have dropped them
        CloseGuard.setReporter(new CloseGuard.Reporter() {
            // Both report overloads do nothing, so leak reports are dropped instead of being
            // logged or thrown.
            @Override
            public void report(String message, Throwable allocationSite) {
            }

            @Override
            public void report(String message) {
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent names the activity class that start builds, as a tap on the launcher
        // icon would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        current = start(launcher);
        // Lets launch work and any activity the launcher starts at once finish before returning,
        // so the caller sees the settled state.
        runUntilIdle();
        return current;
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The component's class must load and be an Activity; a class that does not load throws
        // ClassNotFoundException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("activity: " + type.getSimpleName());
        // setup() takes the activity through create, start, post-create, resume and visible, so it
        // is on screen when returned. The previous controller is replaced, and its activity is not
        // finished here.
        controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Runs the main looper until it is idle and no HTTP call of the app is still under way. */
    public static void runUntilIdle() throws Exception {
        // Ends after five quiet passes in a row or after 15 s in all, whichever comes first. With
        // no HTTP thread and no new intent, five passes of about 20 ms each end it in roughly 100
        // ms plus idle time. At the deadline it returns without any message.
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            try {
                // An app exit caught by the security manager arrives here as a SecurityException;
                // its message is printed and pumping goes on.
                shadowOf(Looper.getMainLooper()).idle();
            } catch (SecurityException e) {
                System.out.println(e.getMessage());
            }
            // getNextStartedActivity removes the intent it returns, so each started intent is
            // handled once. One aimed at this package replaces current with a freshly set-up
            // activity; any other is printed and kept in intents.
            Intent next = current == null ? null : shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(current.getPackageName())) {
                current = start(next);
            } else if (next != null) {
                System.out.println("intent: " + next);
                intents.add(next);
            }
            // A busy HTTP thread or a newly handled intent resets the count, because either can
            // post more work to the looper.
            quiet = httpBusy() || next != null ? 0 : quiet + 1;
            // Gives background threads time to progress between passes.
            Thread.sleep(20);
        }
    }

    private static boolean httpBusy() {
        // Scans every live thread's stack for a frame of the app's HTTP utility class. Idling the
        // looper does not wait for other threads, so this is how an unfinished call is noticed.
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
        // The first word picks the command; rest is everything after the first space, or empty.
        // Any unknown first word is treated as a method call.
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "allow":
            case "deny":
                ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
                // Null when the app never asked for a permission; the same object as answered when
                // no new request has come since the last allow or deny.
                if (request == null || request == answered) {
                    throw new IllegalStateException("no permission request is pending");
                }
                answered = request;
                // A new int array is all zeros, which is PERMISSION_GRANTED. allow therefore
                // leaves results as is and also grants on the application, so later permission
                // checks agree with it; deny fills every slot with PERMISSION_DENIED.
                int[] results = new int[request.requestedPermissions.length];
                if (words[0].equals("allow")) {
                    shadowOf(current.getApplication()).grantPermissions(request.requestedPermissions);
                } else {
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                // The answer goes straight to the activity with the request's own code and with
                // its names in the order they were asked.
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return;
            case "back":
                // Back goes to the topmost showing dialog, as on a device, and otherwise to the
                // activity as a key-down event.
                Dialog top = topDialog();
                if (top != null) {
                    top.onBackPressed();
                } else {
                    current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
                return;
            case "type":
                // type <id> <text>: the text may contain spaces, and with no text the field is
                // cleared. For example, "type et_user_name player1" puts player1 into
                // et_user_name.
                String[] field = rest.split(" ", 2);
                ((TextView) find(field[0])).setText(field.length > 1 ? field[1] : "");
                return;
            case "click":
                find(rest.trim()).performClick();
                return;
            case "wait":
                // Seconds, fractions allowed, are converted to milliseconds to advance the looper
                // clock, and whatever falls due runs. For example, "wait 3601" moves the clock
                // 3,601,000 ms, and "wait 0.5" moves it 500 ms.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(rest) * 1000)));
                return;
            case "device":
                device(rest.split(" ", 2));
                return;
            case "home":
                // Pauses and stops, lets the looper settle, then restarts and resumes, as when
                // leaving to the launcher and coming back.
                controller.pause().stop();
                runUntilIdle();
                controller.restart().resume();
                return;
            case "rotate":
                Configuration config = new Configuration(current.getResources().getConfiguration());
                // Landscape flips to portrait; any other orientation, including undefined, flips
                // to landscape. The configuration is copied first and the copy is changed.
                boolean landscape = config.orientation != Configuration.ORIENTATION_LANDSCAPE;
                config.orientation = landscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
                controller.configurationChange(config);
                System.out.println("orientation: " + (landscape ? "landscape" : "portrait"));
                return;
            case "server":
                // Only the exact forms "defaultPay on" and "defaultPay off" are accepted.
                if (!rest.matches("defaultPay (on|off)")) {
                    throw new IllegalArgumentException("server takes defaultPay on|off");
                }
                SdkServer.defaultPay = rest.endsWith("on");
                return;
            case "new":
                make(rest.split(" ", 2));
                return;
            default:
                call(words[0], rest);
        }
    }

    /**
     * Calls a method as the game's scripts do: MainActivity's, a public static one of the app's own
     * classes (package.Class.method) or one of `it` (it.method). Words are split on spaces, the
     * last one takes the rest of the line.
     */
    private static void call(String name, String rest) throws Exception {
        int dot = name.lastIndexOf('.');
        // A bare name is a MainActivity method, called on MainActivity.instance. "it.x" is a
        // method of the last object made; when it is null, "it" falls through to appClass and
        // fails as an unknown class. Any other dotted name is a class plus method, and because
        // target stays null only static methods qualify. For example, "setCallbackClass Game"
        // calls MainActivity's setCallbackClass with "Game".
        Class<?> type = dot < 0 ? MainActivity.class : name.startsWith("it.") && it != null ? it.getClass() : appClass(name.substring(0, dot));
        Object target = dot < 0 ? MainActivity.instance : name.startsWith("it.") ? it : null;
        // getMethods includes inherited public methods. The first whose name matches and whose
        // parameters accept the words is invoked, and no later overload is tried.
        for (Method method : type.getMethods()) {
            Object[] values = method.getName().equals(name.substring(dot + 1))
                    && (target != null || Modifier.isStatic(method.getModifiers())) ? arguments(method.getParameterTypes(), rest) : null;
            if (values == null) {
                continue;
            }
            // For static methods the receiver is ignored. An exception thrown inside arrives
            // wrapped, and run unwraps it.
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target, values);
            // Void methods print nothing; any other result is printed after "->", including null.
            if (method.getReturnType() != void.class) {
                System.out.println("-> " + result);
            }
            return;
        }
        throw new IllegalArgumentException("no method " + name + " with those arguments");
    }

    /** Makes an object of the app's own classes as the scripts' AndroidJavaObject does; it becomes `it`. */
    private static void make(String[] what) throws Exception {
        String className = what[0];
        String rest = what.length > 1 ? what[1] : "";
        Constructor<?>[] constructors = appClass(className).getConstructors();
        // Constructors are tried from fewest parameters up, so the smallest one the words fit is
        // used.
        java.util.Arrays.sort(constructors, java.util.Comparator.comparingInt(Constructor::getParameterCount));
        for (Constructor<?> constructor : constructors) {
            Object[] values = arguments(constructor.getParameterTypes(), rest);
            if (values == null) {
                continue;
            }
            // `it` is replaced only once a constructor succeeds. A Dialog is then shown, and a
            // View is laid over the activity's content at wrap size, so that find and click can
            // reach it.
            it = constructor.newInstance(values);
            if (it instanceof Dialog) {
                ((Dialog) it).show();
            } else if (it instanceof View) {
                current.addContentView((View) it, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return;
        }
        throw new IllegalArgumentException("no constructor of " + className + " with those arguments");
    }

    private static Class<?> appClass(String name) {
        try {
            // Only names under the app's own package prefixes are loaded, so only the app's
            // classes can be called or made. A name that does not load gets the same error as a
            // foreign one.
            if (name.startsWith("cn.hf189.lib.") || name.startsWith("com.velleto.") || name.startsWith("com.galvero.onezero.")) {
                return Class.forName(name);
            }
        } catch (ClassNotFoundException e) {
            // told below
        }
        throw new IllegalArgumentException("no class " + name + " of the app");
    }

    /**
     * The values for these parameter types, or null when the words don't fit them. A Context takes
     * the current activity, a server callback and other interfaces print each call; the others take
     * a word each (`it` for the last object made).
     */
    private static Object[] arguments(Class<?>[] types, String rest) {
        // Counts the parameters that take a word; the line is split into exactly that many parts,
        // and the last part keeps any remaining spaces. For example, (int, String) with "5 hello
        // world" gives 5 and "hello world". "a" against two word parameters splits into one part,
        // so null is returned. With no word parameters, any text in rest is ignored.
        int words = 0;
        for (Class<?> type : types) {
            words += takesWord(type) ? 1 : 0;
        }
        String[] args = words == 0 ? new String[0] : rest.split(" ", words);
        if (args.length != words) {
            return null;
        }
        Object[] values = new Object[types.length];
        for (int i = 0, word = 0; i < types.length; i++) {
            try {
                // The word "it" stands for the last made object only when that object fits the
                // parameter type, which a primitive never does. Any word not "true" in some case
                // gives false for a boolean. Types not listed go through cast, which succeeds for
                // String, CharSequence and Object. Any failed conversion, such as a bad number,
                // bad JSON or a failed cast, returns null, so the caller moves on to the next
                // candidate.
                values[i] = !takesWord(types[i]) ? callback(types[i])
                        : args[word].equals("it") && types[i].isInstance(it) ? it
                        : types[i] == int.class ? Integer.valueOf(args[word])
                        : types[i] == long.class ? Long.valueOf(args[word])
                        : types[i] == float.class ? Float.valueOf(args[word])
                        : types[i] == boolean.class ? Boolean.valueOf(args[word])
                        : types[i] == JSONObject.class ? new JSONObject(args[word]) : types[i].cast(args[word]);
            } catch (Exception e) {
                return null;
            }
            // The word index advances only past parameters that consumed a word.
            word += takesWord(types[i]) ? 1 : 0;
        }
        return values;
    }

    private static boolean takesWord(Class<?> type) {
        // Contexts, HttpCallBack and interfaces other than CharSequence are filled in by callback
        // and take no word; everything else, CharSequence included, takes one.
        return !(Context.class.isAssignableFrom(type) || type == HttpCallBack.class || type.isInterface() && type != CharSequence.class);
    }

    /** The current activity for a Context, else a callback that prints each call it gets. */
    private static Object callback(Class<?> type) {
        if (Context.class.isAssignableFrom(type)) {
            // Throws ClassCastException when current is not of the asked subtype. That happens
            // inside arguments' try block, so the method is simply rejected.
            return type.cast(current);
        } else if (type == HttpCallBack.class) {
            // Prints the success JSON or the failure code in place of acting on it.
            return new HttpCallBack(current, false) {
                @Override
                public void onSuccess(JSONObject result) {
                    System.out.println("callback: HttpCallBack.onSuccess " + result);
                }

                @Override
                public void onFailure(String code) {
                    System.out.println("callback: HttpCallBack.onFailure " + code);
                }
            };
        }
        // Object's equals, hashCode and toString reach the proxy too; they get identity equality,
        // the identity hash and the interface's simple name. Every other method prints its name
        // and arguments and returns null.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : type.getSimpleName();
            }
            StringBuilder line = new StringBuilder("callback: " + type.getSimpleName() + "." + method.getName());
            // args is null for a method with no parameters.
            for (Object arg : args == null ? new Object[0] : args) {
                line.append(' ').append(arg);
            }
            System.out.println(line);
            return null;
        });
    }

    /** Sets the device's telephony and storage as a phone has them. */
    private static void device(String[] what) {
        // Empty when the command has no second word; the telephony shadow is fetched before the
        // switch, so even an unknown subcommand needs current.
        String value = what.length > 1 ? what[1] : "";
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) current.getSystemService(Context.TELEPHONY_SERVICE));
        switch (what[0]) {
            case "imei":
                phone.setDeviceId(value);
                return;
            case "imsi":
                phone.setSubscriberId(value);
                return;
            case "iccid":
                phone.setSimSerialNumber(value);
                return;
            case "sim":
                // Any value other than "ready" makes the SIM absent.
                phone.setSimState(value.equals("ready") ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
                return;
            case "sdcard":
                ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
                // The value is in bytes. It is divided by the shadow's block size, capped at
                // Integer.MAX_VALUE blocks, and registered as total, free and available alike. For
                // example, 10 × BLOCK_SIZE bytes gives 10 blocks, and anything under one block
                // gives 0.
                int blocks = (int) Math.min(Long.parseLong(value) / ShadowStatFs.BLOCK_SIZE, Integer.MAX_VALUE);
                ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
                return;
            default:
                throw new IllegalArgumentException("device takes imei, imsi, iccid, sim or sdcard");
        }
    }

    private static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog back, skipping any since dismissed; returns null
        // when none is showing.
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
        // The app's ids are tried first, then the android package's, so an AlertDialog's button1
        // resolves; getIdentifier gives 0 for a name that is unknown.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        Dialog top = topDialog();
        // While a dialog is showing, only that dialog is searched, so views of the activity
        // underneath cannot be found until it closes.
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
            // The toast text is read from the shadow's text field by reflection.
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            // An AlertDialog adds its title and message, while other dialogs show only their class
            // name. A dialog already dismissed by the time it is first reported is marked closed.
            String title = dialog instanceof AlertDialog ? " " + shadowOf((AlertDialog) dialog).getTitle()
                    + " " + shadowOf((AlertDialog) dialog).getMessage() : "";
            System.out.println("dialog: " + dialog.getClass().getSimpleName() + title + (dialog.isShowing() ? "" : " (closed)"));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem log = logs.get(logsSeen);
            // Entries below INFO or with a framework tag are skipped, but the counter still moves
            // past them.
            if (log.type >= android.util.Log.INFO && !FRAMEWORK_TAGS.contains(log.tag)) {
                System.out.println("log: " + log.tag + ": " + log.msg);
            }
        }
        // Printed on every report for as long as the activity is finishing, not only the first
        // time.
        if (current != null && current.isFinishing()) {
            System.out.println("activity finished: " + current.getClass().getSimpleName());
        }
    }
}
