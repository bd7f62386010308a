package com.dalderen.dynamicisland.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.dalderen.dynamicisland.App;

import java.util.ArrayList;
import java.util.List;

/**
 * User and app state kept in one SharedPreferences file: first launch, login, VIP and the
 * WeChat profile, plus a few lists and flags. getInstance() works before init(), using the App
 * object as context.
 */
public class SpUtils {

    private static final String SP_NAME = "island_user";

    /**
     * These are the stored keys in island_user; renaming one loses what is already saved under it.
     */
    private static final String KEY_FIRST = "isFirst";
    private static final String KEY_VIP = "isVip";
    private static final String KEY_LOGIN = "isLogin";
    private static final String KEY_LOGIN_INFO = "loginInfo";
    private static final String KEY_OPEN_ID = "openId";
    private static final String KEY_NICK_NAME = "nickName";
    private static final String KEY_HEAD_IMG = "headimg";

    /**
     * The application context from init(), used only while App.getInstance() is null.
     */
    private static Context sContext;
    private static SpUtils instance;

    private final Context mContext;
    private final SharedPreferences mSp;

    /**
     * The static and instance methods all go through this one file, so they see the same values.
     */
    private SpUtils(Context context) {
        mContext = context;
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized SpUtils getInstance() {
        // Follows the running App, so a new App object (a fresh process) reads its own file
        Context context = App.getInstance() != null ? App.getInstance() : sContext;
        if (instance == null || instance.mContext != context) {
            instance = new SpUtils(context);
        }
        return instance;
    }

    /**
     * The list is stored as a JSON array; a missing key gives a new empty, modifiable list.
     */
    public List<String> getStringList(String key) {
        String json = mSp.getString(key, null);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        // Copied into an ArrayList so callers can add and remove freely; nothing is stored until
        // putStringList.
        return new ArrayList<>(JSON.parseArray(json, String.class));
    }

    public void putStringList(String key, List<String> list) {
        // Replaces the whole stored list; apply() writes it in the background.
        mSp.edit().putString(key, JSON.toJSONString(list)).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return mSp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    /**
     * True until setFirst(context, false) is called once the agreement is accepted.
     */
    public static boolean isFirst(Context context) {
        // Reads the file through the given context, so it works before init() and before App is
        // set.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_FIRST, true);
    }

    public static void setFirst(Context context, boolean first) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_FIRST, first).apply();
    }

    public static boolean isVip() {
        // False when nothing is stored, as on a fresh install or after app data is cleared.
        return sp().getBoolean(KEY_VIP, false);
    }

    public static void setIsVip(boolean vip) {
        sp().edit().putBoolean(KEY_VIP, vip).apply();
    }

    public static boolean isLogin() {
        return sp().getBoolean(KEY_LOGIN, false);
    }

    public static void setIsLogin(boolean login) {
        sp().edit().putBoolean(KEY_LOGIN, login).apply();
    }

    /**
     * The WeChat user as JSON (see UserEntity).
     */
    public static String getLoginInfo() {
        // These string getters return "" rather than null when the key is absent.
        return sp().getString(KEY_LOGIN_INFO, "");
    }

    public static void setLoginInfo(String loginInfo) {
        sp().edit().putString(KEY_LOGIN_INFO, loginInfo).apply();
    }

    public static String getOpenId() {
        return sp().getString(KEY_OPEN_ID, "");
    }

    public static void setOpenId(String openId) {
        sp().edit().putString(KEY_OPEN_ID, openId).apply();
    }

    public static String getNickName() {
        return sp().getString(KEY_NICK_NAME, "");
    }

    public static void setNickName(String nickName) {
        sp().edit().putString(KEY_NICK_NAME, nickName).apply();
    }

    /**
     * Avatar URL; "" when none is stored.
     */
    public static String getHeadimg() {
        return sp().getString(KEY_HEAD_IMG, "");
    }

    public static void setHeadimg(String headimg) {
        sp().edit().putString(KEY_HEAD_IMG, headimg).apply();
    }

    /**
     * Goes through getInstance(), so each static call uses the current App's file.
     */
    private static SharedPreferences sp() {
        return getInstance().mSp;
    }
}
