/*
 * Shows a short toast, and can be called from any thread.
 */
package com.velleto.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * SDK提示, 可在任意线程调用
 */
public class CzToast {
    public static void show(final Context context, final String msg) {
        // On the main thread it shows at once. On any other thread it is posted to the main
        // looper, because toasts are created there, so it appears a little later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
