/*
 * Hosts a Unity game and bridges it to the Cz channel SDK and to device services. Each lifecycle
 * callback runs the superclass first and then forwards to CzManager. Unity calls the public
 * methods, most of which post their work to the main looper; results go back through
 * UnitySendMessage to the object named in callbackClazz. Device-ID, pay and login replies share
 * the one-shot canCallCallback flag: a request sets it and the first such reply clears it. Before
 * Unity starts, onCreate checks a cached script assembly against its config file and registers its
 * path with the hook, then starts the SDK and shows a splash overlay.
 */
package com.galvero.onezero;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import cn.hf189.lib.SdkTypes;
import cn.hf189.lib.SystemHelper;

import com.SDG.hooker.HookerWrap;
import com.Stack;
import com.velleto.CzInfo;
import com.velleto.CzManager;
import com.velleto.CzUser;
import com.velleto.Listener.CzListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Set in onCreate and used as the Activity for SDK calls and toasts made from posted
     * runnables; it stays null until the first onCreate.
     */
    static MainActivity instance;
    /**
     * Name of the Unity object that receives every UnitySendMessage reply; it is null until
     * setCallbackClass is called.
     */
    String callbackClazz;
    /**
     * One-shot reply gate shared by device ID, payment and login. GetPhoneDevice, pay and
     * CheckGameUseData set it, and the first guarded reply clears it, so at most one of those
     * replies is sent per arming.
     */
    boolean canCallCallback;
    /**
     * Controls whether showLogE writes anything; onCreate sets it to false.
     */
    boolean debuggable;
    private ImageView bgView = null;
    /**
     * Order id of the payment in progress. payChannel sets it, onPay echoes it to Unity, and each
     * pay reply resets it to "".
     */
    private String PayOrderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the assembly path is registered before the Unity player
        // starts. The path is registered even when the check deletes the file.
        InitScriptHook();
        super.onCreate(savedInstanceState); //这个地方要放到SetAssemblyPath之后
        instance = this;
        SystemHelper.context = this;
        setDebuggable(false);
        ChannelInit(savedInstanceState);
        onShowSplash();
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();
        CzManager.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CzManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is handed to the SDK's exit flow and
        // consumed; auto-repeats of a held key fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            CzManager.exit(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CzManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CzManager.onNewIntent(intent);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
        CzManager.onPause();
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The call is forwarded only to the SDK; the superclass handler is not called.
        CzManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CzManager.onRestart();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        CzManager.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CzManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CzManager.onStop();
    }


    public void setCallbackClass(String className) {
        callbackClazz = className;
    }

    public void setDebuggable(boolean debug) {
        debuggable = debug;
    }

    /**
     * Logs at error level only when debuggable is true, so with onCreate's false setting nothing
     * is printed.
     */
    public void showLogE(String msg) {
        if (debuggable) {
            Log.e("GuildC:", msg);
        }
    }

    /**
     * Arms the reply gate on the caller's thread, then reads the ID on the main looper.
     */
    public void GetPhoneDevice() {
        canCallCallback = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                _getDeviceID();
            }
        });
    }

    @SuppressLint("HardwareIds")
    private void _getDeviceID() {
        // Stays "" when the permission is missing, the lookup throws, or Stack.getDeviceId returns
        // null or an empty string; Unity then receives "".
        String deviceId = "";
        try {
            // 判断权限
            PackageManager pm = getPackageManager();
            boolean hasPermission = (pm.checkPermission("android.permission.READ_PHONE_STATE", instance.getPackageName()) == PackageManager.PERMISSION_GRANTED);
            if (hasPermission) {
                TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // The getter is called up to three times: twice to test for null and empty, once
                // to take the value.
                deviceId = Stack.getDeviceId(manager) != null && !Stack.getDeviceId(manager).equals("") ? Stack.getDeviceId(manager) : "";
            }
        } catch (Exception e) {
        }
        // The reply is dropped if another guarded reply has already cleared the gate.
        if (canCallCallback) {
            UnityPlayer.UnitySendMessage(callbackClazz, "getDeviceID", deviceId);
            canCallCallback = false;
        }
    }

    /**
     * Sends "1" when SystemHelper reports a connection and "0" otherwise, always on the main
     * looper.
     */
    public void CheckNetWorkConnnect(String type) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isNetworkConnected()) {
                    UnityPlayer.UnitySendMessage(callbackClazz, "checkNetWork", "1");
                } else {
                    UnityPlayer.UnitySendMessage(callbackClazz, "checkNetWork", "0");
                }
            }
        });
    }

    public boolean isNetworkConnected() {
        return SystemHelper.isNetworkConnected();
    }


    /**
     * Returns null if the asset cannot be opened or decoded, which leaves the splash view blank;
     * the stream is closed in every case.
     */
    private Drawable getSplash() {
        Drawable d = null;
        InputStream ims = null;
        try {
            ims = getAssets().open("bin/Data/splash.png");
            d = Drawable.createFromStream(ims, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ims != null) {
                try {
                    ims.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return d;
    }

    public void onShowSplash() {
        // Creates the overlay only once; a second call while it is shown does nothing. It is added
        // to the Unity view so it covers the game until onHideSplash.
        if (bgView == null) {
            try {
                bgView = new ImageView(UnityPlayer.currentActivity);
                bgView.setImageDrawable(getSplash());
                bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mUnityPlayer.addView(bgView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onHideSplash() {
        try {
            if (bgView != null) {
                // Removal runs on the UI thread, because view changes are not allowed from the
                // Unity thread that calls this. Nulling bgView lets a later onShowSplash create a
                // new overlay.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUnityPlayer.removeView(bgView);
                        bgView = null;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns CT whenever neither the CM nor the CU check matches, including when no carrier can
     * be identified.
     */
    public static int getAliasType() {
        //接下来要拿到运营商的标志
        int type = SdkTypes.CT;
        if (SystemHelper.isChinaMobile()) {
            type = SdkTypes.CM;
        } else if (SystemHelper.isChinaUnicom()) {
            type = SdkTypes.CU;
        }
        return type;
    }

    /**
     * This and the two methods below send their reply only while the gate is armed. They clear it
     * together with the stored order id, so a duplicate SDK callback is ignored.
     */
    private void paySuccess(String callBackInfoStr) {
        if (canCallCallback) {
            UnityPlayer.UnitySendMessage(callbackClazz, "paySuccess", String.valueOf(callBackInfoStr));
            canCallCallback = false;
            PayOrderId = "";
        }
    }

    private void payFailed(String callBackInfoStr, String failedType) {
        // The failure type goes only to standard output; Unity receives just the order id.
        System.out.println("payFailed : " + failedType);
        if (canCallCallback) {
            UnityPlayer.UnitySendMessage(callbackClazz, "payFailed", String.valueOf(callBackInfoStr));
            canCallCallback = false;
            PayOrderId = "";
        }
    }

    private void payCancel(String callBackInfoStr) {
        if (canCallCallback) {
            UnityPlayer.UnitySendMessage(callbackClazz, "payCancel", String.valueOf(callBackInfoStr));
            canCallCallback = false;
            PayOrderId = "";
        }
    }

    public static boolean isMusicEnabled() {
        return true;
    }

    public boolean hasMoreGame() {
        return false;
    }

    public void moreGame() {

    }

    /**
     * Posts the SDK exit flow to the main looper so Unity may call this from its own thread.
     */
    public void exit() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Exit();
                return;
            }
        });
    }

    public void RestartApplication() {
        // The relaunch runs on a new thread that starts the launcher intent with CLEAR_TOP and
        // then kills this process. finish() runs at once on the calling thread.
        new Thread() {
            @Override
            public void run() {
                Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Process.killProcess(Process.myPid());
            }
        }.start();
        finish();
    }

    public void getSdAvailableSize() {
        long blockSize = 0;
        long availableBlocks = 0;
        try {
            //得到SD卡状态
            String sdcardDir = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(sdcardDir);
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        } catch (Exception e) {
            Log.e("unity", e.toString());
        }
        // Free space in bytes is block size times available blocks, e.g. 4096 × 250000 =
        // 1024000000. Any failure leaves both at 0, so Unity receives "0".
        UnityPlayer.UnitySendMessage(callbackClazz, "GetSdAvailableSize", String.valueOf(blockSize * availableBlocks));
    }

    private void InitScriptHook() {
        HookerWrap.HookMonoLoadAssemblyAPI();
        // The external copy is preferred when ScriptsData.dat exists there; otherwise both paths
        // switch to the internal files directory.
        String strFilePath = this.getExternalFilesDir(null).getPath() + "/ScriptsData.dat";
        String strFileDes = "";
        if (fileIsExists(strFilePath)) {
            strFileDes = this.getExternalFilesDir(null).getPath() + "/config";
        } else {
            strFilePath = this.getFilesDir() + "/ScriptsData.dat";
            strFileDes = this.getFilesDir() + "/config";
        }
        boolean bExist = fileIsExists(strFileDes);
        if (bExist) {
            // Config lines are, in order: data-file last-modified time, data-file size, use count
            // and app versionName. Fewer than four lines invalidates the cache.
            ArrayList<String> CheckInfo = ReadTxtFile(strFileDes);
            File f1 = new File(strFilePath);
            File f2 = new File(strFileDes);
            if (CheckInfo.size() < 4) {
                f1.delete();
                f2.delete();
            } else {
                String versionName = null;
                try {
                    PackageManager manager = getPackageManager();
                    PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
                    versionName = info.versionName;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                long time = f1.lastModified();
                // A changed timestamp or a different installed versionName deletes both files, so
                // an app update discards the cached scripts.
                if (time != Long.parseLong(CheckInfo.get(0)) || !versionName.equals(CheckInfo.get(3))) {
                    f1.delete();
                    f2.delete();
                } else {
                    try {
                        FileInputStream fis = new FileInputStream(f1);
                        if (fis.available() != Long.parseLong(CheckInfo.get(1))) {
                            f1.delete();
                            f2.delete();
                        }
                        fis.close();
                        int count = Integer.parseInt(CheckInfo.get(2));
                        int nextCount = count + 1;
                        // The count is incremented on each accepted start. A config written with 0
                        // is accepted while the count is 0 to 3 (it is rewritten as 4 at the last
                        // of those), and a count of 4 deletes both files.
                        if (count > 3 || !f1.exists()) {
                            f1.delete();
                            f2.delete();
                        } else {
                            WriteTxtFile(strFileDes, CheckInfo.get(0) + "\n" + CheckInfo.get(1) + "\n" + nextCount + "\n" + CheckInfo.get(3));
                        }
                    } catch (Exception e) {
                        Log.e("unity", e.getMessage());
                    }
                }
            }
        } else {
            // With no config file the data file cannot be validated, so it is deleted.
            boolean bFlag = fileIsExists(strFilePath);
            if (bFlag) {
                File f = new File(strFilePath);
                f.delete();
            }
        }
        HookerWrap.SetAssemblyPath(strFilePath);
    }

    /**
     * Any exception from File counts as not existing.
     */
    public boolean fileIsExists(String strFile) {
        boolean status;
        try {
            File f = new File(strFile);
            if (f.exists()) {
                status = true;
            } else {
                status = false;
            }
        } catch (Exception e) {
            status = false;
        }
        return status;
    }

    /**
     * Sends the app-specific external files path to Unity synchronously on the calling thread.
     */
    public void GetExternalFilePath() {
        UnityPlayer.UnitySendMessage(callbackClazz, "GetExternalFilePath", this.getExternalFilesDir(null).getPath());
    }

    /**
     * Returns one entry per line without terminators. The list is empty when the file cannot be
     * opened, and partial if reading fails midway.
     */
    public static ArrayList<String> ReadTxtFile(String strFilePath) {
        ArrayList<String> CheckInfoList = new ArrayList<String>();
        //打开文件
        File file = new File(strFilePath);
        try {
            InputStream instream = new FileInputStream(file);
            if (instream != null) {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                //分行读取
                while ((line = buffreader.readLine()) != null) {
                    CheckInfoList.add(line);
                }
                buffreader.close();
                instream.close();//关闭输入流
            }
        } catch (IOException e) {
            Log.e("unity", e.getMessage());
        }
        return CheckInfoList;
    }

    /**
     * Overwrites the file, not appending, and writes no trailing newline. Errors are only logged.
     */
    public void WriteTxtFile(String strFilePath, String strcontent) {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(strFilePath));
            bw.write(strcontent);
        } catch (Exception e) {
            Log.e("unity", e.getMessage());
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The clip label is "data". The toast with tipStr is shown only after the clip has been set on
     * the main looper.
     */
    public void copyTextToClipboard(final String str, final String tipStr) throws Exception {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData textCd = ClipData.newPlainText("data", str);
                clipboard.setPrimaryClip(textCd);
                ToastString(tipStr);
            }
        });
    }

    public void pastTextFromClipboard() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unity always receives a reply: "" with a toast when the clipboard has no clip,
                // otherwise the text of the clip's last item.
                String resultString = "";
                ClipboardManager mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (!(mClipboard.hasPrimaryClip())) {
                    ToastString("请先前往复制兑换码");
                } else {
                    ClipData clipData = mClipboard.getPrimaryClip();
                    int count = clipData.getItemCount();
                    ClipData.Item item = clipData.getItemAt(count - 1);
                    CharSequence str = item.coerceToText(instance);
                    resultString = str.toString();
                }
                UnityPlayer.UnitySendMessage(callbackClazz, "GetPastText", resultString);
            }
        });
    }

    public void ToastString(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    public void InstallApk(final String path) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                SystemHelper.install(path);
            }
        });
    }

    /**
     * Walks the path recursively on the main looper and deletes each entry whose name ends in
     * ".apk"; other files are kept.
     */
    public void CheckDelteFile(final String url) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                File file = new File(url);
                doDelete(file, ".apk");
            }
        });
    }

    private void doDelete(File file, String endsName) {
        // Children are handled before the entry itself, so a directory whose name ends in ".apk"
        // is removed only if it is empty by then.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File item : files) {
                doDelete(item, endsName);
            }
        }
        if (file.getName().endsWith(endsName)) {
            file.delete();
        }
    }

    //调用支付接口
    public void pay(String payOrderId, String name, int price, String payReqSign, String orderBase, String orderInfo, String orderPayId) {
        // Arms the reply gate before posting, so the pay callback that follows is allowed through.
        // Only payOrderId, orderInfo and orderPayId reach the SDK request.
        canCallCallback = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                payChannel(payOrderId, price, payReqSign, orderBase, orderInfo, orderPayId);
            }
        });
    }

    private void ChannelInit(Bundle savedInstanceState) {
        // The toast only warns; SDK initialisation still goes ahead without a network.
        if (!isNetworkConnected()) {
            Toast.makeText(instance, "网络链接失败,请检查网络", Toast.LENGTH_SHORT).show();
        }
        //初始化
        CzManager.init(this, new CzListener() {
            @Override
            public void onInit(int statusCode, String msg) {
                //初始化成功
                if (statusCode == 0) {
                    showLogE("初始化成功");
                }
            }

            @Override
            public void onLogin(int statusCode, String msg) {
                showLogE("onLogin : " + statusCode);
                //登录成功
                if (statusCode == 0) {
                    // 渠道参数参考 CzUser
                    String uid = CzUser.getUid();
                    String token = CzUser.getToken();
                    showLogE("uid:" + uid + "\n" + "token" + token);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uid", uid);
                        jsonObject.put("Authorization", token);
                        CheckGameUseData(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLogout(int statusCode) {
            }

            @Override
            public void onRole(int statusCode) {
                //更新玩家成功
                if (statusCode == 0) {
                    showLogE("游戏角色创建、进入游戏、更新成功");
                }
            }

            @Override
            public void onRealNameVerify(int statusCode) {
                //实名认证成功
                if (CzUser.getVerify_status() == CzUser.VERIFY_SUCCESS) {
                    // 获取玩家成年状态
                    CzUser.getAge();
                    // 获取玩家性别
                    CzUser.getSex();
                }
            }

            @Override
            public void onPay(int statusCode) {
                //支付
                showLogE("onPay : " + statusCode);
                // Status 0 means success; any other status is reported as a failure, with the
                // status as the failure type.
                if (statusCode == 0) {
                    paySuccess(PayOrderId);
                } else {
                    payFailed(PayOrderId, String.valueOf(statusCode));
                }
            }

            @Override
            public void onExit(int statusCode) {
            }

        });
    }

    /**
     * Posts to the main looper because the SDK login UI must be shown from the UI thread;
     * ChannelLogOut does the same for logout.
     */
    public void ChannelLogin() {
        showLogE("ChannelLogin Start ");
        //渠道登录
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                login();
            }
        });
    }

    public void ChannelLogOut() {
        showLogE("Channellogout Start ");
        //渠道注销
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                logout();
            }
        });
    }

    private void login() {
        showLogE("game login");
        CzManager.showLoginUI(instance);
    }

    private void logout() {
        showLogE("game logout");
        CzManager.logout(instance);
    }

    private void Exit() {
        CzManager.exit(instance);
    }

    public void CheckGameUseData(final JSONObject loginUserData) {
        // Arms the gate again, so the login reply goes out even if an earlier request was never
        // answered. A null argument reopens the login UI instead of replying.
        canCallCallback = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loginUserData != null) {
                    showLogE("CheckGameUseData data :  " + loginUserData.toString());
                    if (canCallCallback) {
                        UnityPlayer.UnitySendMessage(callbackClazz, "ChannelAccountLogin", loginUserData.toString());
                        canCallCallback = false;
                    }
                } else {
                    showLogE("loginUserData is Null  ");
                    login();
                }
            }
        });
    }

    /**
     * Maps serverType to the SDK role event: "createrole" to ROLE_CREATE, "enterServer" to
     * ROLE_ENTER_GAME, and any other value to ROLE_UPDATE. Role fields come from the playerInfo
     * JSON.
     */
    public void savePlayerInfo(final String playerInfo, final String serverType) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                String paramType;
                if (serverType.equals("createrole")) {
                    paramType = CzInfo.ROLE_CREATE;
                } else if (serverType.equals("enterServer")) {
                    paramType = CzInfo.ROLE_ENTER_GAME;
                } else {
                    paramType = CzInfo.ROLE_UPDATE;
                }
                CzInfo czInfo = getRoleInfo(playerInfo);
                CzManager.updateRole(instance, czInfo, paramType);
            }
        });
    }

    private void payChannel(String payOrderId, int price, String payReqSign, String orderBase, String orderInfo, String orderPayId) {
        showLogE(" payChannel  orderInfo " + orderInfo);
        // The order id is stored before the pay UI opens so that onPay can return it to Unity.
        PayOrderId = payOrderId;
        CzManager.showPayUI(this, getCzInfo(orderInfo, orderPayId));
    }

    /**
     * Starts from the role fields in the same JSON and adds price, product id, name and
     * description. orderNum becomes the CP order and ext is fixed to "xc".
     */
    private CzInfo getCzInfo(String orderInfo, String orderNum) {
        CzInfo czInfo = getRoleInfo(orderInfo);
        try {
            // A missing key throws and stops filling at that field, e.g. JSON with "price" but no
            // "productId" sets the money and leaves the rest unset.
            JSONObject orderJsonData = new JSONObject(orderInfo);
            czInfo.setMoney(orderJsonData.getString("price"));
            czInfo.setProductId(orderJsonData.getString("productId"));
            czInfo.setProductName(orderJsonData.getString("productName"));
            czInfo.setProductDes(orderJsonData.getString("productDesc"));
            czInfo.setCpOrder(orderNum);
            czInfo.setExt("xc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return czInfo;
    }

    /**
     * VIP level is fixed at "1" and the party name is a fixed string. Invalid JSON returns an
     * empty CzInfo, and a missing key leaves that field and every later one unset.
     */
    private CzInfo getRoleInfo(String orderInfo) {
        CzInfo czInfo = new CzInfo();
        try {
            JSONObject orderJsonData = new JSONObject(orderInfo);
            czInfo.setRoleId(orderJsonData.getString("roleId"));
            czInfo.setRoleName(orderJsonData.getString("roleName"));
            czInfo.setRoleLevel(orderJsonData.getString("roleLevel"));
            czInfo.setRoleVip("1");
            czInfo.setRoleServerId(orderJsonData.getString("zoneId"));
            czInfo.setRoleServerName(orderJsonData.getString("zoneName"));
            czInfo.setPartyName("公会名字");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return czInfo;
    }


}
