/*
 * Static helpers that work through one shared Activity held in a static field. UI actions (toast,
 * vibration, exit dialog, opening a URL, installing a package) are posted to that Activity's UI
 * thread. Device and app queries read telephony, connectivity, package and build data. The carrier
 * checks build on the subscriber ID returned by getIMSI. The file helpers, unzip and checkMD5,
 * work on plain paths and do not touch the shared Activity.
 */
package cn.hf189.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.Stack;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SystemHelper {
    /**
     * Shared Activity read by every method that takes no Context argument; it must be assigned
     * first, or those methods fail with a NullPointerException.
     */
    public static Activity context;

    public static void toast(final String text){
        // Posting to the UI thread lets callers on any thread use this; the method returns before
        // the toast is shown.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void vibrate(final long milliseconds){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The service lookup runs inside the posted Runnable, so vibration starts only
                // after the UI thread picks it up.
                Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(milliseconds);
            }
        });
    }

    public static void exitGame(final DialogInterface.OnClickListener posListener, final DialogInterface.OnClickListener negListener){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                // Cancelable, so a back press closes the dialog through cancel rather than through
                // either button listener.
                builder.setCancelable(true);
                builder.setTitle("退出游戏");
                builder.setPositiveButton("确认", posListener);
                builder.setNegativeButton("取消", negListener);
                builder.show();
            }
        });
    }

    public static String getMenifestConfig(String key){
        String msg;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            // Three outcomes: the value's toString, "UNKNOWN" when the bundle or key is absent, or
            // the error text below.
            Object result = applicationInfo.metaData == null ? null : applicationInfo.metaData.get(key);
            msg = result == null ? "UNKNOWN" : result.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The error is returned as text instead of thrown, so callers always get a string and
            // must compare it to spot failure.
            msg="Could not read [" + key + "] meta-data from AndroidManifest.xml.";
        }
        return msg;
    }

    public static String getIMEI(){
        TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // The IMEI value is whatever Stack.getDeviceId returns for this TelephonyManager.
        return Stack.getDeviceId(telephonyManager);
    }

    public static String getIMSI() {
        return getIMSI(context);
    }

    public static String getIMSI(Context pContext) {
        TelephonyManager telephonyManager=(TelephonyManager)pContext.getSystemService(Context.TELEPHONY_SERVICE);

        // May be null when no subscriber ID is available; the carrier checks below test for null
        // before matching prefixes.
        return telephonyManager.getSubscriberId();
    }

    public static String getICCID(){
        TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String iccid = telephonyManager.getSimSerialNumber();
        if(iccid == null) {
            // A fixed 24-character string replaces null, so this method never returns null.
            iccid = "123456789012345678901234";
        }
        return iccid;
    }

    public static String getVersionName(){
        PackageManager packageManager = context.getPackageManager();
        // Returned unchanged if the package lookup throws.
        String versionName = "-----1.0.0-----";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(){
        PackageManager packageManager = context.getPackageManager();
        // Fallback version code when the package lookup throws.
        int versionCode = 1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getOsVersionName(){
        return Build.VERSION.RELEASE;
    }

    public static int getOsVersionCode(){
        return Build.VERSION.SDK_INT;
    }

    public static String getPublicDirectory(){
        String p = "";
        //判断是否有SDCard
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // The path ends with a slash, so callers can append a file name directly; when storage
            // is not mounted the result stays "".
            p = Environment.getExternalStorageDirectory()+"/download/";
        }

        return p;
    }

    public static boolean getSimState(Context ctx){
        TelephonyManager telephonyManager=(TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts as true; for example, a SIM needing a PIN yields false.
        int simState = telephonyManager.getSimState();
        // SIM_STATE_ABSENT,SIM_STATE_UNKNOWN,SIM_STATE_NETWORK_LOCKED,SIM_STATE_READY,SIM_STATE_PUK_REQUIRED,SIM_STATE_PIN_REQUIRED
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Same check as the overload above, but it uses the shared Activity.
     */
    public static boolean getSimState(){
        TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // SIM_STATE_ABSENT,SIM_STATE_UNKNOWN,SIM_STATE_NETWORK_LOCKED,SIM_STATE_READY,SIM_STATE_PUK_REQUIRED,SIM_STATE_PIN_REQUIRED
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isNetworkConnected(){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null manager or a null network array falls through to false.
        if (cm != null) {
            NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
            if(allNetworkInfo != null){
                for (NetworkInfo ni : allNetworkInfo) {
                    // Returns on the first connected network found; order does not matter.
                    if (ni.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isChinaMobile(){
        return isChinaMobile(context);
    }

    public static boolean isChinaMobile(Context pContext) {
        String imsi = getIMSI(pContext);
        // Prefix match on the subscriber ID: for example, "46002..." gives true, while "46001..."
        // gives false here but true in isChinaUnicom.
        if (imsi != null && (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007") || imsi.startsWith("46020"))) {
            return true;
        }
        return false;
    }

    public static boolean isChinaUnicom() {
        return isChinaUnicom(context);
    }

    public static boolean isChinaUnicom(Context pContext){
        String imsi = getIMSI(pContext);
        // Matches only these two prefixes; a null subscriber ID returns false.
        if (imsi != null && (imsi.startsWith("46001") || imsi.startsWith("46006"))) {
            return true;
        }
        return false;
    }

    public static void openUrl(final String url) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The URL is parsed as given, and an ACTION_VIEW intent is started from the shared
                // Activity.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(browserIntent);
            }
        });
    }

    public static void install(final String url) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                File apkfile = new File(url);
                // If no file exists at the path, nothing happens and no error is reported.
                if (apkfile.exists()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The authority is the package name plus ".fileProvider"; FileProvider
                        // throws if no provider with that authority is declared.
                        uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", apkfile);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        uri = Uri.parse("file://" + apkfile.toString());
                    }
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    context.startActivity(intent);
                }
            }
        });
    }

    public static void unzip(String zipFile,String targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // Canonical form resolves "..", so each entry can be compared against it as plain
            // text.
            String targetPath = new File(targetDirectory).getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                // reject entries that would be written outside the target directory
                String entryPath = file.getCanonicalPath();
                // Each entry must resolve to the target or below it: with target /a/t, "../x"
                // resolves to /a/x and throws. The separator suffix also stops /a/tx from passing
                // as a prefix match.
                if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator))
                    throw new IOException("Entry is outside of the target directory: " + ze.getName());
                // For file entries, the parent directory is created when needed; mkdirs failing on
                // a missing directory throws FileNotFoundException.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                // Directory entries stop here, after the step above has created them.
                if (ze.isDirectory()){
                    continue;
                }
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // each file gets only its own bytes.
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }
            }
        } finally {
            // Closes the archive even when an entry check throws midway.
            zis.close();
        }
    }

    public static boolean checkMD5(String fileName,String MD5) {
        File installerFile = new File(fileName);
        // A missing path or a directory returns false.
        if (installerFile.isFile()) {
            try {
                byte[] buffer = new byte[1024];
                MessageDigest digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(installerFile);
                int len;
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                // Signum 1 keeps the digest positive, and %032x left-pads with zeros, so a digest
                // starting with 0x0f still gives 32 hex characters.
                BigInteger bigInt = new BigInteger(1, digest.digest());
                String hex = String.format("%032x", bigInt);
                System.out.println(hex + "," + MD5);
                // The hex is lowercase and equals is case-sensitive, so the expected value must be
                // lowercase.
                return hex.equals(MD5);
            } catch (NoSuchAlgorithmException e) {
                return true;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }
        return false;
    }
}
