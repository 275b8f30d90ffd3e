/*
 * Login dialog offering account and password login, a random anonymous account, and links to phone
 * registration, phone binding and password retrieval. When it is shown it fills the fields from
 * the stored default account if that account's type is 0. A popup anchored to the username field
 * lists saved accounts from SqAccountUtils and fills both fields when one is picked. Login goes
 * through LoginUtil, whose listener reports to the global callback, notifies the caller's
 * LoginStateListener and closes the dialog on success. Navigation buttons open another dialog
 * through LoadUtils and then dismiss this one.
 */
package com.velleto.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.velleto.CzManager;
import com.velleto.tools.CzToast;
import com.velleto.tools.RandomUntil;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.DeviceUtils;
import com.velleto.utils.LoadUtils;
import com.velleto.utils.MResource;
import com.velleto.utils.SQLite.SqAccountUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.login.LoginUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册登陆弹框
 */
public class DialogLogin extends DialogBase implements View.OnClickListener {
    /**
     * Caller hook that runs only after a successful login, before the dialog closes.
     */
    private LoginStateListener mLoginStateListener;

    private EditText etUserName, etPassWord;

    private ImageView ivPasswordState;

    private Context mContext;
    private static final String TAG = "DialogLogin";

    private MResource mResource;

    private DialogAccountPopupWindow dialogAccountPopupWindow;
    private LoginUtil mLoginUtil;

