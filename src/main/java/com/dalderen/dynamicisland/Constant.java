/*
 * Groups app-wide values in nested classes: sizes for the island layout, preference key strings,
 * package names and info-panel state codes. It also holds mutable static state, which other
 * classes change at runtime. That state is the allowed-apps list shared by App and AppAdapter, the
 * point size and the current info state.
 */
package com.dalderen.dynamicisland;

import com.dalderen.dynamicisland.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class Constant {

    public static class Size {
        public static final int HOLE_MARGIN_TOP = 3;
        public static final int INFO_MARGIN_TOP = 51;
        public static final int INFO_HEIGHT_SMALL = 60;
        public static final int INFO_HEIGHT_LARGER = 100;
        /**
         * Converted from 2 dp to pixels once, when the class is first initialized.
         */
        public static final int RING_WIDTH = SystemUtils.dip2px(2);
        /**
         * Not final, so it can change at runtime; starts at 200.
         */
        public static int POINT_HEIGHT = 200;
        public static int POINT_WIDTH = 200;
    }

    public static class Key {
        public static final String INFO_EVENT = "info_event";
        public static final String LAYOUT_SIZE = "layout_size";
        public static final String MUSIC_LAYOUT_SIZE = "music_layout_size";
        public static final String LAYOUT_FAKE_MUSIC_SIZE = "layout_fake_music_size";
        public static final String POINT_SIZE = "point_position";
        public static final String POINT_GRAVITY = "point_g";
        public static final String POINT_X = "point_x";
        public static final String POINT_Y = "point_y";
        public static final String POINT_WIDTH = "point_w";
        public static final String POINT_HEIGHT = "point_h";
        public static final String LAYOUT_POSITION = "layout_position";
        public static final String POINT_SHOWOFF = "point_showoff";
        public static final String ALLOWED_APPS = "allowed_app";
    }

    public static class App {
        /**
         * One process-wide list, filled by App.onCreate and cleared, refilled and edited by
         * AppAdapter; it is the list written back to preferences.
         */
        public static List<String> ALLOWED_APPS = new ArrayList<>();
    }

    public static class Value {
        public static final String PACKAGE_QQ = "com.tencent.mobileqq";
        public static final String PACKAGE_WX = "com.tencent.mm";
    }

    public static class State {
        /**
         * The three codes 0, 1 and 2 are the values INFO_STATE takes.
         */
        public static final int STATE_SMALL = 0;
        public static final int STATE_MIDDLE = 1;
        public static final int STATE_LARGER = 2;

        /**
         * Mutable current state; starts as STATE_SMALL.
         */
        public static int INFO_STATE = STATE_SMALL;
        public static boolean IS_POINT_SHOWING = false;
    }
}
