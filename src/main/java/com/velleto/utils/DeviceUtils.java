/*
 * Gives device identifiers: a MAC address, the model name, ANDROID_ID, and a device id that is
 * stored when first made and then reused.
 */
package com.velleto.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息工具
 */
public class DeviceUtils {
    /**
     * 取本机IP所在网卡的MAC地址, 没有时返回 null
     */
    public static String getLocalMacAddressFromIp() {
        try {
            // Returns the MAC of the first interface, in platform order, that has a hardware
            // address, is not loopback, and carries at least one non-loopback address.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0 || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : mac) {
                            // Formats the bytes as lower-case two-digit hex joined by colons, so
                            // bytes 10 and 27 start "0a:1b".
                            sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                        }
                        return sb.toString();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when no interface qualifies or when any exception ends the search.
        return null;
    }

    /**
     * 设备唯一标识: 首次取 ANDROID_ID (没有时随机生成) 并存放, 之后一直使用同一个
     */
    public static String getDeviceId(Context context) {
        // The stored id takes priority, so the result stays fixed across calls.
        String id = StoreUtils.getKeyDevicesUid(context);
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId(context);
            if (TextUtils.isEmpty(id)) {
                // The fallback is a random UUID with its dashes removed, leaving 32 hex
                // characters.
                id = UUID.randomUUID().toString().replace("-", "");
            }
            // Saved so that later calls return this same value rather than a new random one.
            StoreUtils.setKeyDevicesUid(context, id);
        }
        return id;
    }

    public static String getDrivceName() {
        return Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
