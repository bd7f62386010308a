/*
 * Plays fixed vibration patterns through the Android Vibrator. The instance methods use the
 * context given to the constructor, and the static pulse methods use the application instance.
 * Every call stores its Vibrator in one shared static field, which stopVibrat cancels.
 */
package com.dalderen.dynamicisland.util;

import android.content.Context;
import android.os.Vibrator;

import com.dalderen.dynamicisland.App;

/**
 * 震动类
 */

public class Vibrat {
    /**
     * This field is static, so constructing any Vibrat replaces the context used by the start
     * methods of every instance.
     */
    static Context con;
    public Vibrat(Context con){
        this.con = con;
    }
    static Vibrator vibrator;

    /**
     * The pattern alternates off and on times in milliseconds, starting with a delay. repeat is
     * the pattern index to loop from, or -1 to play once. This one waits 800 ms, buzzes 80 ms,
     * waits 1800 ms, and so on.
     */
    public void start1(int repeat) {
        vibrator = (Vibrator)con.getSystemService(Context.VIBRATOR_SERVICE);
        long pattern[] = {800, 80, 1800, 80, 1800, 80};
        vibrator.vibrate(pattern, repeat);
    }

    public void start2(int repeat) {
        vibrator = (Vibrator)con.getSystemService(Context.VIBRATOR_SERVICE);
        long pattern[] = {200, 100, 200, 100, 200, 100};
        vibrator.vibrate(pattern, repeat);
    }

    public void start3(int repeat) {
        vibrator = (Vibrator)con.getSystemService(Context.VIBRATOR_SERVICE);
        long pattern[] = {200, 300, 300, 400, 360, 460};
        vibrator.vibrate(pattern, repeat);
    }
    public void start4(int repeat) {
        vibrator = (Vibrator)con.getSystemService(Context.VIBRATOR_SERVICE);
        long pattern[] = {200, 40, 800, 80, 800, 180, 800, 300, 800, 400, 800, 600, 800, 700, 800, 800};
        vibrator.vibrate(pattern, repeat);
    }

    public void start5(int repeat) {
        vibrator = (Vibrator)con.getSystemService(Context.VIBRATOR_SERVICE);
        long pattern[] = {200, 800, 200, 1000, 200, 1200};
        vibrator.vibrate(pattern, repeat);
    }
    public static void starttaiqi(int repeat) {
        vibrator = (Vibrator) App.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        // Starts at once and buzzes for 18 ms, a single short tap.
        long pattern[] = {0,18};
        vibrator.vibrate(pattern, repeat);
    }
    public static void starttaiqi(int repeat, Context context) {
        vibrator = (Vibrator) App.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        long pattern[] = {0,18};
        vibrator.vibrate(pattern, repeat);
    }
    /**
     * Needs a start method to have run first so that vibrator is set. It stops the most recent
     * pattern, including a looping one.
     */
    public static void stopVibrat() {
        vibrator.cancel();
    }

}
