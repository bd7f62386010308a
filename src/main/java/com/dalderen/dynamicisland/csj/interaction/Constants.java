/*
 * Shared constants: SDK app and ad-slot identifiers, the default chance that InteractionExpress
 * uses to gate ad loads, and several string keys.
 */
package com.dalderen.dynamicisland.csj.interaction;

public interface Constants {

    //穿山甲appID
    String CSJ_OPEN_APP_ID = "YOUR_CSJ_APP_ID";
    //穿山甲开屏广告ID
    String CSJ_OPEN_SPLASH_CODE_ID = "YOUR_CSJ_SPLASH_CODE_ID";
    //穿山甲插全视频
    String CSJ_INTERSTITIAL_CODE_ID = "YOUR_CSJ_INTERSTITIAL_CODE_ID";
    //穿山激励视频广告ID
    String CSJ_REWARD_VIDEO_CODE_ID = "YOUR_CSJ_REWARD_VIDEO_CODE_ID";

    //bugly APPID
    String BuglyAppID = "YOUR_BUGLY_APP_ID";
    //友盟 APPKEY
    String UMAppKey = "YOUR_UMENG_APP_KEY";

    /**
     * Default for InteractionExpress.probability; at 0.5 canLoad takes its coin-flip branch.
     */
    double PROBABILITY = 0.5;

    String isYin = "isYin";

    String isVibrat = "isVibrat";
    String isFull = "isFull";

    String isVibratAD = "isVibratAD";
}
