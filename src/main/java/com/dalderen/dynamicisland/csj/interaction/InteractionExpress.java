/*
 * Loads a full-screen video ad through the ad SDK and shows it as soon as it arrives, but only
 * when a random draw allows. The constructor binds a TTAdNative to the given activity.
 * loadExpressAd first asks canLoad, then builds an AdSlot and requests the ad. The load callback
 * attaches listeners and calls showFullScreenVideoAd on that same activity. setProbability clamps
 * the chance that canLoad reads, so it affects every later load.
 */
package com.dalderen.dynamicisland.csj.interaction;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dalderen.dynamicisland.csj.TTAdManagerHolder;

import java.util.Random;

public class InteractionExpress {
    private Activity activity;
    private TTAdNative mTTAdNative;
    /**
     * Starts at Constants.PROBABILITY, so by default about half of the loadExpressAd calls go
     * ahead.
     */
    private double probability = Constants.PROBABILITY;


    /**
     * 全屏视频广告
     *
     * @param activity 上下文
     */
    public InteractionExpress(Activity activity) {
        this.activity = activity;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
    }

    /**
     * 设置模板信息
     *
     * @param codeId            广告id
     * @param expressViewWidth  宽
     * @param expressViewHeight 高
     */
    public void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        // The draw happens before any request, so a refused call never reaches the SDK and fires
        // no callback.
        if (!canLoad()) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                //关键参数
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                // 是否支持DeepLink
                .setSupportDeepLink(true)
                // 横竖屏
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        // onError and both cached callbacks do nothing; only a successful load leads to anything
        // visible.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ttFullScreenVideoAd) {

                // Interaction and download listeners are attached before showing and have empty
                // bodies, so show, click, close, skip and download events are ignored.
                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

                ttFullScreenVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }
                });

                // Shown at once in the load callback on the constructor's activity, with the
                // GAME_GIFT_BONUS scene and no custom scene name.
                ttFullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }
        });


    }


    /**
     * Builds a readable label from an SDK ad type constant, appending the number; any value
     * outside the three cases falls to the unknown label.
     */
    private String getAdType(int type) {
        switch (type) {
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:
                return "普通全屏视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
                return "Playable全屏视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE:
                return "纯Playable，type=" + type;

            default:
                return "未知类型+type=" + type;
        }
    }


    /***
     * 设置概率
     * @param probability 范围0 - 1 大于1返回1,小于0返回0
     */
    public void setProbability(double probability) {
        // Out-of-range values clamp, e.g. 1.5 becomes 1 and -0.2 becomes 0; NaN fails both tests
        // and is stored unchanged, after which canLoad always returns false.
        if (probability > 1) {
            this.probability = 1;
        } else if (probability < 0) {
            this.probability = 0;
        } else {
            this.probability = probability;
        }
    }

    public boolean canLoad() {
        // Exact matches pick the fixed answers for 0 and 1 and the even coin flip for 0.5; a fresh
        // Random is made per call.
        if (probability == 0) {
            return false;
        } else if (probability == 1) {
            return true;
        } else if (probability == 0.5) {
            return new Random().nextInt(2) == 0;
        } else {
            // Other chances are rounded down to tenths: 0.25 passes only for draws 0 and 1, that
            // is 2 in 10, and 0.05 never passes.
            int i = new Random().nextInt(10);
            // Each draw i maps to 0.1..1.0; dividing by 10 gives each tenth exactly, so 0.3 passes
            // three draws of ten.
            return (i + 1) / 10.0 <= probability;
        }
    }
}
