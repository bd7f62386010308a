/*
 * Static helpers that read and write island settings in one private preferences file, which getSp
 * opens through the App object, so callers need no Context.
 */
package com.dalderen.dynamicisland.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalderen.dynamicisland.App;

/**
 * Island settings (switches, theme, point geometry) in their own SharedPreferences file.
 */
public class SharedPreferencesUtils {

    /**
     * Keys are stored exactly as written here, so renaming one makes reads fall back to their
     * defaults for values already saved.
     */
    public static final String THEME_MODEL_ID = "THEME_MODEL_ID";
    public static final String IsMainSwitch = "IsMainSwitch";
    public static final String IsNotifiSwitch = "IsNotifiSwitch";
    public static final String IsAllPermission = "IsAllPermission";

    private static final String FILE_NAME = "island_settings";

    /**
     * Stores the value by its type: Integer, Boolean, Long and Float as such, anything else as a
     * String.
     */
    public static void setParam(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, null included, goes through String.valueOf, so null is saved as the
            // text "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply() writes to disk in the background, while the getters see the new value at once.
        editor.apply();
    }

    /**
     * Gives def when the key is absent; a key saved with another type makes getInt throw
     * ClassCastException.
     */
    public static int getIntParam(String key, int def) {
        return getSp().getInt(key, def);
    }

    public static boolean getBoolParam(String key, boolean def) {
        return getSp().getBoolean(key, def);
    }

    private static SharedPreferences getSp() {
        return App.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
