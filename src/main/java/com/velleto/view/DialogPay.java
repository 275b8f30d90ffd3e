/*
 * Full-screen pay dialog that opens the server's pay page in a WebView, posting the order fields,
 * and reports onPay(1) when the user closes it. The constructor shows the dialog itself, so
 * creating one is enough to display it.
 */
package com.velleto.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velleto.CzInfo;
import com.velleto.CzManager;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.MResource;
import com.velleto.utils.http.Url;
import com.velleto.utils.web.MyWebChromeClient;

import java.nio.charset.StandardCharsets;

/**
 * SDK自有支付弹框: 网页提交订单, 关闭即未支付
 */
public class DialogPay extends DialogBase implements View.OnClickListener {
    private Context mContext;
    private MResource mResource;
    private CzInfo mCzInfo;

    public DialogPay(Context context, CzInfo czInfo) {
        super(context, new MResource(context).getResStyle("cz_style_dialog"));
        // The back key cannot dismiss it, so the user closes it through the close icon, which
        // reports the result.
        setCancelable(false);
        mResource = new MResource(context);
        mContext = context;
        mCzInfo = czInfo;
        // This call must stay after the field assignments, because show() runs onCreate, which
        // reads mResource, mContext and mCzInfo.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mResource.getLayoutId("cz_dialog_pay"));
        setFullScreen();
        findViewById(mResource.getResId("iv_pay_close")).setOnClickListener(this);
        WebView webView = findViewById(mResource.getResId("webView"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new MyWebChromeClient(mContext));
        // The order fields travel as the POST body rather than in the query string.
        webView.postUrl(ConfigUtils.getServerUrl() + Url.URL_PAY_DOPAY,
                mCzInfo.getUrlStr().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mResource.getResId("iv_pay_close")) {
            // Sends a nonzero status, since CzListener treats only 0 as success.
            CzManager.getCallBackListener().onPay(1);
            dismiss();
        }
    }
}
