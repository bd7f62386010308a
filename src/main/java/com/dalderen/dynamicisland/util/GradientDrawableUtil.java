/*
 * Builds a solid-colour rectangle drawable with each corner radius set separately. Radii are given
 * in dp and converted to pixels through SystemUtils.dip2px using the App instance.
 */
package com.dalderen.dynamicisland.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.dalderen.dynamicisland.App;

public final class GradientDrawableUtil
{
    public static Drawable buildGradientDrawable(int colorId, float leftTop, float rightTop, float leftBottom,
            float rightBottom){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // colorId is passed to ResourceUtil.getColor, not used directly as a colour value.
        gradientDrawable.setColor(ResourceUtil.getColor(colorId));

        // Radii order: top-left, top-right, bottom-right, bottom-left (x and y each)
        gradientDrawable.setCornerRadii(new float[]{
                SystemUtils.dip2px(App.getInstance(), leftTop),
                SystemUtils.dip2px(App.getInstance(), leftTop),
                SystemUtils.dip2px(App.getInstance(), rightTop),
                SystemUtils.dip2px(App.getInstance(), rightTop),
                SystemUtils.dip2px(App.getInstance(), rightBottom),
                SystemUtils.dip2px(App.getInstance(), rightBottom),
                SystemUtils.dip2px(App.getInstance(), leftBottom),
                SystemUtils.dip2px(App.getInstance(), leftBottom),
        });
        return gradientDrawable;
    }
}