    public DialogLogin(Context context, LoginStateListener loginStateListener) {
        super(context, new MResource(context).getResStyle("cz_style_dialog"));
        mResource = new MResource(context);
        setCancelable(false);
        mContext = context;
        mLoginStateListener = loginStateListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mResource.getLayoutId("cz_dialog_login"));
        initView();
        // initData must follow initView, because the popup and the show listener use the field
        // views found there.
        initData();
    }

    private void initView() {
        setFullScreen();
        etUserName = findViewById(mResource.getResId("et_user_name"));
        etPassWord = findViewById(mResource.getResId("et_user_password"));
        ivPasswordState = findViewById(mResource.getResId("iv_password_state"));
        ivPasswordState.setOnClickListener(this);
        findViewById(mResource.getResId("iv_down")).setOnClickListener(this);
        findViewById(mResource.getResId("btn_login")).setOnClickListener(this);
        findViewById(mResource.getResId("btn_anonymity_login")).setOnClickListener(this);
        findViewById(mResource.getResId("tv_go_register")).setOnClickListener(this);
        findViewById(mResource.getResId("tv_retrieve_password")).setOnClickListener(this);
        findViewById(mResource.getResId("btn_login_bind")).setOnClickListener(this);
    }

    private void initData() {

        // The popup is built once per onCreate, so its account list reflects the database at that
        // moment.
        dialogAccountPopupWindow = new DialogAccountPopupWindow(mContext, etUserName, new DialogAccountPopupWindow.AccountInterface() {
            @Override
            public void getAccountInterface(String account, String password) {
                etUserName.setText(account);
                etPassWord.setText(password);
            }
        });

        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //读取存储的账号密码
                if (StoreUtils.getDefaultUserNameType(mContext) == 0) {
                    etUserName.setText(StoreUtils.getDefaultUserName(mContext));
                    etPassWord.setText(StoreUtils.getDefaultPassword(mContext));
                }
                // Moves the cursor to the end of the prefilled name.
                etUserName.setSelection(etUserName.getText().toString().length());
            }
        });

        //注册登陆回调结果
        mLoginUtil = new LoginUtil(mContext, new LoginUtil.LoginLister() {
            @Override
            public void onLogin(boolean isLoginSucceed, String msg) {
                if (isLoginSucceed) {
                    // The global listener gets 0 for success and 1 for failure; only success
                    // notifies the caller and closes.
                    CzManager.getCallBackListener().onLogin(0, msg);
                    mLoginStateListener.onLoginCallback();
                    dismiss();
                } else {
                    CzManager.getCallBackListener().onLogin(1, msg);
                }
            }
        });
    }

    public interface LoginStateListener {
        void onLoginCallback();
    }

    @Override
    public void onClick(View v) {
        //用户登录
        if (v.getId() == mResource.getResId("btn_login")) {
            // Field text is passed as typed, with no local check, so empty input goes straight to
            // LoginUtil.
            mLoginUtil.toLogin(LoginUtil.LOGING_TYPE_GENRAL, etUserName.getText().toString(), etPassWord.getText().toString());
        } else if (v.getId() == mResource.getResId("btn_anonymity_login")) {
            // A tap within 5 seconds of the previous one only shows a toast. Every tap resets the
            // timer, including rejected ones, so a run of fast taps keeps being rejected.
            if (isFastClick())
                CzToast.show(mContext, "点击太快，请稍后再试");
            else anonymityLogin();
        } else if (v.getId() == mResource.getResId("tv_go_register")) {//去注册/绑定手机
            LoadUtils.showRegisterUi(mContext);
            dismiss();
        } else if (v.getId() == mResource.getResId("iv_password_state")) {//展示密码
            changeLookState();
        } else if (v.getId() == mResource.getResId("iv_down")) {//显示账号列表
            dialogAccountPopupWindow.show();
        } else if (v.getId() == mResource.getResId("btn_login_bind")) {
            // true opens the phone dialog in registration mode; the retrieve-password branch below
            // passes false for reset mode.
            LoadUtils.showDialogPhone(mContext, true);
            dismiss();
        } else if (v.getId() == mResource.getResId("tv_retrieve_password")) {
            LoadUtils.showDialogPhone(mContext, false);
            dismiss();
        }
    }

    private boolean isLook = true;

    /**
     * 更改密码的显示与隐藏状态
     */
    private void changeLookState() {
        if (isLook) {
            etPassWord.setInputType(InputType.TYPE_CLASS_TEXT);
            ivPasswordState.setBackground(mContext.getResources().getDrawable(mResource.getResDraw("cz_password_state_false")));
            isLook = false;
        } else {
            etPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPasswordState.setBackground(mContext.getResources().getDrawable(mResource.getResDraw("cz_password_state_true")));
            isLook = true;
        }
    }

    /**
     * 匿名登陆
     */
    private void anonymityLogin() {
        // The account and password come from RandomUntil with the arguments 8 and 6. They are
        // written into the fields, so the user can see them when the register request is sent.
        final String account = RandomUntil.getNumSmallLetter(8);
        final String password = RandomUntil.getRandomNumber(6);

        // The device ID is stored in ConfigUtils before the register request.
        ConfigUtils.setUniqueID(DeviceUtils.getDeviceId(mContext));

        etPassWord.setText(password);
        etUserName.setText(account);

        ApiRequest.requesRegister(account, password, new HttpCallBack(mContext, true) {
            @Override
            public void onSuccess(JSONObject vo) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });

    }

    /**
     * Static, so the 5-second window is shared by every DialogLogin instance.
     */
    private static long lastClickTime;
    private static final int MIN_DELAY_TIME = 5 * 1000;

    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();//当前系统时间
        boolean isTooFast;//是否点击过快
        // Example: taps at 0 ms and 3000 ms give 3000 < 5000, so the second is too fast; a third
        // at 9000 ms gives 6000 and passes.
        if (currentClickTime - lastClickTime < MIN_DELAY_TIME) {
            isTooFast = true;
        } else {
            isTooFast = false;
        }
        lastClickTime = currentClickTime;
        return isTooFast;
    }

    /**
     * 展示历史登陆账号
     */
    public static class DialogAccountPopupWindow extends ListPopupWindow {
        private List<String> dataLists = new ArrayList<>();

        DialogAccountPopupWindow(Context context, View anchorView, final AccountInterface accountInterface) {
            super(context);
            // Maps each saved account name to its password; the same map later supplies the
            // password for a picked row.
            final Map<String, String> logins = SqAccountUtils.queryData();
            List<Map.Entry<String, String>> names = new ArrayList<>(logins.entrySet());
            // The list is filled by walking the entries backwards, so the popup shows accounts in
            // the reverse of the map's iteration order.
            ListIterator<Map.Entry<String, String>> iter = names.listIterator(logins.size());
            while (iter.hasPrevious()) {
                Map.Entry<String, String> entry = iter.previous();
                dataLists.add(entry.getKey());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, dataLists);
            setAdapter(adapter);
            setAnchorView(anchorView); // 对齐的控件
            // Modal, so the popup takes input focus while it is open.
            setModal(true);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            MResource resource = new MResource(context);
            setBackgroundDrawable(context.getResources().getDrawable(resource.getResDraw("cz_popup_bg")));

            setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The password is looked up by the selected account name in the map the list
                    // was built from, and the popup closes after filling the fields.
                    accountInterface.getAccountInterface(dataLists.get(position), logins.get(dataLists.get(position)));
                    dismiss();
                }
            });
        }

        public interface AccountInterface {
            void getAccountInterface(String account, String password);
        }

    }

}
