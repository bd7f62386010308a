/*
 * Animates a row of six rounded vertical bars that pulse around the view's centre line.
 * onSizeChanged lays the bars out across the width at a 10-pixel resting height. start() runs a
 * repeating animator whose value goes 0 to 1 to 0. On every start and repeat, each bar picks fresh
 * random minimum and maximum heights, and its height is interpolated between them. pause() cancels
 * the animator and returns the bars to their resting height.
 */
package com.dalderen.dynamicisland.widget.dynamic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VisualizeView extends View {


    /**
     * Per-bar height range for the current animation cycle, refreshed on each start and repeat.
     */
    class Data {
        float max;
        float min;
    }

    private final String TAG = "VisualizeView";

    private Paint mPaintLine;
    private List<RectF> mLineList = new ArrayList<RectF>();
    private List<Data> mLineDataList = new ArrayList<Data>();
    /**
     * Bar count. The RectF and Data lists are filled to this length in init and indexed together.
     */
    private int mLineSize = 6;
    private int mLineMargin = 6;
    private float mLineRadius = 0;
    private int mLineWidth = 0;

    public VisualizeView(Context context) {
        super(context);
        init();
    }

    public VisualizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VisualizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLine.setColor(Color.BLUE);
        for (int i = 0; i < mLineSize; i++) {
            mLineList.add(new RectF());
            mLineDataList.add(new Data());
        }
    }

    public void setColor(int color) {
        mPaintLine.setColor(color);
        invalidate();
    }

    ValueAnimator mValueAnimator;

    public void start() {
        // Prevents stacking a second animator while one is running. After pause() cancels it, a
        // new one is built.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            return;
        }
        // Each 450ms cycle rises and falls, so every bar grows from min to max and back before new
        // heights are drawn.
        mValueAnimator = ValueAnimator.ofFloat(0, 1, 0);
        mValueAnimator.setDuration(450);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                for (int i = 0; i < mLineSize; i++) {
                    Data data = mLineDataList.get(i);
                    // The height is interpolated and centred: min 10, max 30 and value 0.5 give
                    // 20, placed from (h - 20) / 2.
                    float height = data.min + (data.max - data.min) * percent;
                    RectF rectF = mLineList.get(i);
                    rectF.top = (getHeight() - height) / 2;
                    rectF.bottom = rectF.top + height;
                }
                invalidate();
            }
        });


        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Log.e(TAG, "onAnimationStart");
                // Ranges must be filled here before the first update. Otherwise every bar's min
                // and max stay 0 and the bars have no height.
                for (int i = 0; i < mLineSize; i++) {
                    Data data = mLineDataList.get(i);
                    data.max = getMaxHeight(getHeight(), i);
                    data.min = getMinHeight(getHeight(), i);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                for (int i = 0; i < mLineSize; i++) {
                    Data data = mLineDataList.get(i);
                    data.max = getMaxHeight(getHeight(), i);
                    data.min = getMinHeight(getHeight(), i);
                }
            }
        });
        mValueAnimator.start();
    }

    public void pause() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        for (int i = 0; i < mLineSize; i++) {
            RectF rectF = mLineList.get(i);
            rectF.top = (getHeight() - 10f) / 2f;
            rectF.bottom = rectF.top + 10f;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Splits the width into equal bars with fixed gaps: w = 66 gives (66 - 30) / 6 = 6, so
        // bars start at 0, 12, 24 and so on, and radius 3 gives them round ends.
        mLineWidth = (w - (mLineMargin * (mLineSize - 1))) / mLineSize;
        mLineRadius = mLineWidth / 2f;
        for (int i = 0; i < mLineList.size(); i++) {
            RectF rectF = mLineList.get(i);
            rectF.left = mLineWidth * i + mLineMargin * i;
            rectF.right = rectF.left + mLineWidth;
            rectF.top = (getHeight() - 10f) / 2f;
            rectF.bottom = rectF.top + 10f;
        }
    }

    private float getMaxHeight(int height, int position) {
        // The peak factor follows half a sine wave across the bars: position 0 gives 0.25 and
        // position 3 of 6 gives 0.75. A random offset of up to 20% of the height is then added or
        // subtracted, chosen by the parity of a random digit.
        float summit = (float) (Math.sin(position * 1f / mLineList.size() * Math.PI) * 0.5 + 0.25);
        return height * summit + (new Random().nextFloat() * 0.2f * height) * (new Random().nextInt(10) % 2 == 0 ? 1 : -1);
    }

    private float getMinHeight(int height, int position) {
        // Same curve but lower: 0.1 at position 0 and 0.35 at position 3, with the same kind of
        // random offset.
        float summit = (float) (Math.sin(position * 1f / mLineList.size() * Math.PI) * 0.25 + 0.1);
        return height * summit + (new Random().nextFloat() * 0.2f * height) * (new Random().nextInt(10) % 2 == 0 ? 1 : -1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mLineList.size(); i++) {
            RectF rectF = mLineList.get(i);
            canvas.drawRoundRect(rectF, mLineRadius, mLineRadius, mPaintLine);
        }
    }
}
