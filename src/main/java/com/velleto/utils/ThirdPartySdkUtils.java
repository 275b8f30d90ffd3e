/*
 * Bridges the game's account, role, payment and exit flows to QuickSDK and reports each outcome
 * back through one ThirdSdkListener. initSdk must run first: it forwards onCreate, reads the
 * product code and key from the app's meta-data, registers the init, account-switch and logout
 * notifiers, and then calls init. Login, pay and exit each register their notifier just before
 * starting their SDK call, so calling one again replaces its earlier notifier. mContext is set in
 * the constructor and replaced by login and getNameVerify; the lifecycle forwarders use it and
 * return early while it is null.
 */
package com.velleto.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.velleto.CzInfo;
import com.velleto.tools.CZTimeUtils;
import com.velleto.view.DialogExit;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONObject;

/**
 * 第三方同类功能的sdk操纵类
 * 包含QuickSdk和渠道的sdk
 */
public class ThirdPartySdkUtils {
    public static final String PAY_TYPE = "16";
    /**
     * Read from the app's meta-data in initSdk and passed again to init each time a permission
     * result arrives.
     */
    private String productCode;
    private String productKey;
    private ThirdSdkListener mThirdSdkListener;
    /**
     * Cast to Activity at each SDK call, so it must hold an Activity instance or those calls throw
     * ClassCastException.
     */
    private Context mContext;

    /**
     * Package-private, so instances can be created only from within com.velleto.utils.
     */
    ThirdPartySdkUtils(Context context, ThirdSdkListener thirdSdkListener) {
        this.mThirdSdkListener = thirdSdkListener;
        this.mContext = context;
    }


    /**
     * Tags each onFail report with the step that failed; it is a separate type from
     * ThirdSdkAbstractUtils.ThirdType even though the constants match.
     */
    public static enum ThirdType {
        INIT, LOGIN, PAY, LOGOUT, ROLE, VERIFY, EXIT
    }

    public void initSdk(final Context context) {
        Log.i("ThirdPartySdkUtils", "发起第三方初始化");
        // The cast throws ClassCastException unless context is an Activity.
        Sdk.getInstance().onCreate((Activity) context);
        productCode = ApkUtils.getMetaDataFromApp(context, "product_code");
        productKey = ApkUtils.getMetaDataFromApp(context, "product_key");
        // These notifiers are registered before Sdk.init at the end of this method, so the init
        // result and any later switch or logout events already have a receiver.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                mThirdSdkListener.onInit();
            }

