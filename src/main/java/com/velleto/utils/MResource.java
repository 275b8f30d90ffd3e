/*
 * Looks up resource ids by name in the context's own package, with one method per resource type.
 * This lets code find layouts, views, drawables, styles, strings and xml without compile-time R
 * references.
 */
package com.velleto.utils;

import android.content.Context;

public class MResource {
    private Context mContext;

    public MResource(Context context) {
        mContext = context;
    }

    /**
     * Like every method here, this returns 0 when no resource of that name and type exists, as
     * getIdentifier does.
     */
    public int getLayoutId(String layoutName) {
        return mContext.getResources().getIdentifier(layoutName, "layout",
                mContext.getPackageName());
    }

    public int getResId(String ResourceName) {
        return mContext.getResources().getIdentifier(ResourceName, "id",
                mContext.getPackageName());
    }

    public int getResDraw(String ResourceName) {
        return mContext.getResources().getIdentifier(ResourceName, "drawable",
                mContext.getPackageName());
    }

    public int getResStyle(String ResourceName) {
        return mContext.getResources().getIdentifier(ResourceName, "style",
                mContext.getPackageName());
    }

    public int getResStyleable(String ResourceName) {
        return mContext.getResources().getIdentifier(ResourceName, "styleable",
                mContext.getPackageName());
    }

    public int getResStr(String ResourceName) {
        return mContext.getResources().getIdentifier(ResourceName, "string",
                mContext.getPackageName());
    }

    public int getResXml(String ResourceName) {
        return mContext.getResources().getIdentifier(ResourceName, "xml",
                mContext.getPackageName());
    }
}
