/*
 * Stand-in for the channel SDK (sign-in and billing services are not rebuilt here).
 * The splash shows its background colour, then calls stopSplash().
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                stopSplash();
            }
        });
    }

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    public void stopSplash() {
    }
}