            @Override
            public void onFailed(String msg, String trace) {
                mThirdSdkListener.onFail(ThirdType.INIT, "", "mse:" + msg + " trace:" + trace);
            }
        });

        // A successful switch is reported as onLogout followed by onLogin for the new user, with
        // the same arguments that login() reports; a null userInfo reports nothing.
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    mThirdSdkListener.onLogout();
                    //TODO 配置渠道
                    String jsonStr = "";
                    String channelType = String.valueOf(Extend.getInstance().getChannelType());
                    mThirdSdkListener.onLogin(userInfo.getUID(), userInfo.getToken(), userInfo.getUserName(), channelType, jsonStr, "quick");
                }
            }

            @Override
            public void onFailed(String msg, String trace) {
                // A failed switch is tagged LOGOUT, because the listener's types have no switch
                // entry.
                mThirdSdkListener.onFail(ThirdType.LOGOUT, "", "注销失败msg:" + msg + " trace:" + trace);
            }

            @Override
            public void onCancel() {
            }
        });

        //设置SDK注销回调
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                mThirdSdkListener.onLogout();
            }

            @Override
            public void onFailed(String msg, String trace) {
                mThirdSdkListener.onFail(ThirdType.LOGOUT, "", "注销失败msg:" + msg + " trace:" + trace);
            }
        });
        // Uses mContext rather than the context argument; the two differ only if the constructor
        // was given a different object.
        Sdk.getInstance().init((Activity) mContext, productCode, productKey);
    }


    /**
     * Stores the context for the lifecycle forwarders, registers the login notifier, and then
     * opens the SDK login UI.
     */
    public void login(final Context context) {
        this.mContext = context;
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    //TODO 配置渠道
                    String jsonStr = "";
                    String channelType = String.valueOf(Extend.getInstance().getChannelType());
                    mThirdSdkListener.onLogin(userInfo.getUID(), userInfo.getToken(), userInfo.getUserName(), channelType, jsonStr, "quick");
                    // Once the login is reported, real-name info is requested through
                    // getNameVerify, which also replaces mContext.
                    getNameVerify(mContext);
                }
            }

            @Override
            public void onCancel() {
                // On cancel, the notifier is registered again and the login UI is reopened; no
                // cancel is reported to the listener.
                login(context);
            }

            @Override
            public void onFailed(String msg, String trace) {
                mThirdSdkListener.onFail(ThirdType.LOGIN, "", "登陆失败msg:" + msg + " trace:" + trace);
            }
        });
        User.getInstance().login((Activity) mContext);
    }

    /**
     * 注销,指有开发者触发的注销
     */
    public void logout(Context context) {
        // The outcome arrives through the LogoutNotifier registered in initSdk.
        User.getInstance().logout((Activity) context);
    }

    /**
     * Notifies the listener first, then pushes the role to the SDK. Only mType equal to
     * ROLE_CREATE ("1") sets the create flag, so "2" and "3" are both sent as non-create updates.
     */
    public void updateRole(final Context context, CzInfo bean, String mType) {
        mThirdSdkListener.onRole();
        GameRoleInfo gameRole = new GameRoleInfo();
        gameRole.setServerID(bean.getRoleServerId());
        gameRole.setServerName(bean.getRoleServerName());
        gameRole.setGameRoleName(bean.getRoleName());
        gameRole.setGameRoleID(bean.getRoleId());
        // Balance and the party, gender, power, profession and friend fields are fixed values and
        // are not taken from bean.
        gameRole.setGameBalance("0");
        gameRole.setVipLevel(bean.getRoleVip());
        gameRole.setGameUserLevel(bean.getRoleLevel());
        gameRole.setPartyName(bean.getPartyName());
        // The creation time is taken from CZTimeUtils.getTenTime at call time, not from bean.
        gameRole.setRoleCreateTime(CZTimeUtils.getTenTime());
        gameRole.setPartyId("1");
        gameRole.setGameRoleGender("男");
        gameRole.setGameRolePower("1");
        gameRole.setPartyRoleId("1");
        gameRole.setPartyRoleName("无");
        gameRole.setProfessionId("1");
        gameRole.setProfession("无");
        gameRole.setFriendlist("无");
        User.getInstance().setGameRoleInfo((Activity) context, gameRole, ThirdSdkAbstractUtils.ROLE_CREATE.equals(mType));
    }

    /**
     * Registers the pay notifier, then builds role and order data from payInfo and starts the
     * payment; a cancel is not reported to the listener.
     */
    public void toPay(Context context, CzInfo payInfo) {
        //设置SDK接口回调
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String desc) {
                mThirdSdkListener.onPay();
            }

            @Override
            public void onFailed(String cpOrderId, String msg, String trace) {
                mThirdSdkListener.onFail(ThirdType.PAY, "", "支付失败订单：" + cpOrderId + "meg:" + msg + "  trace: " + trace);
            }

            @Override
            public void onCancel(String sdkOrderID) {
            }
        });

        GameRoleInfo gameRole = new GameRoleInfo();//based on the actual situation
        gameRole.setServerID(payInfo.getRoleServerId());
        gameRole.setServerName(payInfo.getRoleServerName());
        gameRole.setGameRoleName(payInfo.getRoleName());
        gameRole.setGameRoleID(payInfo.getRoleId());
        gameRole.setGameUserLevel(payInfo.getRoleLevel());
        gameRole.setVipLevel(payInfo.getRoleVip());
        gameRole.setGameBalance("0");
        gameRole.setRoleCreateTime(CZTimeUtils.getTenTime());
        gameRole.setPartyName(payInfo.getPartyName());
        OrderInfo orderInfo = new OrderInfo();//based on the actual situation
        orderInfo.setCpOrderID(payInfo.getSdkOrder());//支付ID 回调用
        orderInfo.setGoodsName(payInfo.getProductName());
        orderInfo.setCount(1);  //此处写死 商品数量
        // getMoney must hold a decimal string: "6.00" becomes 6.0. A null throws
        // NullPointerException and non-numeric text throws NumberFormatException, and either
        // happens before pay is started.
        orderInfo.setAmount(Double.parseDouble(payInfo.getMoney()));
        orderInfo.setGoodsID(payInfo.getProductId());//商品唯一标识
        orderInfo.setGoodsDesc(payInfo.getProductDes());
        orderInfo.setExtrasParams(payInfo.getExt());
        Payment.getInstance().pay((Activity) context, orderInfo, gameRole);
    }


    /**
     * 获取实名信息
     */
    public void getNameVerify(final Context context) {
        this.mContext = context;
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // Function 105 is called only when the current channel reports support for it;
                // otherwise nothing happens.
                if (Extend.getInstance().isFunctionSupported(105)) {
                    Extend.getInstance().callFunctionWithParamsCallBack((Activity) context, 105, new BaseCallBack() {
                        @Override
                        public void onSuccess(Object... objects) {
                            // Only the first callback argument is read, and the cast throws
                            // ClassCastException if it is not a JSONObject.
                            if (objects != null && objects.length > 0) {
                                JSONObject jo = (JSONObject) objects[0];
                                //TODO 显示实名
                            }
                        }

                        @Override
                        public void onFailed(Object... objects) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Registers the exit notifier, then lets the SDK show its own exit dialog if it reports one,
     * otherwise shows the app's DialogExit.
     */
    public void exit(final Context context) {
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            public void onSuccess() {
                mThirdSdkListener.onExit();
            }

            public void onFailed(String msg, String trace) {
                mThirdSdkListener.onFail(ThirdType.EXIT, "", "meg" + msg + "  trace:" + trace);

            }
        });
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit((Activity) context);
        } else {
            new DialogExit(context, true, null).show();
        }
    }

    public void onStart() {
        // Every lifecycle forwarder returns early until a context has been stored.
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onStart((Activity) mContext);
    }

    public void onRestart() {
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onRestart((Activity) mContext);
    }

    public void onPause() {
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onPause((Activity) mContext);
    }

    public void onResume() {
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onResume((Activity) mContext);
    }

    public void onStop() {
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onStop((Activity) mContext);
    }

    public void onDestroy() {
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onDestroy((Activity) mContext);
    }

    public void onNewIntent(Intent intent) {
        if (mContext == null) {
            return;
        }
        // The intent is forwarded without the Activity, but still only after a context exists.
        Sdk.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mContext == null) {
            return;
        }
        Sdk.getInstance().onActivityResult((Activity) mContext, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mContext == null) {
            return;
        }
        // Init is re-run with the stored product code and key whatever the grant results are.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Sdk.getInstance().init((Activity) mContext, productCode, productKey);
        } else {
            Sdk.getInstance().init((Activity) mContext, productCode, productKey);
        }
    }

    /**
     * Configuration changes are not forwarded to the SDK.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Receives the SDK outcomes; onVerify is not called anywhere in this class.
     */
    public interface ThirdSdkListener {
        void onInit();

        void onExit();

        void onPay();

        void onLogout();

        void onRole();

        void onVerify(int status, int age, int sex);

        /**
         * Here type is always "quick", and channelType is the SDK's integer channel type converted
         * to a string.
         */
        void onLogin(String userId, String token, String userName, String channelType, String extra, String type);

        void onFail(ThirdType type, String res, String msg);

    }

}
