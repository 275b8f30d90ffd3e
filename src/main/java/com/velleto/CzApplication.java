package com.velleto;

import android.app.Application;

/**
 * Cz游戏服SDK的Application
 */
public class CzApplication extends Application {
}
