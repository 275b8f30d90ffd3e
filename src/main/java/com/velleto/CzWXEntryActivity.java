/*
 * Empty Activity subclass that adds no behaviour of its own.
 */
package com.velleto;

import android.app.Activity;

public class CzWXEntryActivity extends Activity {
}
