/*
 * Splash screen built on QuickSdkSplashActivity: it paints a white background and runs
 * onSplashStop when told to stop. It is abstract, so the app must subclass it.
 */
package com.velleto;

import android.os.Bundle;

import com.quicksdk.QuickSdkSplashActivity;

/*****************************************************
 * splash的activit
 * 
 *****************************************************/
abstract public class CzSplashActivity extends QuickSdkSplashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void stopSplash() {
		onSplashStop();
	}

	/**
	 * 背景颜色
	 */
	@Override
	public int getBackgroundColor() {
		return android.graphics.Color.WHITE;
	}
}
