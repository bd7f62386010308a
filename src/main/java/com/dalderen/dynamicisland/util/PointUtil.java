package com.dalderen.dynamicisland.util;

import android.view.Gravity;

import com.dalderen.dynamicisland.info.FloatInfo;
import com.dalderen.dynamicisland.info.PointGravity;

/**
 * The point's current geometry in px, as FloatManager last applied it. Until then it holds the
 * FloatInfo defaults.
 */
public class PointUtil {

    /**
     * Converted with the system density when the class loads, before FloatManager has set
     * anything.
     */
    private static int x = SystemUtils.dip2px(FloatInfo.DEFAULT_OFFSET);
    private static int y = SystemUtils.dip2px(FloatInfo.DEFAULT_Y);
    private static int width = SystemUtils.dip2px(FloatInfo.DEFAULT_W);
    private static int height = SystemUtils.dip2px(FloatInfo.DEFAULT_H);
    /**
     * The default top-centre gravity is reported as CENTER by getPointGravity.
     */
    private static int gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

    /**
     * Edge margin in px.
     */
    public static int getX() {
        return x;
    }

    public static void setX(int x) {
        PointUtil.x = x;
    }

    /**
     * Top margin in px.
     */
    public static void setY(int y) {
        PointUtil.y = y;
    }

    public static int getWidth() {
        return width;
    }

    public static void setWidth(int width) {
        PointUtil.width = width;
    }

    public static int getHeight() {
        return height;
    }

    public static void setHeight(int height) {
        PointUtil.height = height;
    }

    public static int getGravity() {
        return gravity;
    }

    public static void setGravity(int gravity) {
        PointUtil.gravity = gravity;
    }

    /**
     * Only the exact TOP|START and TOP|END gravities count as a side; anything else is the centre.
     */
    public static PointGravity getPointGravity() {
        // The match is exact, so TOP|LEFT or any extra flag counts as centre: START and END carry
        // the relative-direction bit that LEFT and RIGHT lack.
        if (gravity == (Gravity.TOP | Gravity.START)) {
            return PointGravity.START;
        } else if (gravity == (Gravity.TOP | Gravity.END)) {
            return PointGravity.END;
        }
        return PointGravity.CENTER;
    }
}
