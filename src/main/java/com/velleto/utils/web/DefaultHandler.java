/*
 * Fallback bridge handler: ignores the data and replies with a fixed string.
 */
package com.velleto.utils.web;

public class DefaultHandler implements BridgeHandler {

    String TAG = "DefaultHandler";

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }

}
