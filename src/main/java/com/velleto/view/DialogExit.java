/*
 * One dialog class serves two uses: an exit confirmation, optionally an underage rest notice
 * without a cancel button, and a permission prompt. mIsExit selects the mode. The first
 * constructor always sets it true, and the second sets it from isCancelable. In exit mode the
 * confirm button records the game exit; in permission mode it requests phone-state and storage
 * permissions and closes, and the dismissal then runs the supplied Runnable.
 */
package com.velleto.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.velleto.utils.LoadUtils;
import com.velleto.utils.MResource;

public class DialogExit extends DialogBase implements View.OnClickListener, DialogInterface.OnDismissListener {
    private Button mCancelBt;
    private MResource mResource;

    private Context mContext;
    private static final String TAG = "DialogExit";
    /**
     * Mode flag, read by initView, onClick and onDismiss.
     */
    private boolean mIsExit = true;
    private Runnable mPermissionSuccess;
    private TextView mTextView;
    private boolean mIsUnderage = false;

    /**
     * 退出游戏弹窗dialog
     */
    public DialogExit(Context context, boolean isUnderage) {
        super(context, new MResource(context).getResStyle("cz_style_dialog"));
        mResource = new MResource(context);
        mContext = context;
        setCancelable(false);
        mIsUnderage = isUnderage;
        mIsExit = true;
    }

    /**
     * SDK权限弹窗
     *
     * @param context
     * @param isCancelable    是否可以取消弹窗
     * @param permissionEvent 取消弹窗之后的操作
     */
    public DialogExit(Context context, boolean isCancelable, Runnable permissionEvent) {
        super(context, new MResource(context).getResStyle("cz_style_dialog"));
        mResource = new MResource(context);
        mContext = context;
        mPermissionSuccess = permissionEvent;
        // The dismiss listener is registered only in this constructor, so the Runnable can run
        // only for permission prompts.
        setOnDismissListener(this);
        setCancelable(isCancelable);
        // A cancelable prompt is treated as exit mode. Passing true here makes the confirm button
        // record an exit, and the Runnable never runs.
        mIsExit = isCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mResource.getLayoutId("cz_dialog_exit"));
        initView();
    }

    private void initView() {
        setFullScreen();
        mTextView = findViewById(mResource.getResId("cz_dialog_title"));
        mCancelBt = findViewById(mResource.getResId("bt_exit_cancel"));
        mCancelBt.setOnClickListener(this);
        Button okBt = findViewById(mResource.getResId("bt_exit_exit"));
        okBt.setOnClickListener(this);
        mCancelBt.setVisibility(View.VISIBLE);
        // Permission mode swaps the title and both button labels; exit mode keeps the layout's
        // texts.
        if (!mIsExit) {
            mTextView.setText("游戏需要获取您设备码信息");
            mCancelBt.setText("狠心拒绝");
            okBt.setText("确定");
        }
        // The underage text is applied last, so it overrides the title set above and hides the
        // cancel button.
        if (mIsUnderage) underage();
    }

    private void underage() {
        mTextView.setText("好好学习，天天向上，你的游戏时长已到，请注意休息");
        mCancelBt.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mResource.getResId("bt_exit_cancel")) {
            dismiss();
        } else if (v.getId() == mResource.getResId("bt_exit_exit")) {
            if (mIsExit) {
                LoadUtils.recordExitGame(true);
            } else {
                // Request code 1 is passed to the Activity, which receives the grant result in its
                // own permission callback.
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                dismiss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        //取消权限窗事件，校验权限
        if (!mIsExit && mPermissionSuccess != null) {
            mPermissionSuccess.run();
        }
    }
}
