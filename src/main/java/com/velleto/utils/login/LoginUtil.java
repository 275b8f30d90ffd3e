/*
 * Manages the user session. Static helpers read the stored token, build the Authorization header,
 * clear the session and refresh the token, while each instance runs one login flow and reports the
 * result to a LoginLister. A general login checks the account and password, stores them, and posts
 * them through ApiRequest. It then saves the returned tokens, fetches the uid and merges it into
 * the user JSON before calling onLogin(true, ...). getSDKInfo first obtains a server-issued
 * account and password and then enters the same sendLoginInfo step. Failed requests and JSON
 * errors end in loginCallback(false, ...), which also closes the shared progress dialog.
 */
package com.velleto.utils.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velleto.CzManager;
import com.velleto.CzUser;
import com.velleto.tools.CZProgressDialog;
import com.velleto.tools.CzToast;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.DeviceUtils;
import com.velleto.utils.MResource;
import com.velleto.utils.SQLite.SqAccountUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.http.HttpUtil;
import com.velleto.utils.http.RequestParams;
import com.velleto.utils.http.Url;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginUtil {
    private static final String TAG = "LoginUtils"; // 调试用的log

    /**
     * toLogin acts only on LOGING_TYPE_GENRAL; the other two codes start nothing there.
     */
    public static final int LOGING_TYPE_GENRAL = 1; // 普通登录
    public static final int LOGING_TYPE_FB = 2; // FB登录
    public static final int LOGING_TYPE_GG = 3; // GG登录

    private Context mContext; // 上下文
    /**
     * Set by toLogin or by getSDKInfo's reply, and read again after login succeeds to save the
     * account to SQLite.
     */
    private String mAccount; // 输入的用户名
    private String mPassword; // 输入的密码
    private LoginLister mLoginLister; // 登录回调监听接口

    /** 用户数据 */
    private JSONObject mUserJson;

    /** loading页 */
    private CZProgressDialog mProgressDialog;

    /**
     * Set only by generalLogin and never reset, so it decides whether a later success saves the
     * account locally.
     */
    private boolean mIsGeneral = false;// 是否为普通登录

    /**
     * 初始化后调用toLogin开启登录、LoginLister的回调里返回登录成功或失败
     * 
     * @param context
     * @param loginLister
     */
    public LoginUtil(Context context, LoginLister loginLister) {
        this.mContext = context;
        this.mLoginLister = loginLister;
    }

    /**
     * 用户是否处于登录状态
     * 
     * @param context
     * @return 处于登录状态时返回true，否则返回false
     */
    public static boolean isLogin(Context context) {

        // Any non-empty access token counts as logged in, and expiry is not checked here.
        if (TextUtils.isEmpty(StoreUtils.getAccessToken(context))) {
            return false;
        }
        return true;
    }

    /**
     * 获取 Authorization
     * 
     * @param context
     * @return
     */
    public static String getAuthorization(Context context) {
        // A token type "T" and access token "abc" give "T abc".
        return StoreUtils.getTokenType(context) + " " + StoreUtils.getAccessToken(context);

    }

    /**
     * 退出登录
     * 
     * @param context
     */
    public static void logout(Context context) {
        // Unlike login, this also reports onLogout(0) to the CzManager callback listener.
        StoreUtils.clearUserInfo(context);
        CzManager.showLoginUI(context);
        CzManager.getCallBackListener().onLogout(0);
    }

    /**
     * 重新登录
     * 
     * @param context
     */
    public static void login(Context context) {
        // Clears stored user data and shows the login UI without notifying the callback listener.
        StoreUtils.clearUserInfo(context);
        CzManager.showLoginUI(context);
    }

    /**
     * 刷新token，失败时退出登录
     * 
     * @param context
     */
    public static void refreshToken(final Context context) {
        // Starts from the default device fields, then adds the refresh grant fields.
        RequestParams params = new RequestParams();
        params.addBodyParameter("refresh_token", StoreUtils.getRefreshToken(context));
        params.addBodyParameter("grant_type", "refresh_token");
        params.addBodyParameter("client_id", ConfigUtils.getClientId());
        params.addBodyParameter("client_secret", ConfigUtils.getClientSecret());
        params.addBodyParameter("scope", "*");
        // With isNeedLogin true and no stored access token, HttpUtil logs out instead of sending
        // the refresh.
        HttpUtil.post(Url.URL_GETTOKEN, true, params, new HttpCallBack(context, false) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // Tokens are stored only when the reply has an access_token, but onLogin(0,
                    // ...) is reported in both cases.
                    if (data.has("access_token")) {
                        StoreUtils.setUserInfo(context, data);
                        CzUser.setToken(data.getString("access_token"));
                    }
                    CzManager.getCallBackListener().onLogin(0, data.toString());
                } catch (Exception e) {
                    Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed refresh ends the session and shows the login UI.
                LoginUtil.logout(context);
            }
        });
    }

    /**
     * Gets one flow's result: true with the user JSON string, or false with an error text.
     */
    public interface LoginLister {
        void onLogin(boolean isSuccess, String userInfo);
    }

    /**
     * 启动登录流程
     * 
     * @param loginType
     */
    public void toLogin(int loginType, String account, String password) {
        this.mAccount = account;
        this.mPassword = password;
        if (loginType == LOGING_TYPE_GENRAL) {
            generalLogin();
        }
    }

    /**
     * 普通登录
     */
    private void generalLogin() {
        // An empty account or password only shows a toast. The listener is not called and no
        // dialog opens.
        if (TextUtils.isEmpty(mAccount)) {
            CzToast.show(
                    mContext,
                    mContext.getResources().getString(
                            new MResource(mContext).getResStr("login_account")));
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            CzToast.show(
                    mContext,
                    mContext.getResources().getString(
                            new MResource(mContext).getResStr("login_password")));
            return;
        }
        mIsGeneral = true;
        // The account and password are saved before the request, so they stay stored even if the
        // login fails.
        StoreUtils.setDefaultUserName(mContext, mAccount, 0);
        StoreUtils.setDefaultPassword(mContext, mPassword);
        sendLoginInfo();
    }

    /**
     * 发送登录数据
     */
    private void sendLoginInfo() {
        // Reuses a dialog already opened by getSDKInfo. Because loginCallback sets the field to
        // null, the next flow opens a fresh dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new CZProgressDialog(mContext, null);
            mProgressDialog.showDialog();
        }
        // The device ID is stored in ConfigUtils first, so any RequestParams built after this
        // point sends it as device_id.
        String uniqueId = DeviceUtils.getDeviceId(mContext);
        ConfigUtils.setUniqueID(uniqueId);

        ApiRequest.sendLoginInfo(mAccount, mPassword, new HttpCallBack(mContext, false) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // Kept so getUid can add the uid to this same object before reporting it.
                    mUserJson = data;
                    StoreUtils.setUserInfo(mContext, mUserJson);
                    CzUser.setToken(data.getString("access_token"));
                    CzUser.setExpires_in(data.getString("expires_in"));
                    CzUser.setRefresh_token(data.getString("refresh_token"));
                    // getSDKInfo flows skip the local save unless this instance earlier ran
                    // generalLogin.
                    if (mIsGeneral) {
                        SqAccountUtils.insertData(mAccount, mPassword);
                    }

                    // Success is reported only after the uid request finishes.
                    getUid();

                } catch (Exception e) {
                    CzToast.show(
                            mContext,
                            mContext.getResources().getString(
                                    new MResource(mContext).getResStr("login_failed"))
                                    + e.toString());
                    e.printStackTrace();
                    // The raw reply text is passed to the listener as the failure info.
                    loginCallback(false, response.toString());
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                loginCallback(false, errorMsg);
            }
        });
    }

    public void getSDKInfo(String openId, String token, String userName, String channelType,
            String extra, String type) {

        // Always opens a new dialog. sendLoginInfo then finds the field non-null and opens no
        // second one.
        mProgressDialog = new CZProgressDialog(mContext, null);
        mProgressDialog.showDialog();

        ApiRequest.getSDKInfo(openId, token, userName, channelType, extra, type,
                new HttpCallBack(mContext, false) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            JSONObject sdkInfo = response.getJSONObject("data");
                            // The reply's account and password replace any values from toLogin
                            // before the login request is sent.
                            mAccount = sdkInfo.getString("user");
                            mPassword = sdkInfo.getString("password");
                            StoreUtils.setDefaultUserName(mContext, mAccount, 0);
                            sendLoginInfo();
                            if (ConfigUtils.isDebugMode()) {
                                Log.i(TAG, "SDKInfo：user=" + mAccount);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loginCallback(false, e.toString());
                        }

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        loginCallback(false, errorMsg);
                    }
                });
    }

    /**
     * 获取uid
     */
    private void getUid() {
        ApiRequest.getUid(mContext, new HttpCallBack(mContext, false) {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    String uid = data.getString("uid");
                    CzUser.setUid(uid);

                    // The uid is merged into the login data, while StoreUtils receives the uid
                    // reply's own data object.
                    mUserJson.put("uid", uid);
                    StoreUtils.setUserInfo(mContext, data);

                    loginCallback(true, mUserJson.toString());
                } catch (JSONException e) {
                    Toast.makeText(mContext, "发现异常：" + e.toString(), Toast.LENGTH_SHORT).show();
                    loginCallback(false, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                loginCallback(false, error);
            }
        });
    }

    /**
     * 登录结果回调
     * 
     * @param succeed
     * @param userInfo
     */
    private void loginCallback(boolean succeed, String userInfo) {
        // The listener runs before the dialog closes. Clearing the field afterwards lets a later
        // flow on this instance open a new dialog.
        mLoginLister.onLogin(succeed, userInfo);
        dismissLoading();
        mProgressDialog = null;
    }

    /**
     * 关闭等待框
     */
    private void dismissLoading() {
        // Errors from dismissing are swallowed so they do not escape loginCallback.
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismissDialog();
            } catch (Exception e) {

            }
        }
    }

}
