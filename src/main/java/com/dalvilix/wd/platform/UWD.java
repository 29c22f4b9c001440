/*
 * Lists every call the Unity side can make, as abstract methods a platform activity fills in. Ad
 * calls come in families sharing an int param: an init sets the ad up under it, and the show,
 * close, click and is...Hide calls then name the ad by that same param. Events come back through
 * sendCallBack; only the query methods return values.
 */
package com.dalvilix.wd.platform;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The Unity activity of a platform build. Unity calls these bridge methods; each platform's
 * subclass hands them to the WD SDK and sends the results back through sendCallBack.
 */
public abstract class UWD extends UnityPlayerActivity {
    /**
     * jumpType picks which JUMP_URL_ meta-data entry WdSDKProxy opens, e.g. 2 reads JUMP_URL_2.
     */
    public abstract void jump(int jumpType);
    /**
     * param names this ad in every later call; reusing a param for the same kind replaces the
     * earlier ad in WdSDKProxy.
     */
    public abstract void initInterstitialAd(String adId, String openId, int param, int position);
    public abstract void showInterstitialAd(int param);
    /**
     * True both when the ad was never set up and when its dialog is not showing.
     */
    public abstract boolean isInterstitialAdHide(int param);
    /**
     * Sends a click event without closing the ad; close is a separate call.
     */
    public abstract void clickNativeInterstitialAd(int param);
    public abstract void closeNativeInterstitialAd(int param);
    public abstract void initNativeInterstitialAd(String adId, String openId, int param, int position);
    public abstract void showNativeInterstitialAd(int param);
    public abstract boolean isNativeInterstitialAdHide(int param);
    public abstract void initFullVideo(String adId, String openId, int param, int position);
    public abstract void showFullVideo(int param);
    public abstract boolean isFullVideoHide(int param);
    public abstract void initRewardVideo(String adId, String openId, int param, int position);
    public abstract void showRewardVideo(int param);
    public abstract boolean isRewardVideoHide(int param);
    public abstract void initBanner(String adId, String openId, int param, int position);
    public abstract void showBanner(int param);
    public abstract void closeBanner(int param);
    public abstract void initNativeBanner(String adId, String openId, int param, int position);
    public abstract void showNativeBanner(int param);
    public abstract void closeNativeBanner(int param);
    public abstract void login();
    public abstract void verified();
    public abstract void logout();
    public abstract boolean isLogin();
    public abstract void sendInfo(String info);
    public abstract void showPrivacyDialog(int type);
    /**
     * Carries one event back to Unity: type names the ad kind, method the listener event such as
     * onAdReady, param the ad, and msg the reason on failure.
     */
    public abstract void sendCallBack(int type, String method, int param, String msg);
    public abstract void umengEvent(String eventId, String label);
    public abstract void initNativePatch(String adId, String openId, int param, int position);
    public abstract void showNativePatch(int param);
    public abstract void closeNativePatch(int param);
    /**
     * Sets an ad up under both its adId and param without a listener, so no load result is
     * reported yet.
     */
    public abstract void initInterstitialAd2(String adId, String openId, int param, int position);
    /**
     * Attaches one listener to every ad set up so far under this adId and reports each one's load
     * result; ads set up later under the adId get no listener from this call.
     */
    public abstract void initInterstitialAd2_Over(String adId);
    public abstract void showInterstitialAd2(String adId, int param);
    /**
     * adId is part of the key, so the same param under another adId reads as hidden.
     */
    public abstract boolean isInterstitialAdHide2(String adId, int param);
    public abstract void initNativeInterstitialAd2(String adId, String openId, int param, int position);
    public abstract void initNativeInterstitialAd2_Over(String adId);
    public abstract void showNativeInterstitialAd2(String adId, int param);
    public abstract boolean isNativeInterstitialAdHide2(String adId, int param);
    /**
     * Reward is the only waterfall kind treated as a video, so only it completes before closing.
     */
    public abstract void initWaterFallRewardAd(String adId, String openId, int param, int position);
    public abstract void initWaterFallBannerAd(String adId, String openId, int param, int position);
    public abstract void initWaterFallFloatIconAd(String adId, String openId, int param, int position);
    public abstract void initWaterFallInterstitialAd(String adId, String openId, int param, int position);
    public abstract void initWaterFallPatchAd(String adId, String openId, int param, int position);
    public abstract void initWaterFallAutoAd(String adId, String openId, int param, int position);
    public abstract void showWaterFallRewardAd(int param);
    public abstract void showWaterFallBannerAd(int param);
    public abstract void showWaterFallFloatIconAd(int param);
    public abstract void showWaterFallInterstitialAd(int param);
    public abstract void showWaterFallPatchAd(int param);
    public abstract void showWaterFallAutoAd(int param);
    public abstract void closeWaterFallBannerAd(int param);
    public abstract void closeWaterFallFloatIconAd(int param);
    public abstract void closeWaterFallInterstitialAd(int param);
    public abstract void closeWaterFallPatchAd(int param);
    public abstract void closeWaterFallAutoAd(int param);
    /**
     * The position comes back as decimal text, e.g. position 2 gives "2".
     */
    public abstract String getWaterFallSetting(int param, String key);
    public abstract String getSomeData();
    public abstract void tdEvent(String event, String label);
    public abstract void initSpecAd(String adId, String openId, int param, int position);
    public abstract void showSpecAd(int param);
    public abstract boolean isSpecAdHide(int param);
    public abstract void clickSpecAd(int param);
    public abstract void closeSpecAd(int param);
    public abstract void showCustomerService();
    public abstract void jump2Market();
    /**
     * Shows the ad named by the SPLASH_AD_ID meta-data with no listener, so no events reach
     * sendCallBack.
     */
    public abstract void showSplashAd();
    public abstract void showToast(String msg);
    public abstract void onQuitGame();
    public abstract void setPersonalizedAd(boolean isPersonalizedAd);
    public abstract String getChannel();
    public abstract boolean isDebugMode();
    public abstract void reportEvent(String eventName, String eventType, String eventSubType);
    public abstract void firebaseEvent(String event, String paramName, String paramValue);
}
