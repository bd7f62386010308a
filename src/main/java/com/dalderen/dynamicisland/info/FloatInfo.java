/*
 * Stores the point's position, edge offset, top margin, width and height as ints in
 * SharedPreferences through SharedPreferencesUtils, one key each, with no cached copy. One lazily
 * created instance serves every caller. getType() and getX() only forward to getPosition() and
 * getOffset(). Setters write straight through, so the next getter reads back what was set.
 */
package com.dalderen.dynamicisland.info;

import com.dalderen.dynamicisland.util.SharedPreferencesUtils;

/**
 * The point's saved settings in dp. Every getter reads the stored value, so changes saved
 * elsewhere under the same keys are seen at once.
 */
public class FloatInfo {

    /**
     * Used when a key was never saved: centre position, 1 dp offset and top margin, and a 35 by 35
     * dp point.
     */
    public static final int DEFAULT_POSITION = 1;
    public static final int DEFAULT_OFFSET = 1;
    public static final int DEFAULT_Y = 1;
    public static final int DEFAULT_W = 35;
    public static final int DEFAULT_H = 35;

    /**
     * Stored values are found by these strings; changing one makes its getter fall back to the
     * default.
     */
    private static final String KEY_POSITION = "FLOAT_position_KEY";
    private static final String KEY_OFFSET = "FLOAT_offset_KEY";
    private static final String KEY_Y = "FLOAT_y_KEY";
    private static final String KEY_W = "FLOAT_w_KEY";
    private static final String KEY_H = "FLOAT_h_KEY";

    private static FloatInfo instance;

    /**
     * Synchronized so that two threads calling at the same time cannot create two instances.
     */
    public static synchronized FloatInfo getInstance() {
        if (instance == null) {
            instance = new FloatInfo();
        }
        return instance;
    }

    /**
     * 0 start, 1 centre, 2 end.
     */
    public int getPosition() {
        return SharedPreferencesUtils.getIntParam(KEY_POSITION, DEFAULT_POSITION);
    }

    /**
     * Same as getPosition().
     */
    public int getType() {
        return getPosition();
    }

    /**
     * No range check here: a value outside 0 to 2 is stored and read back unchanged.
     */
    public void setPosition(int position) {
        SharedPreferencesUtils.setParam(KEY_POSITION, position);
    }

    /**
     * Edge margin in dp.
     */
    public int getOffset() {
        return SharedPreferencesUtils.getIntParam(KEY_OFFSET, DEFAULT_OFFSET);
    }

    /**
     * Same as getOffset().
     */
    public int getX() {
        return getOffset();
    }

    public void setOffset(int offset) {
        SharedPreferencesUtils.setParam(KEY_OFFSET, offset);
    }

    /**
     * Top margin in dp.
     */
    public int getY() {
        return SharedPreferencesUtils.getIntParam(KEY_Y, DEFAULT_Y);
    }

    public void setY(int y) {
        SharedPreferencesUtils.setParam(KEY_Y, y);
    }

    public int getW() {
        return SharedPreferencesUtils.getIntParam(KEY_W, DEFAULT_W);
    }

    public void setW(int w) {
        SharedPreferencesUtils.setParam(KEY_W, w);
    }

    public int getH() {
        return SharedPreferencesUtils.getIntParam(KEY_H, DEFAULT_H);
    }

    public void setH(int h) {
        SharedPreferencesUtils.setParam(KEY_H, h);
    }

    @Override
    public String toString() {
        // Each getter reads the store again, so the text shows the values saved at that moment.
        return "FloatInfo{position=" + getPosition() + ", offset=" + getOffset() + ", y=" + getY()
                + ", w=" + getW() + ", h=" + getH() + "}";
    }
}
