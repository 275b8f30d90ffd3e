/*
 * Draws outlined text by pairing this TextView with a second TextView whose paint strokes the
 * glyphs at a fixed width and dark color. The outline view is not added to any parent. Instead,
 * this view copies its text, layout params, measure specs and bounds to it, then draws it on the
 * same canvas just before its own fill, so the fill sits on top of the stroke.
 */
package com.velleto.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class StrokeTextView extends TextView {

    private final int StrokeWidth = 10;
    private final String ColorString = "#460500";
    private TextView outlineTextView = null;
    private Context mContext;

    public StrokeTextView(Context context) {
        super(context);
        this.mContext = context;
        outlineTextView = new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // The outline gets the same constructor arguments, so XML attributes such as text size
        // apply to both views.
        outlineTextView = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        outlineTextView = new TextView(context, attrs, defStyle);
        init();
    }

    /**
     * Gravity and text are copied once here. Later text changes are picked up in onMeasure.
     */
    public void init() {
        TextPaint tp1 = outlineTextView.getPaint();
        tp1.setStrokeWidth(StrokeWidth);
        tp1.setStyle(Paint.Style.STROKE);
        outlineTextView.setTextColor(Color.parseColor(ColorString));
        outlineTextView.setGravity(getGravity());
        outlineTextView.setText(getText());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence text = outlineTextView.getText();
        // Resyncs the outline text when the visible text has changed, for example after setText,
        // and requests a redraw.
        if (text == null || !text.equals(getText())) {
            outlineTextView.setText(getText());
            postInvalidate();
        }
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the stroke is drawn first, then the normal text over it.
        outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }

    /**
     * 设置字体
     *
     * @param textView
     * @param context
     */
    public static void setFontFace(TextView textView, Context context) {
        // Loads the font from assets on every call. A missing asset makes Typeface.createFromAsset
        // throw.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/weiruanfanyuan.ttf");
        textView.setTypeface(typeface);
    }
}
