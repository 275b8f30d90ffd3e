/*
 * Small replacement for the device id helper: reads the device id from the TelephonyManager.
 */
package com;

import android.telephony.TelephonyManager;

public class Stack {
    public static String getDeviceId(TelephonyManager telephonyManager) {
        return telephonyManager.getDeviceId();
    }
}
