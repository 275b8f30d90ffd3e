/*
 * When the splash screen reports that it has stopped, this opens MainActivity and finishes itself,
 * so Back cannot return here.
 */
package com.galvero.onezero;

import android.content.Intent;

import com.velleto.CzSplashActivity;

public class SplashActivity extends CzSplashActivity {
    @Override
    public void onSplashStop() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
