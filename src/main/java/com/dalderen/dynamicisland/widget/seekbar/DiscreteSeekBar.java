/*
 * Custom View that maps the touch x position along the padded track to a whole number from 0 to
 * 100, then draws the track, the progress part and the thumb from that value. Touches pass through
 * onTouchEvent to progressAt and then to the private setProgress, which clamps the value, skips
 * unchanged ones and notifies the listener; setProgress(int) called from code reports fromUser =
 * false. The track is inset by the thumb radius at both ends, so the thumb stays inside the view
 * at 0 and at 100.
 */
package com.dalderen.dynamicisland.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalderen.dynamicisland.util.SystemUtils;

/**
 * Seek bar from 0 to 100 drawn as a thin rounded track with a white progress part and a round
 * thumb. Dragging reports fromUser = true between onStartTrackingTouch and onStopTrackingTouch.
 */
public class DiscreteSeekBar extends View {

    /**
     * Upper bound of the progress, and also the divisor in progressAt and onDraw.
     */
    private static final int MAX = 100;

    private Paint mTrackPaint;
    private Paint mProgressPaint;
    /**
     * Stays within 0..MAX, because its only write comes after the clamp in setProgress.
     */
    private int mProgress = 0;
    private int mTrackHeight;
    private int mThumbRadius;
    private OnProgressChangeListener mListener;

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public DiscreteSeekBar(Context context) {
        super(context);
        init();
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The progress paint is shared by the filled track and the thumb, so the two always have the
     * same colour.
     */
    private void init() {
        mTrackHeight = SystemUtils.dip2px(getContext(), 4);
        mThumbRadius = SystemUtils.dip2px(getContext(), 6);
        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setColor(Color.parseColor("#4DFFFFFF"));
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(Color.WHITE);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Values are clamped to 0..100; the listener hears only real changes.
     */
    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        // Touches past either end land here: a finger left of the track gives a negative value,
        // which ends at 0.
        progress = Math.max(0, Math.min(MAX, progress));
        // An equal value returns before invalidate and the callback, so a drag that stays on one
        // step reports it only once.
        if (progress == mProgress) {
            return;
        }
        mProgress = progress;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is the thumb diameter plus the vertical padding; the width takes the
        // size offered by the parent.
        int height = resolveSize(mThumbRadius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the island's gesture handling from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Start is reported before the first value, so fromUser changes from touch come
                // between a start and a stop.
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                setProgress(progressAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift position is also applied before stop is reported, and CANCEL is handled
                // as a lift, keeping its last x.
                setProgress(progressAt(event.getX()), true);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float trackStart() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    /**
     * Example: with no padding, a width of 212 px and a 6 px thumb radius, the track runs from 6
     * to 206 (length 200), so x = 106 gives round(100 / 200 * 100) = 50. A zero or negative length
     * (the view is not laid out yet, or is too narrow) keeps the current value.
     */
    private int progressAt(float x) {
        float length = trackEnd() - trackStart();
        if (length <= 0) {
            return mProgress;
        }
        return Math.round((x - trackStart()) / length * MAX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = trackStart();
        float end = trackEnd();
        // Vertical centre of the area inside the top and bottom padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = mTrackHeight / 2f;
        // With the numbers above, progress 50 puts the thumb at 6 + 200 * 50 / 100 = 106, the same
        // x that produced 50.
        float thumbX = start + (end - start) * mProgress / MAX;
        // Drawn in the order track, filled part, thumb, so each one paints over the one before it.
        canvas.drawRoundRect(start, cy - half, end, cy + half, half, half, mTrackPaint);
        canvas.drawRoundRect(start, cy - half, thumbX, cy + half, half, half, mProgressPaint);
        canvas.drawCircle(thumbX, cy, mThumbRadius, mProgressPaint);
    }
}
