/*
 * Handles one server reply and may show a progress dialog from construction until onResponse
 * finishes. It parses the JSON, shows the error text as a toast when showErro is "2", and calls
 * onSuccess for code "1" or onFailure otherwise. A reply whose raw text contains "success" also
 * triggers SqLiteDBUtils.deleteData, which removes the queued payment row for the stored order id.
 */
package com.velleto.utils.http;

import android.content.Context;
import android.text.TextUtils;

import com.velleto.CzManager;
import com.velleto.tools.CZProgressDialog;
import com.velleto.tools.CzToast;
import com.velleto.utils.SQLite.SqLiteDBUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.login.LoginUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpCallBack {

    public abstract void onSuccess(JSONObject result);

    public abstract void onFailure(String message);

    private CZProgressDialog progressDialog;

    private Context mContext;
    private boolean showdialog;
    private boolean isLogin;
    /**
     * Only "2" turns on the error toast; the three-argument constructor can pass any other value
     * to turn it off.
     */
    private String showErro = "2";


    public HttpCallBack(Context context, boolean showdialog) {
        this.mContext = context;
        this.showErro = "2";
        this.showdialog = showdialog;
        if (showdialog && mContext != null) {
            progressDialog = new CZProgressDialog(mContext, null);
            progressDialog.showDialog();
        }
    }

    public HttpCallBack(Context context, boolean showdialog, String showErr) {
        this.mContext = context;
        this.showErro = showErr;
        this.showdialog = showdialog;
        if (showdialog && mContext != null) {
            progressDialog = new CZProgressDialog(mContext, null);
            progressDialog.showDialog();
        }
    }

    /**
     * 取消等待框回调
     */
    public void dismissDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismissDialog();
            } catch (Exception e) {
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 处理服务器返回结果，code=1002 时刷新 token 或退出登录
     */
    public void onResponse(String response) {
        try {
            // The substring test runs on the raw text before parsing, so any reply containing
            // "success", from any request, clears the stored order's row.
            if (response.contains("success")) {
                SqLiteDBUtils.deleteData();
            }

            JSONObject jsonObj = new JSONObject(response);
            // A reply without a code counts as "0" and goes to onFailure.
            String code = jsonObj.has("code") ? jsonObj.getString("code") : "0";

            if (jsonObj.has("error") && "2".equals(showErro)) {
                CzToast.show(mContext, jsonObj.getString("error"));
            }

            if (code.equals("1")) {
                onSuccess(jsonObj);
            } else {
                switch (code) {
                    // Without a stored refresh token the user is logged out; otherwise a token
                    // refresh starts. onFailure still runs after either branch.
                    case "1002":
                        String refreshToken = StoreUtils.getRefreshToken(mContext);

                        if (TextUtils.isEmpty(refreshToken)) {
                            CzManager.logout(mContext);
                        } else {
                            LoginUtil.refreshToken(mContext);
                        }
                        break;
                }

                onFailure(jsonObj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(response);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The dialog is dismissed on every path, including after an exception.
            dismissDialog();
        }
    }

}
