/*
 * Draws a bitmap cropped to a circle by filling a circle with a BitmapShader, so only pixels
 * inside the circle show. The intrinsic size is the bitmap's shorter side.
 */
package com.dalderen.dynamicisland.widget.dynamic;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends Drawable {
    private Paint mPaint;
    private int size;

    public CircleDrawable(Bitmap bitmap) {
        super();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint.setShader(shader);
        size = Math.min(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        // Ignores the drawable's bounds and uses the top-left square of the bitmap. Integer
        // division means a size of 101 gives centre 50 and radius 50.
        canvas.drawCircle(size / 2, size / 2, size / 2, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Nothing is drawn outside the circle, so the result is never fully opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
