/*
 * Coordinates the SDK's startup, login, payment and exit flow on top of ThirdPartySdkUtils and
 * reports every outcome through CzManager's callback listener. init first loads manifest meta-data
 * into ConfigUtils and builds the third-party wrapper. It then checks permissions, and
 * initialization starts either at once, when both are already granted, or from
 * onRequestPermissionsResult after the prompt, whatever the user chose. The server init and the
 * third-party init each set their own flag, and initFinish reports success only when both are
 * true. A login requested before the server init completes is remembered and replayed from there.
 * The static mContext is replaced by several public entry points, so dialogs, exits and relaunches
 * use the last Context passed in.
 */
package com.velleto.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velleto.CzInfo;
import com.velleto.CzInitInfo;
import com.velleto.CzManager;
import com.velleto.CzUser;
import com.velleto.Listener.CZOnLoginListener;
import com.velleto.tools.CzToast;
import com.velleto.utils.SQLite.SqAccountUtils;
import com.velleto.utils.SQLite.SqLiteDBUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.http.HttpUtil;
import com.velleto.utils.http.RequestParams;
import com.velleto.utils.http.Url;
import com.velleto.utils.login.LoginUtil;
import com.velleto.utils.payutils.PayUtils;
import com.velleto.view.DialogAccountBind;
import com.velleto.view.DialogExit;
import com.velleto.view.DialogRegister;

import org.json.JSONObject;

public class LoadUtils {
    private static String TAG = "LoadUtils";
    /**
     * Shared context for every callback, dialog and request. It is cast to Activity for the
     * permission prompt, the relaunch and finish, so it must be an Activity at those points.
     */
    private static Context mContext;
    /**
     * Set only by a successful server init response. showLogin defers the login while this is
     * false.
     */
    private static boolean isInitSDK;
    /**
     * Set only by the third-party wrapper's onInit callback.
     */
    private static boolean isInitThirdPartSDK;
    /**
     * Keeps initFinish's own success report to at most once. toInit checks the two flags
     * separately and can report onInit(0) by itself.
     */
    private static boolean isInitFinish;
    /**
     * Pending-login marker. It is set by showLogin and by a failed third-party login, and cleared
     * only when showLogin actually forwards the login to the wrapper.
     */
    private static boolean isCallLogin;
    /**
     * Starts true so toInit may start the third-party init. It is cleared on that init's success
     * and set back on an INIT failure, so a later toInit retries.
     */
    private static boolean isFirstInitThirdSdk = true;
    private static ThirdPartySdkUtils mThirdPartySdkUtils;

    /**
     * The order is required. initParams must fill ConfigUtils before initSdk reads the device id
     * and channel, and the wrapper must exist before toInit calls its initSdk.
     */
    public static void init(Context context) {
        mContext = context;
        initParams();
        initThirdPartSdk();
        requestForAccess();
    }

    /**
     * Starts whichever of the two inits has not yet succeeded. If both flags are already true when
     * the final check runs, as on a repeated permission result, it reports success directly.
     */
    private static void toInit() {
        if (!isInitSDK) {
            initSdk();
        }
        // The third-party init restarts only before its first success or after an INIT failure has
        // re-armed the flag.
        if (isFirstInitThirdSdk) {
            if (!isInitThirdPartSDK) {
                mThirdPartySdkUtils.initSdk(mContext);
            }
        }
        if (isInitSDK && isInitThirdPartSDK) {
            CzManager.getCallBackListener().onInit(0, "");
        }
    }

