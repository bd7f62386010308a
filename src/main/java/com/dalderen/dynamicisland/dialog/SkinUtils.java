/*
 * Maps the stored theme-mode id to skin behavior and applies skins through SkinCompatManager. The
 * ids are the Skin ordinals: 0 WHITE, 1 DARK, 2 SYSTEM. THEME_MODEL_ID stores these same numbers,
 * so getSkinById, isSwitchOn and the selection dialog's positions all depend on the enum order.
 * switchSkin only changes the loaded skin and writes no preference.
 */
package com.dalderen.dynamicisland.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dalderen.dynamicisland.util.SharedPreferencesUtils;
import com.dalderen.dynamicisland.util.SpUtils;
import com.dalderen.dynamicisland.window.FloatManager;

import java.util.ArrayList;
import java.util.List;

import skin.support.SkinCompatManager;

public class SkinUtils {

    /**
     * Stores theme id 0 (off) and turns the ring off in the float window.
     */
    public static void switchOff() {
        SharedPreferencesUtils.setParam(SharedPreferencesUtils.THEME_MODEL_ID, 0);
        FloatManager.getInstance().onRingEnable(false);
    }

    /**
     * Non-VIP users always get false whatever the stored id. For others, id 1 is on and 0 is off.
     * Any other value follows the system night-mode flag, e.g. id 2 with UI_MODE_NIGHT_YES gives
     * true.
     */
    public static boolean isSwitchOn(Context context) {
        if (!SpUtils.isVip()) return false;
        int id = SharedPreferencesUtils.getIntParam(SharedPreferencesUtils.THEME_MODEL_ID, 0);
        if (id == 1) {
            return true;
        } else if (id == 0) {
            return false;
        } else {
            int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
        }
    }

    public static String getNameById(int id) {
        return Skin.getSkinById(id).getName();
    }

    public static void switchSkin(Context context, int id) {
        Skin skinById = Skin.getSkinById(id);
        // An empty current skin name means the default theme is active, which WHITE uses to skip a
        // redundant restore.
        String currentSkinName = SkinCompatManager.getInstance().getCurSkinName();
        switch (skinById) {
            case WHITE:
                if (!TextUtils.isEmpty(currentSkinName)) {
                    SkinCompatManager.getInstance().restoreDefaultTheme(); // 恢复应用默认皮肤
                }
                break;
            case DARK:
                // Skips loading when night is already the current skin; the listener only logs
                // start, success and failure.
                if (!"night".equals(currentSkinName)) {
                    // 加载指定皮肤
                    SkinCompatManager.getInstance().loadSkin(
                            "night", new SkinCompatManager.SkinLoaderListener() {
                                @Override
                                public void onStart() {
                                    LogUtils.e("asdasd", "onStart:");
                                }

                                @Override
                                public void onSuccess() {
                                    LogUtils.e("asdasd", "onSuccess:");
                                }

                                @Override
                                public void onFailed(String errMsg) {
                                    LogUtils.e("asdasd", "onFailed:" + errMsg);
                                }
                            }, SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
                }
                break;
            case SYSTEM:
                // Unlike the other cases this one has no current-skin check, so every call reloads
                // or restores to match the night mode the system reports now.
                int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    SkinCompatManager.getInstance().loadSkin("night", SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN); // 后缀加载
                } else {
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                }
                break;
        }
    }


    public enum Skin {

        /**
         * Declaration order defines the ids and list positions, so reordering or inserting a
         * constant changes the meaning of stored values.
         */
        WHITE("关"), DARK("开"), SYSTEM("跟随主题"),;

        private final String name;

        Skin(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public static Skin getSkinById(int skinId) {
            // Ids outside 0..2 throw ArrayIndexOutOfBoundsException, because values() is indexed
            // directly.
            return Skin.values()[skinId];
        }

        public static List<String> getNameList() {
            // Names come out in ordinal order, so a list index equals the skin id.
            List<String> list = new ArrayList<>();
            for (Skin v : values()) {
                list.add(v.getName());
            }
            return list;
        }
    }
}
