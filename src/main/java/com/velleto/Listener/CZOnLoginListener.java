/*
 * Base for login handlers that receive Activity results and the destroy event. One shared instance
 * is read back through the static getter.
 */
package com.velleto.Listener;

import android.content.Intent;

/**
 * 第三方登录监听, 接收Activity结果与销毁事件
 */
public abstract class CZOnLoginListener {
    private static CZOnLoginListener mLoginListener;

    public static CZOnLoginListener getmLoginListener() {
        return mLoginListener;
    }

    public abstract void onDestroy();

    public abstract void sendActivityResult(int requestCode, int resultCode, Intent data);
}
