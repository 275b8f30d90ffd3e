/*
 * Real-name verification dialog. It collects a name and an ID number, checks them locally, and
 * sends them with the stored default username. getNameVerifyInfo asks the server for the current
 * status without a loading indicator. Both paths share handleVerifyData: a verified status stores
 * age and sex in CzUser and closes the dialog, and any other status shows the dialog. For verified
 * users under 18 an exit dialog is scheduled after the server's limit_time; adults are reported to
 * the global callback with 0, and a failed request reports 1.
 */
package com.velleto.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velleto.CzManager;
import com.velleto.CzUser;
import com.velleto.tools.CzToast;
import com.velleto.tools.RegexCheck;
import com.velleto.utils.MResource;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogNameVerify extends DialogBase implements View.OnClickListener {
    final Handler mHandler = new Handler();
    private Context mContext;
    private MResource mResource;
    private Boolean mHideColseBtn;
    private final String TAG = "DialogNameVerify";
    /**
     * Only VERIFY_SUCCESS is compared. Every other status, whether fail, expired or unknown, falls
     * through to showing the dialog.
     */
    private final static int VERIFY_FAIL = 0;
    private final static int VERIFY_SUCCESS = 1;
    private final static int VERIFY_EXPIRED = 2;
    private HttpCallBack httpCallBack;

    private EditText mEtVerifyName;
    private EditText mEtVerifyCard;

    public DialogNameVerify(Context context) {
        super(context, new MResource(context).getResStyle("cz_style_dialog"));
        setCancelable(false);
        mResource = new MResource(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mResource.getLayoutId("cz_dialog_verify"));
        setFullScreen();
        initView();
    }

    private void initView() {

        mEtVerifyName = findViewById(mResource.getResId("et_verify_name"));
        mEtVerifyCard = findViewById(mResource.getResId("et_verify_card"));
        findViewById(mResource.getResId("btn_verify_submit")).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mResource.getResId("btn_verify_submit")) {
            toSubmit();
        }
    }

    private void toSubmit() {
        String userName = mEtVerifyName.getText().toString();
        String userCard = mEtVerifyCard.getText().toString();
        // Checks run in the order name, ID presence, ID format. The first failure shows a toast
        // and stops before any request.
        if (TextUtils.isEmpty(userName)) {
            CzToast.show(mContext, "姓名不能为空");
            return;
        } else if (TextUtils.isEmpty(userCard)) {
            CzToast.show(mContext, "身份证号码不能为空");
            return;
        } else if (!RegexCheck.isLegalId(userCard)) {
            CzToast.show(mContext, "身份证号码不正确，请检查");
            return;
        }
        ApiRequest.sendVerifyInfo(userName, userCard, StoreUtils.getDefaultUserName(mContext), handleVerifyData(true));
    }

    /**
     * Can be called before the dialog is shown, because the shared callback decides whether to
     * show it.
     */
    public void getNameVerifyInfo() {
        ApiRequest.getVerifyInfo(StoreUtils.getDefaultUserName(mContext), handleVerifyData(false));
    }

    /**
     * isShowLoading is passed to HttpCallBack: true for the user's submit and false for the status
     * query.
     */
    private HttpCallBack handleVerifyData(boolean isShowLoading) {
        return new HttpCallBack(mContext, isShowLoading) {
            @Override
            public void onSuccess(JSONObject vo) {
                try {
                    JSONObject data = vo.getJSONObject("data");
                    int verifyStatus = data.getInt("verify_status");
                    if (VERIFY_SUCCESS == verifyStatus) {
                        CzUser.setVerify_status(VERIFY_SUCCESS);
                        CzUser.setAge(Integer.parseInt(data.getString("age")));
                        // Any sex value other than "M" maps to SEX_WOMAN.
                        CzUser.setSex(data.getString("sex").equals("M") ? CzUser.SEX_MAN : CzUser.SEX_WOMAN);
                        //未成年用户限制游戏时长
                        if (Integer.parseInt(data.getString("age")) < 18) {
                            // limit_time is used as the postDelayed delay in milliseconds; for
                            // example 3600000 shows the exit dialog one hour later.
                            long limitTime = data.getLong("limit_time");
                            //弹窗提示退出
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // true selects the underage variant of DialogExit, which has
                                    // no cancel button.
                                    new DialogExit(DialogNameVerify.this.mContext, true).show();
                                }
                            }, limitTime);
                        } else {
                            CzManager.getCallBackListener().onRealNameVerify(0);
                        }
                        // Closes for every verified user, adult or minor; the scheduled exit
                        // dialog is separate from this one.
                        DialogNameVerify.this.dismiss();
                    } else {
                        // An unverified user gets the dialog shown, so the status query opens it
                        // only when it is needed.
                        DialogNameVerify.this.show();
                    }
                } catch (JSONException e) {
                    // A missing field stops processing here, leaving the dialog and CzUser as they
                    // were at that point.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String msg) {
                CzManager.getCallBackListener().onRealNameVerify(1);
            }
        };
    }

}
