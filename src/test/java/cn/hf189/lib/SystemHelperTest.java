/*
 * Robolectric tests for SystemHelper. They cover a toast, a vibration and the exit dialog;
 * manifest and version values; telephony and storage info; opening URLs and installing APKs
 * through intents; zip extraction that refuses paths outside the target; and MD5 file checks. The
 * tests that read SystemHelper.context start the app through AppDriver first.
 */
package cn.hf189.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.galvero.onezero.AppDriver;
import com.galvero.onezero.Console;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SystemHelperTest {
    @Test
    public void helpersGiveToastVibrateExitDialogAndDeviceInfo() throws Exception {
        AppDriver.launch(true);
        SystemHelper.toast("hi");
        SystemHelper.vibrate(300);
        final boolean[] confirmed = {false};
        // The positive-button listener sets a flag, so the test can tell that the button click
        // reached the caller's listener.
        SystemHelper.exitGame((d, w) -> confirmed[0] = true, null);
        // Runs the work posted to the main looper, so the toast, vibration and dialog exist before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hi", AppDriver.lastToast());
        assertEquals(300, shadowOf((Vibrator) SystemHelper.context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出游戏", shadowOf(exit).getTitle());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);

        // A key missing from the manifest comes back as "UNKNOWN", not null.
        assertEquals("quick", SystemHelper.getMenifestConfig("CZ_CHANNEL"));
        assertEquals("UNKNOWN", SystemHelper.getMenifestConfig("NO_SUCH_KEY"));
        assertEquals("1.0", SystemHelper.getVersionName());
        assertEquals(1, SystemHelper.getVersionCode());
        assertEquals(Build.VERSION.SDK_INT, SystemHelper.getOsVersionCode());
        assertEquals("123456789012345678901234", SystemHelper.getICCID());
        TelephonyManager telephony = (TelephonyManager) SystemHelper.context.getSystemService(Context.TELEPHONY_SERVICE);
        // Telephony values are set only after the ICCID check, so the IMEI, carrier and SIM
        // answers below read these values.
        shadowOf(telephony).setDeviceId("860000000000002");
        shadowOf(telephony).setSubscriberId("460011234567890");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("860000000000002", SystemHelper.getIMEI());
        // The subscriber id set above must be classed as Unicom and not as Mobile.
        assertTrue(SystemHelper.isChinaUnicom() && !SystemHelper.isChinaMobile());
        assertTrue(SystemHelper.getSimState());
        assertTrue(SystemHelper.isNetworkConnected());
        // Storage is marked mounted before asking for the public directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(SystemHelper.getPublicDirectory().endsWith("/download/"));
    }

    @Test
    public void openUrlAndInstallStartViewIntents() throws Exception {
        AppDriver.launch(true);
        SystemHelper.openUrl("http://example.invalid/page");
        File apk = new File(SystemHelper.context.getFilesDir(), "u.apk");
        apk.createNewFile();
        SystemHelper.install(apk.getPath());
        // This APK does not exist and must produce no intent, which is why three calls leave
        // exactly two intents.
        SystemHelper.install(new File(SystemHelper.context.getFilesDir(), "missing.apk").getPath());
        Console.runUntilIdle();
        assertEquals(2, Console.intents.size());
        // Intent order is not fixed, so the install intent is picked out as the one that carries a
        // MIME type.
        Intent install = Console.intents.get(0).getType() != null ? Console.intents.get(0) : Console.intents.get(1);
        Intent browse = Console.intents.get(0) == install ? Console.intents.get(1) : Console.intents.get(0);
        assertEquals("http://example.invalid/page", browse.getDataString());
        // The flags must equal exactly the read-URI grant, with no other flag set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void unzipExtractsAndRefusesEntriesOutsideTheTarget() throws Exception {
        // Each run gets a fresh directory named by nanoTime, so files from earlier runs cannot
        // affect the checks.
        File dir = new File(System.getProperty("java.io.tmpdir"), "unzip-" + System.nanoTime());
        File good = zip(dir, "good.zip", "a/b.txt");
        // Unzip must create the intermediate folder "a" itself.
        SystemHelper.unzip(good.getPath(), new File(dir, "out").getPath());
        assertTrue(new File(dir, "out/a/b.txt").isFile());
        File evil = zip(dir, "evil.zip", "../escaped.txt");
        // An entry that climbs out with ../ must fail with IOException and leave no file beside
        // the target.
        assertThrows(IOException.class, () -> SystemHelper.unzip(evil.getPath(), new File(dir, "out2").getPath()));
        assertFalse(new File(dir, "escaped.txt").exists());
    }

    @Test
    public void checkMd5ComparesTheFileDigest() throws Exception {
        File file = File.createTempFile("md5", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("payload".getBytes(StandardCharsets.UTF_8));
        }
        // BigInteger.toString(16) gives lower-case hex without leading zeros.
        String md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest("payload".getBytes(StandardCharsets.UTF_8))).toString(16);
        assertTrue(SystemHelper.checkMD5(file.getPath(), md5));
        // An extra leading zero must fail, so the comparison is between strings, not numeric
        // values.
        assertFalse(SystemHelper.checkMD5(file.getPath(), "0" + md5));
        // A missing file gives false rather than throwing.
        assertFalse(SystemHelper.checkMD5(file.getPath() + ".none", md5));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("payload5".getBytes(StandardCharsets.UTF_8));
        }
        // This expected digest is written out in full, leading zeros included, and must match the
        // rewritten file.
        assertTrue(SystemHelper.checkMD5(file.getPath(), "00ac2492eae64b352f1875e51aef8ae4"));
    }

    /**
     * Writes a zip holding one entry with the single byte 1, creating dir first if needed.
     */
    private static File zip(File dir, String name, String entry) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(1);
            out.closeEntry();
        }
        return file;
    }
}
