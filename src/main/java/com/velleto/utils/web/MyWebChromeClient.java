/*
 * Shows the WebView once a load reaches 100 percent. Turns the page's alert, confirm, prompt and
 * before-unload script dialogs into native AlertDialogs built with the Context given at
 * construction. Each handler returns true, so the WebView waits for the JsResult that show later
 * confirms or cancels.
 */
package com.velleto.utils.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient {

    /**
     * Every AlertDialog is built from this context, so it must be one that can show dialogs, such
     * as an Activity.
     */
    private Context context;

    public MyWebChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The view is only ever made visible here, never hidden, so it stays as the caller set it
        // until the first complete load.
        if (newProgress==100) {
            view.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
        show(message,url, result, context);
        return true;
    }
    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message,
                                    final JsResult result) {
        // Confirming lets the page unload; cancelling keeps the page.
        show(message,url,result, context);
        return true;
    }
    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        show(message,url, result, context);

        return true;
    }
    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, final JsPromptResult result) {
        // The prompt is shown like the other dialogs, with no text field, so defaultValue is not
        // used.
        show(message,url,result, context);
        return true;
    }
    /**
     * The page URL is used as the dialog title; every script dialog waits until one of the two
     * buttons resolves its result, or cancels it when the dialog is dismissed otherwise.
     */
    private void show(String message,String title,final JsResult result, Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);

        // Both button labels are fixed strings, whatever the page or locale.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        builder.create().show();
    }
}
