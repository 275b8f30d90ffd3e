/*
 * Stand-in for the channel SDK (sign-in and billing services are not rebuilt here).
 */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderId, String cpOrderId, String desc);
    void onFailed(String cpOrderId, String message, String trace);
    void onCancel(String cpOrderId);
}
