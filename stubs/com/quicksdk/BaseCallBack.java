/*
 * Stand-in for the channel SDK (sign-in and billing services are not rebuilt here).
 */
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
