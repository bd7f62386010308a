/*
 * Picasso Transformation that crops the centred square out of the source, paints it through a
 * clamped shader into a circle of the same size, and recycles both bitmaps it no longer needs.
 */
package com.dalderen.dynamicisland.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to a centred circle (used for the avatar).
 */
public class CircleTransform implements Transformation {

    public CircleTransform(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // Picasso expects the source to be recycled when a new bitmap is returned. createBitmap
        // can return the source itself when the crop covers all of it, and in that case it must
        // not be recycled.
        if (squared != source) {
            source.recycle();
        }
        // getConfig can return null for some bitmap formats, and ARGB_8888 keeps the corners
        // outside the circle transparent.
        Bitmap.Config config = squared.getConfig() != null ? squared.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap circle = Bitmap.createBitmap(size, size, config);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        new Canvas(circle).drawCircle(r, r, r, paint);
        squared.recycle();
        return circle;
    }

    @Override
    public String key() {
        // Picasso adds this key to its cache key, so every instance counts as the same
        // transformation.
        return "circle";
    }
}
