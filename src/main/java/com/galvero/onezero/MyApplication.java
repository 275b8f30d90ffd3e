/*
 * Application class that only calls CzApplication's onCreate, adding nothing.
 */
package com.galvero.onezero;

import com.velleto.CzApplication;

public class MyApplication extends CzApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
