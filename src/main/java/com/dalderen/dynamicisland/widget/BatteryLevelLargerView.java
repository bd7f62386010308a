/*
 * Draws a circular battery gauge: a filled rounded background, the numeric level centred on it,
 * and a stroked ring arc whose length follows the level. One shared Paint is reconfigured step by
 * step inside onDraw, so the fill, text and arc must be drawn in that order. setLevel stores the
 * value and asks for a redraw, and onSizeChanged supplies the dimensions every drawing step uses.
 */
package com.dalderen.dynamicisland.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dalderen.dynamicisland.util.SystemUtils;

public class BatteryLevelLargerView extends View {
    private Paint mPaint;
    private Rect mRect;
    private int mHeight = 0;
    private int mWidth = 0;
    private int mLevel = 0;
    /**
     * Ring thickness in pixels. The background is inset by half of it and the arc by all of it, so
     * the stroke stays inside the view.
     */
    private int mStrokeWidth = 0;


    public BatteryLevelLargerView(Context context) {
        super(context);
        init();
    }

    public BatteryLevelLargerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BatteryLevelLargerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BatteryLevelLargerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        initPaint();
        mRect = new Rect();
    }

    private void initPaint() {
        mPaint = new Paint();
        mStrokeWidth = SystemUtils.dip2px(4.6f);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
        mWidth = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Style is reset to FILL on every pass because the arc step below leaves the shared paint
        // in STROKE.
        mPaint.setStyle(Paint.Style.FILL);//填充
        mPaint.setColor(Color.parseColor("#083F26"));
        canvas.drawRoundRect(mStrokeWidth / 2f, mStrokeWidth / 2f, mWidth - mStrokeWidth / 2f, mHeight - mStrokeWidth / 2f, mWidth / 2f, mHeight / 2f, mPaint);

        mPaint.setColor(Color.parseColor("#2FE476"));
        int textSize = SystemUtils.dip2px(16);
        mPaint.setTextSize(textSize);
        mPaint.setStrokeWidth(SystemUtils.dip2px(1));
        String text = mLevel + "";
        mPaint.getTextBounds(text, 0, text.length(), mRect);
        // The baseline is pushed down by half the measured text height so the digits sit
        // vertically centred.
        canvas.drawText(text, mWidth / 2f, (mHeight + mRect.height()) / 2f, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        // Multiplying before the float division keeps whole levels exact: level 25 gives 9000 /
        // 100f = 90 degrees, a quarter ring starting at the top (-90) and running clockwise.
        float sweepAngle = mLevel * 360 / 100f;
        canvas.drawArc(mStrokeWidth, mStrokeWidth, mWidth - mStrokeWidth, mHeight - mStrokeWidth, -90, sweepAngle, false, mPaint);
    }

    public void setLevel(int level) {
        mLevel = level;
        invalidate();
    }
}
