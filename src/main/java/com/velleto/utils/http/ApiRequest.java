/*
 * Builds the request body for each server call and posts it through HttpUtil.post with a Url
 * constant and the caller's HttpCallBack. The boolean argument is true for role, exit, payment and
 * real-name calls and false for the rest. Payment reporting also records the order id in
 * ConfigUtils and, on a first report, queues the payment through SqLiteDBUtils. That queued row is
 * what HttpCallBack deletes on a success reply.
 */
package com.velleto.utils.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velleto.CzInfo;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.DeviceUtils;
import com.velleto.utils.SQLite.SqLiteDBUtils;

public class ApiRequest {

    /**
     * 获取SDK参数
     */
    public static void getSDKParameter(HttpCallBack callBack) {
        HttpUtil.post(Url.URL_GET_SDK, false, new RequestParams(), callBack);
    }

    /**
     * 游戏内注册
     */
    public static void requesRegister(String userName, String password, HttpCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("user", userName);
        requestParams.addBodyParameter("password", password);
        // channel is the promote id from ConfigUtils, the same value getUid sends under channel.
        requestParams.addBodyParameter("channel", ConfigUtils.getPromoteId());
        HttpUtil.post(Url.URL_REGISTER, false, requestParams, callBack);
    }

    /**
     * Maps the arguments to the server's key names: openId as openid, token as access_token,
     * displayName as nick_name, channelType as channel_id and extra as other.
     */
    public static void getSDKInfo(String openId, String token, String displayName, String channelType, String extra, String type, HttpCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("openid", openId);
        requestParams.addBodyParameter("access_token", token);
        requestParams.addBodyParameter("nick_name", displayName);
        requestParams.addBodyParameter("channel_id", channelType);
        requestParams.addBodyParameter("type", type);
        requestParams.addBodyParameter("other", extra);
        //请求 sdk 登录
        HttpUtil.post(Url.URL_AUTH_USER, false, requestParams, callBack);
    }

    /**
     * 游戏内登录
     */
    public static void sendLoginInfo(String username, String password, HttpCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        // Password-grant form: the client id and secret come from ConfigUtils and are sent along
        // with the user's own name and password.
        requestParams.addBodyParameter("grant_type", "password");
        requestParams.addBodyParameter("client_id", ConfigUtils.getClientId());
        requestParams.addBodyParameter("client_secret", ConfigUtils.getClientSecret());
        requestParams.addBodyParameter("username", username);
        requestParams.addBodyParameter("password", password);
        HttpUtil.post(Url.URL_GETTOKEN, false, requestParams, callBack);
    }

    /**
     * 获取 uid
     */
    public static void getUid(Context context, HttpCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("sdk_type", "android");
        requestParams.addBodyParameter("driver", DeviceUtils.getDrivceName());
        // ConfigUtils.getUniqueID is read three times and sent under device_id, _deviceid and
        // _imei.
        requestParams.addBodyParameter("device_id", ConfigUtils.getUniqueID());
        requestParams.addBodyParameter("channel", ConfigUtils.getPromoteId());
        requestParams.addBodyParameter("_deviceid", ConfigUtils.getUniqueID());
        requestParams.addBodyParameter("_imei", ConfigUtils.getUniqueID());
        requestParams.addBodyParameter("_androidid", DeviceUtils.getAndroidId(context));
        // The app and library versions are fixed at 1.0.0, while the OS version comes from
        // Build.VERSION.RELEASE.
        requestParams.addBodyParameter("_app_version", "1.0.0");
        requestParams.addBodyParameter("_ryosversion", Build.VERSION.RELEASE);
        requestParams.addBodyParameter("_lib_version", "1.0.0");
        HttpUtil.post(Url.URL_USERINFO, false, requestParams, callBack);
    }

