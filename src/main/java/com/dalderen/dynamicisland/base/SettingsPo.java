/*
 * Holds app settings: a per-package map, a per-package skip count and several on/off flags, all
 * saved to one fixed file name. saveToFile and loadFromFile are thin wrappers that pass that name
 * to BasePo. The getters return the live maps, so changes made through them only reach disk on the
 * next saveToFile.
 */
package com.dalderen.dynamicisland.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SettingsPo extends BasePo {

    /**
     * Static, so it is not part of the serialized data, and every instance reads and writes the
     * same file.
     */
    private static String FILE_NAME_SETTINGS_PO = "FILE_NAME_SETTINGS_PO";

    private Map<String, Integer> mDisabledPkgMap = new HashMap<>();
    private Map<String, Integer> mPackageSkipCount = new HashMap<>();

    private boolean mHideInRecent;
    /**
     * Field initializers do not run when an object is deserialized, so a loaded instance takes
     * this flag from the file, and it is false if the file was written before this field existed.
     */
    private boolean mTipWhenSkip = true;

    private boolean mAutoLoginWx;
    private boolean mAutoLoginQQ;
    private boolean mAutoLoginWhenLocked;

    public Map<String, Integer> getmDisabledPkgMap() {
        return mDisabledPkgMap;
    }

    /**
     * Replaces the map reference, so any map the caller holds afterwards is shared with this
     * object.
     */
    public void setmDisabledPkgMap(Map<String, Integer> mDisabledPkgMap) {
        this.mDisabledPkgMap = mDisabledPkgMap;
    }

    public Map<String, Integer> getmPackageSkipCount() {
        return mPackageSkipCount;
    }

    public void setmPackageSkipCount(Map<String, Integer> mPackageSkipCount) {
        this.mPackageSkipCount = mPackageSkipCount;
    }

    public boolean ismHideInRecent() {
        return mHideInRecent;
    }

    public void setmHideInRecent(boolean mHideInRecent) {
        this.mHideInRecent = mHideInRecent;
    }

    public boolean ismTipWhenSkip() {
        return mTipWhenSkip;
    }

    public void setmTipWhenSkip(boolean mTipWhenSkip) {
        this.mTipWhenSkip = mTipWhenSkip;
    }

    public boolean ismAutoLoginWx() {
        return mAutoLoginWx;
    }

    public void setmAutoLoginWx(boolean mAutoLoginWx) {
        this.mAutoLoginWx = mAutoLoginWx;
    }

    public boolean ismAutoLoginQQ() {
        return mAutoLoginQQ;
    }

    public void setmAutoLoginQQ(boolean mAutoLoginQQ) {
        this.mAutoLoginQQ = mAutoLoginQQ;
    }

    public boolean ismAutoLoginWhenLocked() {
        return mAutoLoginWhenLocked;
    }

    public void setmAutoLoginWhenLocked(boolean mAutoLoginWhenLocked) {
        this.mAutoLoginWhenLocked = mAutoLoginWhenLocked;
    }

    public void saveToFile(Context context) {
        this.saveToFile(context, FILE_NAME_SETTINGS_PO);
    }

    /**
     * This static method hides BasePo's two-argument version. It returns null if the file cannot
     * be read, and otherwise an Object that the caller casts to SettingsPo.
     */
    public static Object loadFromFile(Context context) {
        return BasePo.loadFromFile(context, FILE_NAME_SETTINGS_PO);
    }
}
