/*
 * Callbacks the SDK makes at each step. Init and login also pass a message; the others pass only a
 * status code.
 */
package com.velleto.Listener;

/**
 * SDK回调监听, statusCode 0 为成功
 */
public interface CzListener {
    void onInit(int statusCode, String msg);

    void onLogin(int statusCode, String msg);

    void onLogout(int statusCode);

    void onRole(int statusCode);

    void onRealNameVerify(int statusCode);

    void onPay(int statusCode);

    void onExit(int statusCode);
}
