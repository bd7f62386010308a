/* Stand-in for the BubbleSeekBar library (not served by any registry here): only the members this app calls. */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A plain horizontal seek bar over the fixed range 0..100: a track, its filled part and a round
 * thumb. Dragging and setProgress both report to the listener.
 */
public class BubbleSeekBar extends View {

    private static final int TRACK_COLOR = 0xFFD4D4D4;
    private static final int PROGRESS_COLOR = 0xFF3C83FA;

    private static final float MIN = 0;
    private static final float MAX = 100;
    private float mProgress;
    private final float mThumbRadius;
    private final float mTrackHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressChangedListener mListener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub passes the attributes only to View and reads none of the library's own bsb_
     * attributes (such as min, max, progress or colours), which the real BubbleSeekBar takes from
     * XML, so any set in a layout have no effect here.
     */
    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 8 * density;
        mTrackHeight = 3 * density;
    }

    public int getProgress() {
        return Math.round(mProgress);
    }

    public float getMin() {
        return MIN;
    }

    public float getMax() {
        return MAX;
    }

    /**
     * Clamps to the range, then tells the listener as the library does: onProgressChanged, then
     * getProgressOnFinally.
     */
    public void setProgress(float progress) {
        mProgress = Math.max(MIN, Math.min(MAX, progress));
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, getProgress(), mProgress);
            mListener.getProgressOnFinally(this, getProgress(), mProgress);
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(mThumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float getTrackLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float getTrackRight() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getTrackLeft();
        float right = getTrackRight();
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float thumbX = left + (right - left) * (mProgress - MIN) / (MAX - MIN);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mTrackHeight);
        mPaint.setColor(TRACK_COLOR);
        canvas.drawLine(thumbX, cy, right, cy, mPaint);
        mPaint.setColor(PROGRESS_COLOR);
        canvas.drawLine(left, cy, thumbX, cy, mPaint);
        canvas.drawCircle(thumbX, cy, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                dragTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mListener != null) {
                    mListener.getProgressOnActionUp(this, getProgress(), mProgress);
                    mListener.getProgressOnFinally(this, getProgress(), mProgress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void dragTo(float x) {
        float left = getTrackLeft();
        float right = getTrackRight();
        float fraction = right > left ? (x - left) / (right - left) : 0;
        float progress = Math.max(MIN, Math.min(MAX, MIN + fraction * (MAX - MIN)));
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();
            if (mListener != null) {
                mListener.onProgressChanged(this, getProgress(), mProgress);
            }
        }
    }

    public interface OnProgressChangedListener {

        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }
}
