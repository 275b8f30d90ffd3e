/*
 * Robolectric tests of start-up. They cover the splash, the assembly path and the permission
 * request at launch, and the init that follows whether permissions are allowed, cancelled or
 * partly denied. They also cover whether a stored ScriptsData.dat survives a relaunch, which
 * depends on the config file beside it.
 */
package com.galvero.onezero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.SDG.hooker.HookerWrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsSplashAsksPermissionAndInitsOnAllow() throws Exception {
        // After launch(false) the permission request is still open and no init is logged yet. The
        // splash is the first child of the content's first child, and onHideSplash removes it.
        MainActivity activity = AppDriver.launch(false);
        ViewGroup unityView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ImageView splash = (ImageView) unityView.getChildAt(0);
        assertNotNull(splash.getDrawable());
        assertEquals(activity.getFilesDir() + "/ScriptsData.dat", HookerWrap.getAssemblyPath());
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.READ_PHONE_STATE));
        assertFalse(AppDriver.logged("QuickSDK", "init"));

        Console.step("setDebuggable true");
        Console.step("allow");
        assertTrue(AppDriver.logged("QuickSDK", "init onezero"));
        assertTrue(AppDriver.logged("GuildC:", "初始化成功"));

        Console.step("onHideSplash");
        assertEquals(0, unityView.getChildCount());
    }

    @Test
    public void cancelledOrPartlyDeniedPermissionRequestStillInits() throws Exception {
        // the answers come back as Android delivers them; a cancelled request has no data
        String who = "@android:requestPermissions:";
        // Both answers are replayed through the activity-result path rather than Console's allow
        // or deny, which call onRequestPermissionsResult directly.
        shadowOf(AppDriver.launch(false)).internalCallDispatchActivityResult(who, 1, Activity.RESULT_CANCELED, null);
        Console.runUntilIdle();
        assertTrue(AppDriver.logged("QuickSDK", "init onezero"));

        // Clears the log so the next assertion cannot be met by the first launch's init line.
        ShadowLog.clear();
        MainActivity activity = AppDriver.launch(false);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent storageDenied = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(activity).internalCallDispatchActivityResult(who, 1, Activity.RESULT_OK, storageDenied);
        Console.runUntilIdle();
        assertTrue(AppDriver.logged("QuickSDK", "init onezero"));
    }

    @Test
    public void hotUpdateScriptIsKeptWhileItsCheckInfoHoldsAndDroppedWhenStale() throws Exception {
        // A config whose first line is the script's modification time and whose last line is 1.0
        // keeps the script, and a relaunch rewrites its third line from 0 to 1. With 0.9 as the
        // last line, the relaunch deletes both files.
        MainActivity first = AppDriver.launch(true);
        File script = new File(first.getFilesDir(), "ScriptsData.dat");
        File config = new File(first.getFilesDir(), "config");
        try (FileWriter writer = new FileWriter(script)) {
            writer.write("dll");
        }
        try (FileWriter writer = new FileWriter(config)) {
            writer.write(script.lastModified() + "\n3\n0\n1.0");
        }
        AppDriver.launch(true);
        assertTrue(script.exists());
        assertEquals(Arrays.asList(String.valueOf(script.lastModified()), "3", "1", "1.0"), MainActivity.ReadTxtFile(config.getPath()));

        try (FileWriter writer = new FileWriter(config)) {
            writer.write(script.lastModified() + "\n3\n0\n0.9");
        }
        AppDriver.launch(true);
        assertFalse(script.exists());
        assertFalse(config.exists());
    }
}
