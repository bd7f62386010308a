/* Stand-in for the Android-skin-support library (not served by any registry here): only the members this app calls. */
package skin.support;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen skin name across starts. No skin resources exist in this app, so loading a
 * skin succeeds and the default theme stays on screen.
 */
public class SkinCompatManager {

    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    private static final String KEY_SKIN_NAME = "skin-name";

    private static SkinCompatManager sInstance;

    private final SharedPreferences mPrefs;

    private SkinCompatManager(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("skin_pref", Context.MODE_PRIVATE);
    }

    public static SkinCompatManager init(Context context) {
        if (sInstance == null) {
            sInstance = new SkinCompatManager(context);
        }
        return sInstance;
    }

    /**
     * Null until init or withoutActivity has run.
     */
    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    public static SkinCompatManager withoutActivity(Application application) {
        return init(application);
    }

    /**
     * Nothing is re-skinned here, the window background included.
     */
    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        return this;
    }

    /**
     * Empty while the default theme is active.
     */
    public String getCurSkinName() {
        return mPrefs.getString(KEY_SKIN_NAME, "");
    }

    /**
     * Loads the skin saved last time.
     */
    public void loadSkin() {
        loadSkin(getCurSkinName(), null, SKIN_LOADER_STRATEGY_BUILD_IN);
    }

    public void loadSkin(String skinName, int strategy) {
        loadSkin(skinName, null, strategy);
    }

    /**
     * This stub ignores the strategy and never calls onFailed; the library loads resources by
     * strategy and reports failures through onFailed.
     */
    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) {
            listener.onStart();
        }
        mPrefs.edit().putString(KEY_SKIN_NAME, skinName).apply();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void restoreDefaultTheme() {
        loadSkin("", null, SKIN_LOADER_STRATEGY_BUILD_IN);
    }

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }
}
