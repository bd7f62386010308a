/*
 * Image view whose corners are rounded by a radius read from the CircleImageViewV2 radius
 * attribute or set later through setRadius. On API 21 and above the rounding comes from a
 * rounded-rectangle outline provider with clip-to-outline turned on, and the view draws normally.
 * Below API 21, draw clips the canvas to a Path that setRadius rebuilds. setRadius is the single
 * place where both mechanisms are set up, so a radius change only takes effect through it.
 */
package com.dalderen.dynamicisland.widget.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalderen.dynamicisland.R;

public class RoundImageView extends AppCompatImageView {

    /**
     * Radius in whole pixels; 0 means the corners are left square.
     */
    private int mRadius;
    /**
     * Clip path used only by draw below API 21; setRadius rebuilds it whenever the radius is
     * nonzero.
     */
    private Path mPath;
    private RectF mRectF;
    /**
     * Created once and reused; its getOutline reads mRadius and the current size on every query,
     * so it follows later radius and size changes without being rebuilt.
     */
    private ViewOutlineProvider viewOutlineProvider;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleImageViewV2);
        // The dimension is truncated to whole pixels, and it defaults to 0 (no rounding).
        mRadius = (int) ta.getDimension(R.styleable.CircleImageViewV2_radius, 0);
        ta.recycle();

        // Here mRadius already equals the value passed, so radiusChange is false and
        // invalidateOutline is skipped, while the path and outline are still set up.
        setRadius(mRadius);
    }

    public void setRadius(int radius) {
        // Compared before mRadius is overwritten so the outline is invalidated only when the
        // radius actually differs.
        boolean radiusChange = radius != mRadius;
        //设置新的圆角
        mRadius = radius;

        if (mPath == null){
            mPath = new Path();
        }

        if (mRectF == null){
            mRectF =  new RectF();
        }

        // A radius of 0 only turns off outline clipping and leaves the old path as it was; draw
        // ignores the path because it checks mRadius > 0.
        if (0 == mRadius) {//还原
            if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                setClipToOutline(false);
            }
        } else {
            if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                if (viewOutlineProvider == null) {
                    viewOutlineProvider = new ViewOutlineProvider() {// 制造一个裁减轮廓
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRoundRect(0, 0, getWidth(), getHeight(), mRadius);
                        }
                    };
                }
                setOutlineProvider(viewOutlineProvider);
                setClipToOutline(true);
            }

            // The path takes the size the view has when setRadius runs; for example a 200x100 view
            // with radius 16 gives a rounded rectangle (0,0,200,100) with 16 px corners.
            mRectF.set(0, 0, getWidth(), getHeight());
            mPath.reset();
            mPath.addRoundRect(mRectF, mRadius, mRadius, Path.Direction.CW);
        }
        if (radiusChange && Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)
            invalidateOutline();
    }

    @Override
    public void draw(Canvas canvas) {

        boolean isSave = false;
        // Only pre-API-21 clips the canvas; newer APIs rely on the outline clip set up in
        // setRadius.
        if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT && mRadius > 0) {
            isSave = true;
            // Saving before the clip and restoring after super.draw keeps the clip from affecting
            // anything drawn later on the same canvas.
            canvas.save();
            canvas.clipPath(mPath);
        }

        super.draw(canvas);

        if (isSave)
            canvas.restore();
    }
}
