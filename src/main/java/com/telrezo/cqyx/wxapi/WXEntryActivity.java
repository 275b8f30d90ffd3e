/*
 * Activity whose entire behaviour comes from CzWXEntryActivity; it declares no members.
 */
package com.telrezo.cqyx.wxapi;

import com.velleto.CzWXEntryActivity;

public class WXEntryActivity extends CzWXEntryActivity {

}
