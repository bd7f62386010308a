/*
 * Draws a horizontal battery icon: a rounded body outline, a small cap on the right, and an inner
 * bar whose width follows the charge level. onMeasure turns the measured size into the outline,
 * cap and bar rectangles and attaches a gradient shader to the body and bar paints. onDraw only
 * sets the bar's right edge from the level and paints. setBattery changes the level, and
 * showLowBattery switches both paints to another single-colour gradient that later measures keep.
 */
package com.dalderen.dynamicisland.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dalderen.dynamicisland.R;
import com.dalderen.dynamicisland.util.ResourceUtil;
import com.dalderen.dynamicisland.util.SystemUtils;

/**
 * @Describe 仿系统电池背景View
 */
public class BatteryView extends View {

    private static final float GAP_OF_SHAPE_BODY = 0f;// 电池内芯和外框上、右的空隙

    /**
     * This value is in raw pixels rather than dp. It is both the outline stroke width and the
     * inset of the outline from the top-left corner.
     */
    private static final float OUTLINE_THICKNESS = 4f; // 电池外框宽度

    // 电池头部宽度
    private static final float CAP_WIDTH = SystemUtils.dip2px(1);

    // 电池头部高度
    private static final float CAP_HEIGHT = SystemUtils.dip2px(6); // 电池头部高度

    // 外围圆角矩形圆角大小
    private static final float ROUND_CORNER_RADIUS = SystemUtils.dip2px(5);

    private RectF outlineRect; // 绘制外围圆角矩形RectF
    private RectF mCapRect;// 绘制电池头部长方形RectF

    private int mWidth, mHeight; // 测量宽高
    private int mBattery = 20; // 电池电量

    private LinearGradient mLinearGradient; // 内部条形覆盖色彩渐变
    private Paint mPowerPaint; // 画内部当前电量的画笔
    private boolean mIsShowLowBatteryOnly; // 只显示低电量
    private final Path mCapPath = new Path();

    private final Path mOuterPath = new Path(); // 中间矩形的path


    /**
     * Corner radii as x/y pairs for top-left, top-right, bottom-right and bottom-left, so only the
     * cap's right-hand corners are rounded.
     */
    private final float[] mCapRadius = {0, 0, SystemUtils.dip2px(1.5f), SystemUtils.dip2px(1.5f), SystemUtils.dip2px(1.5f), SystemUtils.dip2px(1.5f), 0, 0};


    private Paint batteryBodyPainter;
    private Paint batteryHeadPainter;

    // 电量视图
    private RectF batteryRect;

    private final float[] mPowerRadius = {ROUND_CORNER_RADIUS, ROUND_CORNER_RADIUS, ROUND_CORNER_RADIUS, ROUND_CORNER_RADIUS, ROUND_CORNER_RADIUS, ROUND_CORNER_RADIUS, ROUND_CORNER_RADIUS, ROUND_CORNER_RADIUS};

    /**
     * Bar width at 100%, from the outline's left edge to its right edge; it is set in onMeasure.
     */
    private float fullPowerWidth;

    private int left;

    private int top;


    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 电池外框画笔
        batteryBodyPainter = new Paint();
        batteryBodyPainter.setColor(ResourceUtil.getColor(R.color.color_2CBF6C));

        batteryBodyPainter.setAntiAlias(true);
        batteryBodyPainter.setStyle(Paint.Style.STROKE);
        batteryBodyPainter.setStrokeWidth(OUTLINE_THICKNESS);

        // 电池头部画笔
        batteryHeadPainter = new Paint();
        batteryHeadPainter.setColor(Color.parseColor("#02DE5E"));
        batteryHeadPainter.setAntiAlias(true);
        batteryHeadPainter.setStyle(Paint.Style.FILL);


        // 电量画笔
        mPowerPaint = new Paint();
        mPowerPaint.setAntiAlias(true);
        mPowerPaint.setColor(ResourceUtil.getColor(R.color.color_3C83FA));
        mPowerPaint.setStyle(Paint.Style.FILL);

        outlineRect = new RectF();
        outlineRect.left = OUTLINE_THICKNESS;
        outlineRect.top = OUTLINE_THICKNESS;