    /**创建角色上传角色信息
     * @param uid : uid 角色id 角色名称 等级 vip 服务器
     */
    public static void requestCreateRole(String uid, CzInfo czInfo, HttpCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", uid);
        requestParams.addBodyParameter("role_id", czInfo.getRoleId());
        requestParams.addBodyParameter("role_name", czInfo.getRoleName());
        // Level, VIP and server id are sent only when non-empty and not "0": a level of "0" leaves
        // out role_level, while "12" sends it. uid, role id and role name are always added.
        if (!TextUtils.isEmpty(czInfo.getRoleLevel()) && !czInfo.getRoleLevel().equals("0")) {
            requestParams.addBodyParameter("role_level", czInfo.getRoleLevel());
        }
        if (!TextUtils.isEmpty(czInfo.getRoleVip()) && !czInfo.getRoleVip().equals("0")) {
            requestParams.addBodyParameter("vip_level", czInfo.getRoleVip());
        }
        if (!TextUtils.isEmpty(czInfo.getRoleServerId()) && !czInfo.getRoleServerId().equals("0")) {
            requestParams.addBodyParameter("server_id", czInfo.getRoleServerId());
        }
        HttpUtil.post(Url.URL_CREATEROLE, true, requestParams, callBack);
    }

    /**
     * 角色退出逻辑
     * @param uid 用户ID
     */
    public static void roleExitOrLogout(String uid, String userName, HttpCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", uid);
        requestParams.addBodyParameter("user", userName);
        HttpUtil.post(Url.URL_UPDARE_EXIT, true, requestParams, callBack);
    }

    public static void requestSwitchPay(String uid, String money, HttpCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", uid);
        requestParams.addBodyParameter("money", money);
        HttpUtil.post(Url.URL_PAY_SWITCH, true, requestParams, callBack);
    }

    public static void requestAuthPay(String uid, CzInfo czInfo, String payType, HttpCallBack callBack) {
        // The three fields are added to the caller's CzInfo itself, which is then posted as the
        // body instead of a new RequestParams.
        czInfo.addBodyParameter("pay_type", payType);
        czInfo.addBodyParameter("uid", uid);
        czInfo.addBodyParameter("trade_type", "app");
        HttpUtil.post(Url.URL_PAY_PRELOADED, true, czInfo, callBack);
    }

    /**
     * 上报支付数据
     */
    public static void sendPayData(boolean isForDB, String data, String order, String orderAmount, String dataSignature, String ext, String payType, HttpCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        // Several values go under two keys each: data as purchaseData and data, order as order and
        // cporder, and orderAmount as payment and orderAmount.
        requestParams.addBodyParameter("purchaseData", data);
        requestParams.addBodyParameter("data", data);
        requestParams.addBodyParameter("payment", orderAmount);
        requestParams.addBodyParameter("dataSignature", dataSignature);
        requestParams.addBodyParameter("order", order);
        requestParams.addBodyParameter("cporder", order);
        requestParams.addBodyParameter("orderAmount", orderAmount);
        requestParams.addBodyParameter("other", ext);

        // Stored before posting so that the delete HttpCallBack runs on a success reply can find
        // this order's queued row.
        ConfigUtils.setOrderId(order);
        // A first report is queued locally so the timer in SqLiteDBUtils can resend it. Resends
        // from that queue pass true, so no duplicate row is written.
        if (!isForDB) {
            SqLiteDBUtils.insertData(requestParams, payType);
        }

        // payType chooses the endpoint for "11", "12" and "14"; any other value posts nothing,
        // even though the order id is already stored and the row queued. A null payType throws
        // NullPointerException from the string switch.
        switch (payType) {
            case "11":
                HttpUtil.post(Url.URL_GOOGLECALLBACK, true, requestParams, callBack);
                break;
            case "12":
                HttpUtil.post(Url.URL_PPCALLBACK, true, requestParams, callBack);
                break;
            case "14":
                HttpUtil.post(Url.URL_SSCALLBACK, true, requestParams, callBack);
                break;
        }
    }

