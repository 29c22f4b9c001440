/*
 * Gives code that holds an activity a few static shortcuts into the WdSDKProxy singleton, which
 * each call fetches anew, so the proxy is built on first use.
 */
package com.dalvilix.wd.platform;

import android.app.Activity;

import com.dalvilix.wd.WdSDKProxy;
import com.dalvilix.wd.listener.WAccountListener;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.listener.WWaterFallListener;

/**
 * Static entry points of the WD SDK, each handing on to WdSDKProxy.
 */
public class WD {
    public static void login(Activity activity, WAccountListener.LoginListener listener) {
        WdSDKProxy.$().login(activity, listener);
    }

    /**
     * With a null listener the ad is stored silently, and a later failed show goes to the last
     * native-interstitial listener or the log.
     */
    public static void initNativeInterstitialAd(Activity activity, String adId, String openId, int param, int position, WInterstitialListener listener) {
        WdSDKProxy.$().initNativeInterstitialAd(activity, adId, openId, param, position, listener);
    }

    public static void showNativeInterstitialAd(int param) {
        WdSDKProxy.$().showNativeInterstitialAd(param);
    }

    public static void initWaterFallAutoAd(Activity activity, String adId, String openId, int param, int position, WWaterFallListener listener) {
        WdSDKProxy.$().initWaterFallAutoAd(activity, adId, openId, param, position, listener);
    }

    public static void showWaterFallAutoAd(int param) {
        WdSDKProxy.$().showWaterFallAutoAd(param);
    }

    /**
     * Only asks; the activity finishes only if the user picks the positive button.
     */
    public static void onQuitGame(Activity activity) {
        WdSDKProxy.$().onQuitGame(activity);
    }
}
