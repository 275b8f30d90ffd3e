/*
 * Registration dialog. It checks that both fields are filled, asks the server to register the
 * account, and on success signs in with the same account and password. The sign-in result reaches
 * the app through CzManager's onLogin callback: success closes the dialog, and failure leaves it
 * open for another try.
 */
package com.velleto.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velleto.CzManager;
import com.velleto.tools.CzToast;
import com.velleto.utils.LoadUtils;
import com.velleto.utils.MResource;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.login.LoginUtil;

import org.json.JSONObject;

/**
 * 账号注册弹框
 */
public class DialogRegister extends DialogBase implements View.OnClickListener {
    private EditText etUserName, etUserPassword;
    private Context mContext;
    private MResource mResource;
    private LoginUtil mLoginUtil;

    public DialogRegister(Context context) {
        super(context, new MResource(context).getResStyle("cz_style_dialog"));
        setCancelable(false);
        // The constructor does not call show(), so the dialog appears only once show() runs, which
        // also runs onCreate.
        mResource = new MResource(context);
        mContext = context;

        mLoginUtil = new LoginUtil(mContext, new LoginUtil.LoginLister() {
            @Override
            public void onLogin(boolean isLoginSucceed, String msg) {
                if (isLoginSucceed) {
                    CzManager.getCallBackListener().onLogin(0, msg);
                    dismiss();
                } else {
                    // Status 1 reports the failed sign-in while the dialog stays open for a retry.
                    CzManager.getCallBackListener().onLogin(1, msg);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mResource.getLayoutId("cz_dialog_register"));
        setFullScreen();
        etUserName = findViewById(mResource.getResId("et_user_name"));
        etUserPassword = findViewById(mResource.getResId("et_user_password"));
        findViewById(mResource.getResId("btn_submit")).setOnClickListener(this);
        findViewById(mResource.getResId("bt_go_login")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mResource.getResId("btn_submit")) {
            toSubmit();
        } else if (v.getId() == mResource.getResId("bt_go_login")) {
            LoadUtils.showLogin(mContext);
            dismiss();
        }
    }

    private void toSubmit() {
        final String account = etUserName.getText().toString();
        final String password = etUserPassword.getText().toString();
        // The account is checked first, so when both fields are empty only the account message
        // shows. No length or format rules apply here, and the text is used untrimmed.
        if (TextUtils.isEmpty(account)) {
            CzToast.show(mContext, "账号不能为空");
            return;
        } else if (TextUtils.isEmpty(password)) {
            CzToast.show(mContext, "密码不能为空");
            return;
        }
        ApiRequest.requesRegister(account, password, new HttpCallBack(mContext, true) {
            @Override
            public void onSuccess(JSONObject vo) {
                CzToast.show(DialogRegister.this.mContext, "注册成功");
                // Signs in with the newly registered credentials. Registration alone never calls
                // onLogin; only the result of this sign-in does.
                mLoginUtil.toLogin(LoginUtil.LOGING_TYPE_GENRAL, account, password);
            }

            // Registration errors get no extra handling here, and the dialog stays open.
            @Override
            public void onFailure(String msg) {
            }
        });
    }
}
