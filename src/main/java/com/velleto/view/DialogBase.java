/*
 * Base dialog shared by these views. It blocks dismissal on outside touch, applies the language
 * setting through MultiLanguageUtil, and offers setFullScreen to stretch the window to full width.
 * The context is expected to be an Activity, because getActivity and dismiss cast it.
 */
package com.velleto.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.velleto.utils.DensityUtils;
import com.velleto.utils.MultiLanguageUtil;

public class DialogBase extends Dialog {
    Context mContext;

    public DialogBase(Context context) {
        super(context);
        mContext = context;

        setCanceledOnTouchOutside(false);
        //设置屏幕中的控件
        setFullScreen();
        MultiLanguageUtil.setLanguage(mContext);
    }

    public DialogBase(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;

        setCanceledOnTouchOutside(false);

        MultiLanguageUtil.setLanguage(mContext);
    }

    public Activity getActivity(){
        return (Activity)mContext;
    }

    @Override
    public void dismiss() {
        Activity act = (Activity) mContext;
        // Dismissal is skipped while the Activity is finishing or destroyed, so a late callback
        // that calls dismiss does nothing then.
        if (!act.isDestroyed() && !act.isFinishing()) {
            super.dismiss();
        }
    }

    /**
     * 设置屏幕布局，以及控件的蓝图
     */
    public void setFullScreen() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // This CENTER gravity replaces the BOTTOM gravity set above once the attributes are
        // applied.
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        // All four paddings are zero, which removes the decor view's inset around the content.
        dialogWindow.getDecorView().setPadding(DensityUtils.dip2px(mContext, 0)
                , DensityUtils.dip2px(mContext, 0)
                , DensityUtils.dip2px(mContext, 0)
                , DensityUtils.dip2px(mContext, 0));

        // Width is always full. Height wraps the content in portrait and fills the screen in
        // landscape.
        if (DensityUtils.isScreenOriatationPortrait(mContext)) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        dialogWindow.setAttributes(lp);
    }

}
