/*
 * Stand-in for the channel SDK (sign-in and billing services are not rebuilt here).
 */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
