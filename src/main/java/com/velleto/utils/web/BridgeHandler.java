/*
 * Handles one bridge message and replies through the given callback.
 */
package com.velleto.utils.web;

public interface BridgeHandler {
    void handler(String data, CallBackFunction callBackFunction);
}