    /**
     * Asks for both permissions with request code 1, which onRequestPermissionsResult matches. An
     * exception during the check also falls back to the prompt.
     */
    private static void requestForAccess() {
        String[] permission = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        try {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                toInit();
            } else {
                ActivityCompat.requestPermissions((Activity) mContext, permission, 1);
            }
        } catch (Exception e) {
            ActivityCompat.requestPermissions((Activity) mContext, permission, 1);
        }
    }

    /**
     * Posts the device id and channel to the init URL. Success marks the server side ready and
     * leaves the completion decision to initFinish. Failure reports onInit(1, message) and does
     * not retry.
     */
    private static void initSdk() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("device_id", ConfigUtils.getUniqueID());
        params.addBodyParameter("channel", ConfigUtils.getPromoteId());
        HttpUtil.post(Url.URL_INIT, false, params, new HttpCallBack(mContext, false) {
            @Override
            public void onSuccess(JSONObject params) {
                isInitSDK = true;
                initFinish();
            }

            @Override
            public void onFailure(String message) {
                CzManager.getCallBackListener().onInit(1, message);
            }
        });
    }

    private static void initThirdPartSdk() {
        // Every listener method below turns a wrapper event into a CzManager callback, using the
        // static state as it stands when the event arrives.
        mThirdPartySdkUtils = new ThirdPartySdkUtils(mContext, new ThirdPartySdkUtils.ThirdSdkListener() {
            @Override
            public void onInit() {
                // Clearing isFirstInitThirdSdk stops toInit from starting the third-party init
                // again.
                isInitThirdPartSDK = true;
                isFirstInitThirdSdk = false;
                initFinish();
            }

            @Override
            public void onLogin(String openId, String token, String userName, String channelType, String extra, String type) {
                LoginUtil loginUtil = new LoginUtil(mContext,
                        new LoginUtil.LoginLister() {
                            @Override
                            public void onLogin(boolean isLogin, String info) {
                                CzManager.getCallBackListener().onLogin(isLogin ? 0 : 1, info);
                            }
                        });
                loginUtil.getSDKInfo(openId, token, userName, channelType, extra, type);
            }

            @Override
            public void onPay() {
                CzManager.getCallBackListener().onPay(0);
            }

            @Override
            public void onLogout() {
                CzManager.getCallBackListener().onLogout(0);
                recordExitGame(false);
                // relaunch the app from its launch activity
                Intent intent = ((Activity) mContext).getBaseContext().getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("REBOOT", "reboot");
                mContext.startActivity(intent);
                System.exit(0);
                ((Activity) mContext).finish();
            }

            @Override
            public void onRole() {
                CzManager.getCallBackListener().onRole(0);
            }

            @Override
            public void onVerify(int status, int age, int sex) {
                if (status == 2) {
                    underage();
                } else {
                    CzUser.setVerify_status(status);
                    CzUser.setAge(age);
                    CzUser.setSex(sex);
                    CzManager.getCallBackListener().onRealNameVerify(0);
                }
            }

            @Override
            public void onExit() {
                recordExitGame(true);
            }

            // Maps the failed operation to a code-1 callback of the matching kind. After the
            // switch, the type, code and message are always logged and shown as a toast.
            @Override
            public void onFail(ThirdPartySdkUtils.ThirdType thirdType, String code, String msg) {
                switch (thirdType) {
                    case LOGIN:
                        CzManager.getCallBackListener().onLogin(1, msg);
                        // A failed login leaves the pending flag set, so the next initFinish opens
                        // login again.
                        isCallLogin = true;
                        break;
                    case LOGOUT:
                        CzManager.getCallBackListener().onLogout(1);
                        break;
                    case PAY:
                        CzManager.getCallBackListener().onPay(1);
                        break;
                    case EXIT:
                        CzManager.getCallBackListener().onExit(1);
                        break;
                    case ROLE:
                        CzManager.getCallBackListener().onRole(1);
                        break;
                    case INIT:
                        // Re-arms the third-party init, so the next toInit, for example after a
                        // permission result, starts it again.
                        isFirstInitThirdSdk = true;
                        CzManager.getCallBackListener().onInit(1, msg);
                        break;
                    case VERIFY:
                        CzManager.getCallBackListener().onRealNameVerify(1);
                        break;
                }
                Log.e(TAG, "发生错误：" + thirdType + " code:" + code + " msg:" + msg);
                CzToast.show(mContext, "发生错误：" + thirdType + " code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * Called by both init callbacks. Only the arrival that finds both flags true goes on: it
     * reports success once and, if a login was requested meanwhile, opens it with the latest
     * mContext.
     */
    private static void initFinish() {
        // Rebuilds the wrapper when it is null, since showLogin below calls into it.
        if (null == mThirdPartySdkUtils) {
            initThirdPartSdk();
        }
        if (isInitThirdPartSDK && isInitSDK) {
            if (!isInitFinish) {
                isInitFinish = true;
                CzManager.getCallBackListener().onInit(0, "");
            }
            if (isCallLogin) {
                showLogin(mContext);
            }
        }
    }

    /**
     * Reads app id, key, channel and server URL from the app's meta-data. Client id, secret and
     * language come from the fresh CzInitInfo, which receives only app id and key here.
     */
    private static void initParams() {
        CzInitInfo initInfo = new CzInitInfo();
        initInfo.setAppId(ApkUtils.getMetaDataFromApp(mContext, "CZ_APPID"));
        initInfo.setAppKey(ApkUtils.getMetaDataFromApp(mContext, "CZ_APPKEY"));
        ConfigUtils.setPromoteId(ApkUtils.getMetaDataFromApp(mContext, "CZ_CHANNEL"));
        ConfigUtils.setServerUrl(ApkUtils.getMetaDataFromApp(mContext, "CZ_SERVER_URL"));
        // A null value leaves the matching ConfigUtils field unchanged.
        if (null != initInfo.getAppId()) {
            ConfigUtils.setAppId(initInfo.getAppId());
        }
        if (null != initInfo.getAppKey()) {
            ConfigUtils.setAppKey(initInfo.getAppKey());
        }
        if (null != initInfo.getClientId()) {
            ConfigUtils.setClientId(initInfo.getClientId());
        }
        if (null != initInfo.getClientSecret()) {
            ConfigUtils.setClientSecret(initInfo.getClientSecret());
        }
        // The MAC address is stored only when the lookup returns non-null.
        if (null != DeviceUtils.getLocalMacAddressFromIp()) {
            ConfigUtils.setMacAdderess(DeviceUtils.getLocalMacAddressFromIp());
        }
        ConfigUtils.setUniqueID(DeviceUtils.getDeviceId(mContext));
        ConfigUtils.setLanguageType(initInfo.getLanguageType());
        ConfigUtils.setPackageName(ApkUtils.getAppProcessName(mContext));
        // The two database helper instances are discarded, so whatever is needed from them happens
        // in their constructors.
        new SqLiteDBUtils(mContext);
        new SqAccountUtils(mContext);
        MultiLanguageUtil.setLanguage(mContext);
    }

    /**
     * Marks the login as pending first. If the server init has not finished, initFinish replays it
     * later. Otherwise the flag is cleared and the wrapper's login runs now. Only isInitSDK is
     * checked here, not the third-party flag.
     */
    public static void showLogin(Context context) {
        mContext = context;
        isCallLogin = true;
        if (!isInitSDK) {
            return;
        }
        isCallLogin = false;
        mThirdPartySdkUtils.login(context);
    }

    /**
     * clearUserInfo empties the stored uid before recordExitGame runs. Because apply updates the
     * in-memory preferences at once, recordExitGame finds no uid and sends no request.
     */
    public static void logout(Context context) {
        mContext = context;
        StoreUtils.clearUserInfo(context);
        recordExitGame(false);
        mThirdPartySdkUtils.logout(context);
    }

    /**
     * Sends the role both to the server, whose response alone decides this onRole code, and to the
     * wrapper, whose listener can report its own onRole.
     */
    public static void updateRole(Context context, CzInfo czInfo, String type) {
        ApiRequest.requestCreateRole(StoreUtils.getUid(context), czInfo, new HttpCallBack(context, false) {
            @Override
            public void onSuccess(JSONObject params) {
                CzManager.getCallBackListener().onRole(0);
            }

            @Override
            public void onFailure(String message) {
                CzManager.getCallBackListener().onRole(1);
            }
        });
        mThirdPartySdkUtils.updateRole(context, czInfo, type);
    }

    /**
     * Without a uid in CzUser (not StoreUtils), this shows a toast and starts login instead of
     * paying. Otherwise PayUtils creates the order first, and only on success does the wrapper
     * start the payment.
     */
    public static void doPay(final Context context, final CzInfo czInfo) {
        if (TextUtils.isEmpty(CzUser.getUid())) {
            CzToast.show(context, "请先登陆游戏");
            showLogin(context);
            return;
        }
        PayUtils.getOrderInfo(context, czInfo, new PayUtils.OrderFormListener() {
            @Override
            public void onSuccess(CzInfo orderInfo) {
                mThirdPartySdkUtils.toPay(context, czInfo);
            }
        });
    }

    public static void showRegisterUi(Context context) {
        mContext = context;
        new DialogRegister(context).show();
    }

    public static void showDialogPhone(Context context, boolean bundlePhone) {
        mContext = context;
        new DialogAccountBind(context, bundlePhone).show();
    }

    private static void underage() {
        new DialogExit(mContext, true).show();
    }

    /**
     * Delegates to the wrapper. The process ends later, in the listener's onExit, through
     * recordExitGame(true).
     */
    public static void exit(Context context) {
        mContext = context;
        mThirdPartySdkUtils.exit(context);
    }

    /**
     * Does nothing before init. Otherwise it records the role exit without quitting, then notifies
     * the login listener and the wrapper, in that order.
     */
    public static void onDestroy() {
        if (null == mThirdPartySdkUtils) {
            return;
        }
        recordExitGame(false);
        if (CZOnLoginListener.getmLoginListener() != null) {
            CZOnLoginListener.getmLoginListener().onDestroy();
        }
        mThirdPartySdkUtils.onDestroy();
    }

    /**
     * With a stored uid, this sends the role-exit request and calls exitGame with the same flag on
     * both success and failure, so quitting does not depend on the request succeeding. Without a
     * uid it calls exitGame at once.
     */
    public static void recordExitGame(final boolean isExitGame) {
        String uid = StoreUtils.getUid(mContext);
        if (mContext == null || TextUtils.isEmpty(uid)) {
            exitGame(isExitGame);
            return;
        }
        String roleName = StoreUtils.getDefaultUserName(mContext);
        ApiRequest.roleExitOrLogout(uid, roleName, new HttpCallBack(mContext, false) {
            @Override
            public void onFailure(String message) {
                exitGame(isExitGame);
            }

            @Override
            public void onSuccess(JSONObject params) {
                exitGame(isExitGame);
            }
        });
    }

    /**
     * False does nothing. True reports onExit(0) when a listener is set, then kills the process.
     */
    private static void exitGame(boolean isExitGame) {
        if (isExitGame) {
            if (CzManager.getCallBackListener() != null) {
                CzManager.getCallBackListener().onExit(0);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            ((Activity) mContext).finish();
        }
    }

    public static void onNewIntent(Intent intent) {
        if (null == mThirdPartySdkUtils) {
            return;
        }
        mThirdPartySdkUtils.onNewIntent(intent);
    }

    public static void onPause() {
        if (null == mThirdPartySdkUtils) {
            return;
        }
        mThirdPartySdkUtils.onPause();
    }

    /**
     * Request code 1 with at least two results, both granted, re-enters requestForAccess, which
     * re-checks and calls toInit. Any other result calls toInit directly, so init proceeds without
     * the permissions. For example, results {GRANTED, DENIED} go straight to toInit.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            requestForAccess();
        } else {
            toInit();
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        if (null == mThirdPartySdkUtils) {
            return;
        }
        mThirdPartySdkUtils.onConfigurationChanged(newConfig);
    }

    /**
     * The login listener receives the result before the wrapper does.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null == mThirdPartySdkUtils) {
            return;
        }
        if (CZOnLoginListener.getmLoginListener() != null) {
            CZOnLoginListener.getmLoginListener().sendActivityResult(requestCode, resultCode, data);
        }
        mThirdPartySdkUtils.onActivityResult(requestCode, resultCode, data);
    }

    public static void onStart() {
        if (null == mThirdPartySdkUtils) {
            return;
        }
        mThirdPartySdkUtils.onStart();
    }

    public static void onResume() {
        if (null == mThirdPartySdkUtils) {
            return;
        }
        mThirdPartySdkUtils.onResume();
    }

    public static void onRestart() {
        if (null == mThirdPartySdkUtils) {
            return;
        }
        mThirdPartySdkUtils.onRestart();
    }

    /**
     * Every stop records the role exit without ending the process.
     */
    public static void onStop() {
        if (null == mThirdPartySdkUtils) {
            return;
        }
        recordExitGame(false);
        mThirdPartySdkUtils.onStop();
    }
}
