/*
 * Checks that the game's calls into the app (device id, network, free storage, external path,
 * clipboard, APK install and cleanup, restart, IMSI alias and lifecycle forwarding) produce the
 * right Unity messages, toasts, intents or logs. Each test starts through start(), so every reply
 * is addressed to the Game callback object. Device answers are fixed first through Robolectric
 * shadows and then read back through a console command.
 */
package com.galvero.onezero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {
    /**
     * Launches MainActivity and registers "Game" as the callback class, so later replies arrive as
     * "UnitySendMessage Game ...".
     */
    private MainActivity start() throws Exception {
        MainActivity activity = AppDriver.launch(true);
        Console.step("setCallbackClass Game");
        return activity;
    }

    @Test
    public void deviceNetworkStorageAndPathAnswersReachTheGame() throws Exception {
        MainActivity activity = start();
        // The device id is set on the shadow before the command, so the reply can be compared
        // exactly.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        Console.step("GetPhoneDevice");
        assertEquals("UnitySendMessage Game getDeviceID 860000000000001", AppDriver.lastMessage());
        Console.step("CheckNetWorkConnnect any");
        // The reply to the network check here is 1.
        assertEquals("UnitySendMessage Game checkNetWork 1", AppDriver.lastMessage());
        Console.step("getSdAvailableSize");
        // Free space depends on the host, so only the message name is checked.
        assertTrue(AppDriver.lastMessage().startsWith("UnitySendMessage Game GetSdAvailableSize "));
        Console.step("GetExternalFilePath");
        // The reply carries the path of getExternalFilesDir(null).
        assertEquals("UnitySendMessage Game GetExternalFilePath " + activity.getExternalFilesDir(null).getPath(), AppDriver.lastMessage());
    }

    @Test
    public void clipboardPasteAsksForACodeUntilOneIsCopied() throws Exception {
        start();
        Console.step("pastTextFromClipboard");
        // With nothing copied yet, pasting shows a toast and sends GetPastText with empty text
        // after the space.
        assertEquals("请先前往复制兑换码", AppDriver.lastToast());
        assertEquals("UnitySendMessage Game GetPastText ", AppDriver.lastMessage());
        // The text to copy comes first, and the remaining word is shown as the toast.
        Console.step("copyTextToClipboard CODE-42 已复制");
        assertEquals("已复制", AppDriver.lastToast());
        Console.step("pastTextFromClipboard");
        assertEquals("UnitySendMessage Game GetPastText CODE-42", AppDriver.lastMessage());
        Console.step("ToastString hello");
        assertEquals("hello", AppDriver.lastToast());
    }

    @Test
    public void installDeleteAndRestart() throws Exception {
        MainActivity activity = start();
        // The layout is dl/game.apk, dl/notes.txt and dl/sub/old.apk, which checks both recursion
        // into subfolders and that non-APK files are kept.
        File dir = new File(activity.getFilesDir(), "dl");
        File sub = new File(dir, "sub");
        sub.mkdirs();
        File apk = new File(dir, "game.apk");
        File other = new File(dir, "notes.txt");
        File nested = new File(sub, "old.apk");
        for (File f : new File[]{apk, other, nested}) {
            f.createNewFile();
        }
        Console.step("InstallApk " + apk.getPath());
        Intent install = Console.intents.get(Console.intents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI is the provider authority followed by "root" and the file's absolute
        // path, the form FileProvider.getUriForFile builds.
        assertEquals("content://com.telrezo.cqyx.fileProvider/root" + apk.getAbsolutePath(), install.getData().toString());

        // Deleting under the folder removes the .apk files, including the one in sub, and leaves
        // notes.txt.
        Console.step("CheckDelteFile " + dir.getPath());
        assertFalse(apk.exists());
        assertFalse(nested.exists());
        assertTrue(other.exists());

        activity.RestartApplication();
        assertTrue(activity.isFinishing());
        // The test waits and then drains queued work, after which a new MainActivity instance is
        // current.
        Thread.sleep(200);
        Console.runUntilIdle();
        assertTrue(Console.current instanceof MainActivity);
        assertTrue(Console.current != activity);
    }

    @Test
    public void aliasTypeFollowsTheCarrierOfTheImsi() throws Exception {
        MainActivity activity = start();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Only the two digits after 460 change: 00 gives 1, 06 gives 2 and 03 gives 0.
        shadowOf(telephony).setSubscriberId("460001234567890");
        assertEquals(1, MainActivity.getAliasType());
        shadowOf(telephony).setSubscriberId("460061234567890");
        assertEquals(2, MainActivity.getAliasType());
        shadowOf(telephony).setSubscriberId("460031234567890");
        assertEquals(0, MainActivity.getAliasType());
    }

    @Test
    public void lifecycleReachesTheChannelSdk() throws Exception {
        MainActivity activity = start();
        // Each lifecycle call is forwarded to the channel Sdk, which logs it under the QuickSDK
        // tag.
        activity.onPause();
        assertTrue(AppDriver.logged("QuickSDK", "onPause"));
        activity.onStop();
        assertTrue(AppDriver.logged("QuickSDK", "onStop"));
        activity.onRestart();
        assertTrue(AppDriver.logged("QuickSDK", "onRestart"));
        activity.onNewIntent(new Intent());
        assertTrue(AppDriver.logged("QuickSDK", "onNewIntent"));
    }
}
