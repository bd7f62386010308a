/*
 * Mutable holder for a window's size, margins, gravity and one flag, with plain getters and
 * setters. Every number starts at zero except gravity, which is top and centred, and fakeMusicShow
 * starts true. A default-constructed object therefore describes a zero-size window at the top
 * centre.
 */
package com.dalderen.dynamicisland.window;

import android.view.Gravity;

/**
 * Window geometry in px posted on SimpleEventBus for the island service to apply.
 */
public class LayoutSize {
    private int width;
    private int height;
    private int marginHor;
    private int marginVer;
    /**
     * The vertical and horizontal bits are OR-ed into one int; a reader can split them again with
     * Gravity's vertical and horizontal masks.
     */
    private int gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    private boolean fakeMusicShow = true;

    public LayoutSize() {
    }

    /**
     * Sets only the size: the margins stay 0 and the gravity and flag keep their defaults.
     */
    public LayoutSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMarginHor() {
        return marginHor;
    }

    public void setMarginHor(int marginHor) {
        this.marginHor = marginHor;
    }

    public int getMarginVer() {
        return marginVer;
    }

    public void setMarginVer(int marginVer) {
        this.marginVer = marginVer;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public boolean isFakeMusicShow() {
        return fakeMusicShow;
    }

    public void setFakeMusicShow(boolean fakeMusicShow) {
        this.fakeMusicShow = fakeMusicShow;
    }
}
