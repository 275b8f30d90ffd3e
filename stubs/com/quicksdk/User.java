/*
 * Stand-in for the channel SDK (sign-in and billing services are not rebuilt here).
 * Login signs in this install's channel account with a fresh token; logout signs it out.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();
    private UserInfo current;

    public static User getInstance() {
        return instance;
    }

    public void login(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QuickSDK sdk = QuickSDK.getInstance();
                if (!Sdk.getInstance().initialized) {
                    sdk.loginNotifier.onFailed("channel sdk not initialised", "");
                    return;
                }
                SharedPreferences sp = activity.getSharedPreferences("quicksdk", Activity.MODE_PRIVATE);
                String uid = sp.getString("uid", null);
                if (uid == null) {
                    uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L));
                    sp.edit().putString("uid", uid).apply();
                }
                current = new UserInfo(uid, UUID.randomUUID().toString().replace("-", ""), "qk" + uid);
                Log.i(Sdk.TAG, "login " + current.getUserName());
                sdk.loginNotifier.onSuccess(current);
            }
        });
    }

    public void logout(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QuickSDK sdk = QuickSDK.getInstance();
                if (current == null) {
                    sdk.logoutNotifier.onFailed("not logged in", "");
                    return;
                }
                Log.i(Sdk.TAG, "logout " + current.getUserName());
                current = null;
                sdk.logoutNotifier.onSuccess();
            }
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        Log.i(Sdk.TAG, (isCreate ? "create role " : "update role ") + roleInfo);
    }
}
