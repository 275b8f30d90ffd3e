package com.velleto.utils;

import android.content.Context;

public class MResource {
    private Context mContext;

    public MResource(Context context) {
        mContext = context;
    }

    public int getLayoutId(String layoutName) {
        int resId = mContext.getResources().getIdentifier(layoutName, "layout",
                mContext.getPackageName());
        return resId;
    }

    public int getResId(String ResourceName) {
        int resId = mContext.getResources().getIdentifier(ResourceName, "id",
                mContext.getPackageName());
        return resId;
    }

    public int getResDraw(String ResourceName) {
        int resId = mContext.getResources().getIdentifier(ResourceName, "drawable",
                mContext.getPackageName());
        return resId;
    }

    public int getResStyle(String ResourceName) {
        int resId = mContext.getResources().getIdentifier(ResourceName, "style",
                mContext.getPackageName());
        return resId;
    }

    public int getResStyleable(String ResourceName) {
        int resId = mContext.getResources().getIdentifier(ResourceName, "styleable",
                mContext.getPackageName());
        return resId;
    }

    public int getResStr(String ResourceName) {
        int resId = mContext.getResources().getIdentifier(ResourceName, "string",
                mContext.getPackageName());
        return resId;
    }

    public int getResXml(String ResourceName) {
        int resId = mContext.getResources().getIdentifier(ResourceName, "xml",
                mContext.getPackageName());
        return resId;
    }
}
