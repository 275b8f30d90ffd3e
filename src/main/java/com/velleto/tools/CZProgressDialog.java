/*
 * Wait dialog that the user cannot cancel, shown while a request runs.
 */
package com.velleto.tools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求等待框
 */
public class CZProgressDialog extends ProgressDialog {
    public CZProgressDialog(Context context, String message) {
        super(context);
        setMessage(message == null ? "loading..." : message);
        setCancelable(false);
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        // The guard lets dismissDialog be called on a dialog that is already closed or never
        // shown.
        if (isShowing()) {
            dismiss();
        }
    }
}
