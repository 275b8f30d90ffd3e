/*
 * Shows a dialog that either registers a phone account or resets its password, depending on the
 * flag given at construction. The code button checks the phone number and asks the server to send
 * an SMS code. The submit button checks phone, password and code, then calls the register API with
 * the mode "register" or "reset". After a successful registration the dialog logs in with the same
 * phone and password through LoginUtil, whose listener reports to the global callback and closes
 * the dialog on success. Another button switches to the login dialog.
 */
package com.velleto.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velleto.CzManager;
import com.velleto.tools.CzToast;
import com.velleto.tools.RegexCheck;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.DeviceUtils;
import com.velleto.utils.LoadUtils;
import com.velleto.utils.MResource;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.login.LoginUtil;

import org.json.JSONObject;

public class DialogAccountBind extends DialogBase implements View.OnClickListener {
    private EditText etUserName, etUserPassword, etUserVc;

    private ImageView ivPasswordState;
    private Context mContext;
    private MResource mResource;
    private final String TAG = "DialogAccountBind";
    private LoginUtil mLoginUtil;
    /**
     * True for registration and false for password reset. It is set once at construction and read
     * by the title in initView and by the mode and success branch in toSubmit.
     */
    private boolean mIsPhoneReg;

    public DialogAccountBind(Context context, boolean isPhoneReg) {
        super(context, new MResource(context).getResStyle("cz_style_dialog"));
        setCancelable(false);
        mResource = new MResource(context);
        mContext = context;
        mIsPhoneReg = isPhoneReg;

        // Built up front so the registration success path can reuse it. The global listener gets 0
        // for success and 1 for failure, and only success closes the dialog.
        mLoginUtil = new LoginUtil(mContext, new LoginUtil.LoginLister() {
            @Override
            public void onLogin(boolean isLoginSucceed, String msg) {
                if (isLoginSucceed) {
                    CzManager.getCallBackListener().onLogin(0, msg);
                    dismiss();
                } else {
                    CzManager.getCallBackListener().onLogin(1, msg);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mResource.getLayoutId("cz_dialog_bind"));
        // The DialogBase theme constructor does not size the window, so this call is what applies
        // the full-width layout.
        setFullScreen();
        initView();
    }

    private void initView() {
        etUserName = findViewById(mResource.getResId("et_user_name"));
        etUserPassword = findViewById(mResource.getResId("et_user_password"));
        etUserVc = findViewById(mResource.getResId("et_user_vc"));
        findViewById(mResource.getResId("btn_submit")).setOnClickListener(this);
        findViewById(mResource.getResId("bt_go_login")).setOnClickListener(this);
        findViewById(mResource.getResId("bt_vc")).setOnClickListener(this);
        ivPasswordState = findViewById(mResource.getResId("iv_password_state"));
        ivPasswordState.setOnClickListener(this);

        // In reset mode the title is replaced with password-retrieval text; registration keeps the
        // layout's own title.
        if (!mIsPhoneReg) {
            TextView textView = findViewById(mResource.getResId("tv_register_title"));
            textView.setText("找回密码");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mResource.getResId("btn_submit")) {
            toSubmit();
        } else if (v.getId() == mResource.getResId("bt_go_login")) {
            LoadUtils.showLogin(mContext);
            dismiss();
        } else if (v.getId() == mResource.getResId("iv_password_state")) {
            changeLookState();
        } else if (v.getId() == mResource.getResId("bt_vc")) {
            // The number is validated before any request, so an empty or malformed entry only
            // shows a toast and sends nothing.
            String etPhone = etUserName.getText().toString();
            if (!TextUtils.isEmpty(etPhone) && RegexCheck.isPhoneNumber(etPhone)) {
                sendPhoneVc(etPhone);
            } else {
                CzToast.show(mContext, "手机号码输入有误");
            }
        }
    }

    /**
     * Tracks whether the password field is currently masked; each toggle flips it.
     */
    private boolean isLook = true;

    /**
     * 更改密码的显示与隐藏状态
     */
    private void changeLookState() {
        // Dropping TYPE_TEXT_VARIATION_PASSWORD shows the text in plain form and adding it back
        // masks it again; the icon is swapped to match each state.
        if (isLook) {
            etUserPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            ivPasswordState.setBackground(mContext.getResources().getDrawable(mResource.getResDraw("cz_password_state_false")));
            isLook = false;
        } else {
            etUserPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPasswordState.setBackground(mContext.getResources().getDrawable(mResource.getResDraw("cz_password_state_true")));
            isLook = true;
        }
    }

    private void toSubmit() {
        final String etPhone = etUserName.getText().toString();
        final String etPassword = etUserPassword.getText().toString();
        String etUVc = etUserVc.getText().toString();
        // Checks run in the order phone, password, code. The first failure shows its toast and
        // returns, so only one message appears per tap.
        if (TextUtils.isEmpty(etPhone) || !RegexCheck.isPhoneNumber(etPhone)) {
            CzToast.show(mContext, "输入的手机格式有误");
            return;
        } else if (TextUtils.isEmpty(etPassword)) {
            CzToast.show(mContext, "密码不能为空");
            return;
        } else if (TextUtils.isEmpty(etUVc)) {
            CzToast.show(mContext, "验证码不能为空");
            return;
        }
        // The fourth argument picks the server action from the mode flag, so one request method
        // serves both registration and reset.
        ApiRequest.phoneRegist(etPhone, etPassword, etUVc, mIsPhoneReg ? "register" : "reset", new HttpCallBack(mContext, true) {
            @Override
            public void onSuccess(JSONObject vo) {
                if (mIsPhoneReg) {
                    CzToast.show(DialogAccountBind.this.mContext, "手机注册成功");
                    // Registration is followed at once by a general login with the entered
                    // credentials, so the LoginUtil listener above finishes the flow.
                    mLoginUtil.toLogin(LoginUtil.LOGING_TYPE_GENRAL, etPhone, etPassword);
                } else {
                    // On a reset only a toast is shown, and the dialog stays open.
                    CzToast.show(DialogAccountBind.this.mContext, "找回密码成功");

                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    private void sendPhoneVc(String etPhone) {
        // The device ID is stored in ConfigUtils before the code request is sent.
        ConfigUtils.setUniqueID(DeviceUtils.getDeviceId(mContext));
        ApiRequest.sendPhoneVc(etPhone, new HttpCallBack(mContext, true) {
            @Override
            public void onSuccess(JSONObject vo) {
                CzToast.show(DialogAccountBind.this.mContext, "手机验证码发送成功");
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }
}
