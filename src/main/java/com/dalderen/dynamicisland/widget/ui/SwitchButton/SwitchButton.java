/*
 * Draws a two-state toggle entirely in onDraw. The track is a pill filled with one of two colours
 * chosen by isChecked(), and a white circle is pinned to its right end when checked or its left
 * end when not. CompoundButton does the click toggling, the setChecked override forces a redraw
 * after a change, and onMeasure defaults the size to 48×28dp unless the parent's spec decides
 * otherwise.
 */
package com.dalderen.dynamicisland.widget.ui.SwitchButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.dalderen.dynamicisland.util.SystemUtils;

/**
 * iOS-style switch: a rounded track, green when checked and grey when not, with a white thumb on
 * the checked (right) or unchecked (left) end. A click toggles it through CompoundButton.
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = 0xFF2CBF6C;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    /**
     * One anti-aliased paint serves both the track and the thumb, so onDraw must set the colour
     * right before each shape it draws.
     */
    private Paint mPaint;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setClickable(true);
        // With no background, only what onDraw paints shows, so no default button drawable appears
        // behind the track.
        setBackground(null);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Schedules onDraw so the colour and thumb side follow a change made from code, not only
        // one made by a click.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // resolveSize keeps the dp default unless the spec is EXACTLY, which uses the given size,
        // or AT_MOST with a smaller limit, which caps it. These values replace what
        // super.onMeasure set.
        setMeasuredDimension(resolveSize(SystemUtils.dip2px(getContext(), 48), widthMeasureSpec),
                resolveSize(SystemUtils.dip2px(getContext(), 28), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding that eats the whole view would give an empty or inverted track, so nothing is
        // drawn.
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the inner height as the corner radius makes both ends semicircles; for example, h =
        // 84px gives a radius of 42.
        float radius = h / 2f;
        mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(left, top, left + w, top + h, radius, radius, mPaint);

        // The thumb sits 2dp inside the track.
        float inset = SystemUtils.dip2px(getContext(), 2);
        // The thumb is the end cap shrunk by the inset; if dip2px gives 6px, a 42px cap yields a
        // 36px thumb.
        float thumbRadius = radius - inset;
        // The centre is one radius in from the chosen end, so the thumb is concentric with that
        // cap. With w = 144, h = 84 and no padding, it is 102 when checked and 42 when not.
        float cx = isChecked() ? left + w - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }
}