        mCapRect = new RectF();

        batteryRect = new RectF();


    }

    public void setBattery(int battery) {
        this.mBattery = battery;
        invalidate();
    }

    public int getBattery() {
        return mBattery;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Leaves room on the right for the outline stroke, the cap and a 1dp gap. Example at
        // density 2 and width 100: 100 - 0 - 4 - 2 - 2 = 92, so the cap spans 94 to 100.
        outlineRect.right = mWidth - GAP_OF_SHAPE_BODY - OUTLINE_THICKNESS - CAP_WIDTH - SystemUtils.dip2px(1);
        outlineRect.bottom = mHeight - GAP_OF_SHAPE_BODY - OUTLINE_THICKNESS;

        mCapRect.left = outlineRect.right + SystemUtils.dip2px(1);
        mCapRect.top = mHeight / 2f - CAP_HEIGHT / 2f;
        mCapRect.right = mWidth;
        mCapRect.bottom = mHeight / 2f + CAP_HEIGHT / 2f;

        batteryRect.left = outlineRect.left;
        batteryRect.top = outlineRect.top;
        batteryRect.bottom = outlineRect.bottom;

        left = mWidth/2 - 8;
        top = mHeight / 2 - 8;

        // Continuing the example, 92 - 0 - 4 = 88 pixels for a full bar.
        fullPowerWidth = outlineRect.right - GAP_OF_SHAPE_BODY - batteryRect.left;
        // Once low-battery mode is on, the low-battery gradient is kept and only reattached below.
        if(!mIsShowLowBatteryOnly){
            mLinearGradient = new LinearGradient(0,
                    mHeight / 2f,
                    mWidth,
                    mHeight / 2f,
                    new int[]{Color.parseColor("#02DE5E"), Color.parseColor("#02DE5E")
                    }, new float[]{0f, 1f},
                    Shader.TileMode.CLAMP); // 水平从左到右

        }

        // Both stops share one colour, so the shader paints a solid colour and takes the place of
        // the colours given to these paints in the constructor.
        mPowerPaint.setShader(mLinearGradient); // 设置渐变色
        batteryBodyPainter.setShader(mLinearGradient); // 设置渐变色

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Negative levels are drawn as 50. The bar's right edge lies level / 100 of the full width
        // past its left edge: in the example, 50 gives 0.5 * 88 + 4 = 48.
        int battery = mBattery < 0 ? 50 : mBattery;
        /**** 绘制电量 ****/
        batteryRect.right = (battery / 100f) * fullPowerWidth + batteryRect.left;
        mCapPath.reset();
        // The cap lies outside the outline, so it is drawn before the clip below, which would
        // otherwise hide it.
        mCapPath.addRoundRect(mCapRect, mCapRadius, Path.Direction.CCW);
        canvas.drawPath(mCapPath, batteryHeadPainter);

        mOuterPath.reset();
        mOuterPath.addRoundRect(outlineRect, mPowerRadius, Path.Direction.CCW);
        // With the clip in place, only the inner half of the centred outline stroke shows and the
        // square bar takes the rounded corners. Levels above 100 are cut off at the outline.
        canvas.clipPath(mOuterPath);
        canvas.drawPath(mOuterPath, batteryBodyPainter);
        // Drawn last, so it covers the inner part of the stroke where the two overlap.
        canvas.drawRect(batteryRect, mPowerPaint);
    }


    /**
     * Switches to red permanently; nothing shown here clears the flag. The new gradient goes to
     * the paints at once, and onMeasure keeps it.
     */
    public void showLowBattery(int battery) {
        int color = Color.parseColor("#FA5151");
        this.mBattery = battery;
        this.mIsShowLowBatteryOnly = true;

        batteryHeadPainter.setColor(color);
        mLinearGradient = new LinearGradient(0,
                mHeight / 2f,
                mWidth,
                mHeight / 2f,
                new int[]{color, color
                }, new float[]{0f, 1f},
                Shader.TileMode.CLAMP); // 水平从左到右
        mPowerPaint.setShader(mLinearGradient);
        batteryBodyPainter.setShader(mLinearGradient);
        invalidate();
    }

}
