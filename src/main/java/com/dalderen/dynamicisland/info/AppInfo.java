/*
 * Plain holder of one app's icon, label and package name; each field stays null until its setter
 * runs.
 */
package com.dalderen.dynamicisland.info;

import android.graphics.drawable.Drawable;

/**
 * An installed launcher app as listed on the app-notification screen.
 */
public class AppInfo {
    private Drawable icon;
    private String name;
    /**
     * No equals or hashCode, so two instances with the same package name still count as different
     * objects in collections.
     */
    private String packageName;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
