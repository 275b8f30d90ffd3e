/*
 * One-method callback that receives a string reply on the bridge.
 */
package com.velleto.utils.web;

public interface CallBackFunction {
    void onCallBack(String data);
}