    /**
     * 绑定帐号
     */
    public static void bindAccount(String userName, String password, String openId, String token, String displayName, String type, HttpCallBack callBack) {
        // Uses the same external-account keys as getSDKInfo, plus user and password, and leaves
        // out channel_id and other.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("user", userName);
        requestParams.addBodyParameter("password", password);
        requestParams.addBodyParameter("openid", openId);
        requestParams.addBodyParameter("access_token", token);
        requestParams.addBodyParameter("nick_name", displayName);
        requestParams.addBodyParameter("type", type);
        HttpUtil.post(Url.URL_BIND, false, requestParams, callBack);
    }

    /**
     * 游客二次绑定
     */
    public static void secondBindAccount(String userName, String password, String openId, String token,
                                         String displayName, String type, String uid, String idfa, String reg_type, HttpCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("user", userName);
        requestParams.addBodyParameter("password", password);
        requestParams.addBodyParameter("openid", openId);
        requestParams.addBodyParameter("access_token", token);
        requestParams.addBodyParameter("nick_name", displayName);
        requestParams.addBodyParameter("uid", uid);
        // idfa is sent under the key ext, and reg_type under its own name.
        requestParams.addBodyParameter("ext", idfa);
        requestParams.addBodyParameter("reg_type", reg_type);
        requestParams.addBodyParameter("type", type);

        HttpUtil.post(Url.URL_SECOND_BIND, false, requestParams, callBack);
    }

    /**
     * 获取活动公告
     */
    public static void getActivityData(HttpCallBack callBack) {
        // Posts with no parameters, like getSDKParameter and getNoticeData.
        HttpUtil.post(Url.URL_ACTIVITY, false, new RequestParams(), callBack);
    }

    /**
     * 获取通知公告
     */
    public static void getNoticeData(HttpCallBack callBack) {
        HttpUtil.post(Url.URL_NOTICE, false, new RequestParams(), callBack);
    }

    public static void sendPhoneVc(String phone, HttpCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("phone", phone);
        HttpUtil.post(Url.URL_PHONE_VC, false, requestParams, callBack);
    }

    public static void phoneRegist(String phone, String password, String code, String actionType, HttpCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("phone", phone);
        requestParams.addBodyParameter("password", password);
        // actionType is sent as action_type next to the phone, password and code.
        requestParams.addBodyParameter("action_type", actionType);
        requestParams.addBodyParameter("code", code);
        HttpUtil.post(Url.URL_REGISTER_PHONE, false, requestParams, callBack);
    }

    public static void phoneBind(String account, String phone, String password, String code, HttpCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        // Sends the account name together with the phone, password and code.
        requestParams.addBodyParameter("account", account);
        requestParams.addBodyParameter("phone", phone);
        requestParams.addBodyParameter("password", password);
        requestParams.addBodyParameter("code", code);
        HttpUtil.post(Url.URL_PHONE_BIND, false, requestParams, callBack);
    }

    public static void topGame(String uid, HttpCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        // topGame and recentGame send the same single uid field and differ only in their Url.
        requestParams.addBodyParameter("uid", uid);
        HttpUtil.post(Url.URL_TOP_GAME, false, requestParams, callBack);
    }

    public static void recentGame(String uid, HttpCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", uid);
        HttpUtil.post(Url.URL_RECENT_GAME, false, requestParams, callBack);
    }

    public static void sendVerifyInfo(String realName, String pid, String userName, HttpCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("name", realName);
        // realName goes out as name and pid as id_no, with the user name sent as user.
        requestParams.addBodyParameter("id_no", pid);
        requestParams.addBodyParameter("user", userName);
        HttpUtil.post(Url.URL_REALNAMEVERIFY, true, requestParams, callBack);
    }

    /**
     * 获取实名认证信息
     */
    public static void getVerifyInfo(String userName, HttpCallBack callBack) {
        RequestParams requestParams = new RequestParams();
        // Looks up by user name alone, using the same user key that sendVerifyInfo sends.
        requestParams.addBodyParameter("user", userName);
        HttpUtil.post(Url.URL_GET_REALNAMEVERIFY, true, requestParams, callBack);
    }
}
