/*
 * Stand-in for the channel SDK (sign-in and billing services are not rebuilt here).
 * Billing answers unpaid unless a test's own call to setPaid(true) says otherwise.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();
    private static boolean paid;

    public static Payment getInstance() {
        return instance;
    }

    /** For tests only. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i(Sdk.TAG, "pay " + orderInfo);
        if (paid) {
            QuickSDK.getInstance().payNotifier.onSuccess("qk" + orderInfo.getCpOrderID(), orderInfo.getCpOrderID(), "paid");
        } else {
            QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", "billing stand-in");
        }
    }
}
