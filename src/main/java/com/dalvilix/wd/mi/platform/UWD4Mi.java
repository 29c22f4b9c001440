/*
 * Bridges a Unity game to an ad and account layer reached through WdSDKProxy. It runs inside an
 * activity whose lifecycle also drives a switch-back ad and delayed timed ads. Calls from the game
 * are logged, then most are posted to the UI thread with runOnUiThread and handed to the proxy,
 * often with the shared activity reference; synchronous queries answer on the caller's thread.
 * Proxy listeners feed events into sendCallBack, which turns a numeric type, a method name, an
 * integer and a message into a JSON string and delivers it to the Unity object named SDKManager.
 * onCreate has to run before the calls that use the activity field; it sets that field, sets up
 * the switch-back ad from SPLASH_SHOW, schedules the TIMING_AD_OPEN_ID ads and logs in. onStop and
 * onRestart share isForeground to decide when the switch-back ad is requested.
 */
package com.dalvilix.wd.mi.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ToastUtils;
import com.dalvilix.wd.WdSDKProxy;
import com.dalvilix.wd.listener.WAccountListener;
import com.dalvilix.wd.listener.WBannerListener;
import com.dalvilix.wd.listener.WFullVideoListener;
import com.dalvilix.wd.listener.WInterstitial2Listener;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.listener.WPatchListener;
import com.dalvilix.wd.listener.WRewardVideoListener;
import com.dalvilix.wd.listener.WSpecAdListener;
import com.dalvilix.wd.listener.WWaterFallListener;
import com.dalvilix.wd.platform.UWD;
import com.dalvilix.wd.platform.WD;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.List;
import java.util.Random;

/**
 * Most overrides follow one shape: log with TAG, then either return the proxy's answer directly or
 * post the proxy call to the UI thread. Ad events reach Unity tagged with a type code for the ad
 * kind: 20 banner, 30 interstitial, 31 interstitial2, 40 reward video, 50 full video, 60 native
 * banner, 61 native interstitial, 62 native interstitial2, 70 spec ad, 80 native patch, and 110,
 * 120, 130, 140, 150 and 160 for the waterfall banner, interstitial, float icon, reward, patch and
 * auto ads.
 */
public class UWD4Mi extends UWD {
    /**
     * Tag passed to LogUtils throughout this class; the splash and timing ad messages also pass
     * logEnabled as a third argument.
     */
    public static final String TAG = "UWD4Mi";
    /**
     * isForeground is false only between an onStop that finds the app in the background and the next
     * onRestart. logEnabled comes from the SHOW_LOG metadata.
     */
    public boolean isForeground, logEnabled;
    /**
     * Nothing else sets this flag, so it stays false for the whole run when SPLASH_SHOW is
     * missing, the text null, or not made of two parts.
     */
    public boolean splashAdInitialized;
    /**
     * Drawn once in initSplashAd from 0 to 9999, and only when SPLASH_SHOW is valid. The same
     * number is the param given to the native interstitial init there and to the show in
     * onRestart, so both calls name the same param. It keeps its default of 0 when never drawn,
     * but then splashAdInitialized is false and onRestart does not use it.
     */
    public int splashRandomParam;
    /**
     * Assigned this in onCreate and passed to the proxy by the init, account, jump, toast,
     * customer service, market, splash and quit calls. It is null until onCreate runs.
     */
    public Activity activity;
    /**
     * Wait between onCreate and initTimingAds. Each timing ad then waits another 10000 ms before
     * its show, so the first timed show is requested about 25 s after onCreate.
     */
    public final long delayMillis = 15000L;

    /**
     * Passes jumpType unchanged to the proxy together with the activity; nothing is reported back
     * to Unity from this call.
     */
    @Override
    public void jump(final int jumpType) {
        LogUtils.e(TAG, "jump---type:" + jumpType);
        // The caller's thread is not fixed (showToast checks it), so the proxy call is posted to
        // the UI thread. Activity.runOnUiThread runs it at once when already on that thread and
        // queues it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().jump(activity, jumpType);
            }
        });
    }

    /**
     * Sets up an interstitial for the given param. adId, openId, param and position go to the
     * proxy unchanged, and each of the five listener events is forwarded to Unity as type 30. The
     * log labels position as limit; it is the same value.
     */
    @Override
    public void initInterstitialAd(String adId, String openId, final int param, int position) {
        LogUtils.e(TAG, "initInterstitialAd---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + position);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // adId, openId and position are not declared final but are effectively final,
                // which is what lets the anonymous Runnable and listener capture them. Assigning
                // to any of them inside this method would stop it compiling.
                WdSDKProxy.$().initInterstitialAd(activity, adId, openId, param, position, new WInterstitialListener() {

                    // Each listener method's own param shadows the outer param, so the number sent
                    // to Unity is whatever the proxy passes back, not the argument given to
                    // initInterstitialAd.
                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdShow:" + param);
                        sendCallBack(30, "onAdShow", param, "");
                    }

                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdClick:" + param);
                        sendCallBack(30, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdClose:" + param);
                        sendCallBack(30, "onAdClose", param, "");
                    }

                    // Only failure events carry text. sendCallBack escapes the message, so quotes
                    // or newlines in the proxy's text stay inside the JSON string.
                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(30, "onAdFailed", param, msg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdReady:" + param);
                        sendCallBack(30, "onAdReady", param, "");
                    }
                });
            }
        });
    }

    /**
     * Returns nothing and sends nothing to Unity itself; Unity hears about the ad only through
     * listener events such as those registered in initInterstitialAd.
     */
    @Override
    public void showInterstitialAd(final int param) {
        LogUtils.e(TAG, "showInterstitialAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showInterstitialAd(param);
            }
        });
    }

    /**
     * Unlike the show and close calls, this query runs on the caller's thread: a value has to be
     * returned synchronously, and a posted Runnable cannot hand one back.
     */
    @Override
    public boolean isInterstitialAdHide(final int param) {
        LogUtils.e(TAG, "isInterstitialAdHide---param:" + param);
        return WdSDKProxy.$().isInterstitialAdHide(param);
    }

    /**
     * Passes param to the proxy on the UI thread. No callback is sent from here; any later click
     * event reaches Unity only through the type 61 listener.
     */
    @Override
    public void clickNativeInterstitialAd(final int param) {
        LogUtils.e(TAG, "clickNativeInterstitialAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().clickNativeInterstitialAd(param);
            }
        });
    }

    /**
     * Same pattern as clickNativeInterstitialAd: posts to the UI thread and reports nothing
     * directly.
     */
    @Override
    public void closeNativeInterstitialAd(final int param) {
        LogUtils.e(TAG, "closeNativeInterstitialAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeNativeInterstitialAd(param);
            }
        });
    }

    /**
     * Same flow as initInterstitialAd, but events go out as type 61. initSplashAd does not use
     * this method; it calls WD.initNativeInterstitialAd with a listener that never calls
     * sendCallBack, so the switch-back ad sends nothing to Unity.
     */
    @Override
    public void initNativeInterstitialAd(String adId, String openId, final int param, int position) {
        LogUtils.e(TAG, "initNativeInterstitialAd---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + position);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeInterstitialAd(activity, adId, openId, param, position, new WInterstitialListener() {

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdShow:" + param);
                        sendCallBack(61, "onAdShow", param, "");
                    }

                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdClick:" + param);
                        sendCallBack(61, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdClose:" + param);
                        sendCallBack(61, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(61, "onAdFailed", param, msg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdReady:" + param);
                        sendCallBack(61, "onAdReady", param, "");
                    }
                });
            }
        });
    }

    /**
     * Posts the show to the UI thread; onRestart shows the switch-back ad through
     * WD.showNativeInterstitialAd instead of this method.
     */
    @Override
    public void showNativeInterstitialAd(final int param) {
        LogUtils.e(TAG, "showNativeInterstitialAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativeInterstitialAd(param);
            }
        });
    }

    /**
     * Synchronous query answered on the caller's thread, like the other is...Hide methods.
     */
    @Override
    public boolean isNativeInterstitialAdHide(final int param) {
        LogUtils.e(TAG, "isNativeInterstitialAdHide---param:" + param);
        return WdSDKProxy.$().isNativeInterstitialAdHide(param);
    }

    /**
     * Full-video events use type 50. Besides the five interstitial events they include
     * onAdComplete, which reaches Unity as its own method name.
     */
    @Override
    public void initFullVideo(String adId, String openId, final int param, int position) {
        LogUtils.e(TAG, "initFullVideo---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + position);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initFullVideo(activity, adId, openId, param, position, new WFullVideoListener() {

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initFullVideo---onAdShow:" + param);
                        sendCallBack(50, "onAdShow", param, "");
                    }

                    @Override
                    public void onAdComplete(int param) {
                        LogUtils.e(TAG, "initFullVideo---onAdComplete:" + param);
                        sendCallBack(50, "onAdComplete", param, "");
                    }

                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initFullVideo---onAdClick:" + param);
                        sendCallBack(50, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initFullVideo---onAdClose:" + param);
                        sendCallBack(50, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initFullVideo---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(50, "onAdFailed", param, msg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initFullVideo---onAdReady:" + param);
                        sendCallBack(50, "onAdReady", param, "");
                    }
                });
            }
        });
    }

    /**
     * Posts the show to the UI thread; results come back only through the type 50 listener events.
     */
    @Override
    public void showFullVideo(final int param) {
        LogUtils.e(TAG, "showFullVideo---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showFullVideo(param);
            }
        });
    }

    /**
     * Returns the proxy's answer directly on the caller's thread.
     */
    @Override
    public boolean isFullVideoHide(final int param) {
        LogUtils.e(TAG, "isFullVideoHide---param:" + param);
        return WdSDKProxy.$().isFullVideoHide(param);
    }

    /**
     * Reward-video events use type 40. onAdComplete and onAdClose are separate Unity methods, so
     * the game receives completion and closing as two distinct messages.
     */
    @Override
    public void initRewardVideo(String adId, String openId, final int param, int position) {
        LogUtils.e(TAG, "initRewardVideo---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + position);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initRewardVideo(activity, adId, openId, param, position, new WRewardVideoListener() {

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initRewardVideo---onAdShow:" + param);
                        sendCallBack(40, "onAdShow", param, "");
                    }

                    @Override
                    public void onAdComplete(int param) {
                        LogUtils.e(TAG, "initRewardVideo---onAdComplete:" + param);
                        sendCallBack(40, "onAdComplete", param, "");
                    }

                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initRewardVideo---onAdClick:" + param);
                        sendCallBack(40, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initRewardVideo---onAdClose:" + param);
                        sendCallBack(40, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initRewardVideo---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(40, "onAdFailed", param, msg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initRewardVideo---onAdReady:" + param);
                        sendCallBack(40, "onAdReady", param, "");
                    }
                });
            }
        });
    }

    /**
     * Posts the show to the UI thread; the outcome arrives through the type 40 events.
     */
    @Override
    public void showRewardVideo(final int param) {
        LogUtils.e(TAG, "showRewardVideo---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showRewardVideo(param);
            }
        });
    }

    /**
     * Answered synchronously on the caller's thread.
     */
    @Override
    public boolean isRewardVideoHide(final int param) {
        LogUtils.e(TAG, "isRewardVideoHide---param:" + param);
        return WdSDKProxy.$().isRewardVideoHide(param);
    }

    /**
     * Banner events use type 20, with the same five events as the interstitial listeners.
     */
    @Override
    public void initBanner(String adId, String openId, final int param, int position) {
        LogUtils.e(TAG, "initBanner---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + position);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initBanner(activity, adId, openId, param, position, new WBannerListener() {

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initBanner---onAdShow:" + param);
                        sendCallBack(20, "onAdShow", param, "");
                    }

                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initBanner---onAdClick:" + param);
                        sendCallBack(20, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initBanner---onAdClose:" + param);
                        sendCallBack(20, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initBanner---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(20, "onAdFailed", param, msg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initBanner---onAdReady:" + param);
                        sendCallBack(20, "onAdReady", param, "");
                    }
                });
            }
        });
    }

    /**
     * Posts to the UI thread; the proxy call receives only param, with no activity.
     */
    @Override
    public void showBanner(final int param) {
        LogUtils.e(TAG, "showBanner---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showBanner(param);
            }
        });
    }

    /**
     * Posts the close to the UI thread; any resulting onAdClose reaches Unity through the type 20
     * listener.
     */
    @Override
    public void closeBanner(final int param) {
        LogUtils.e(TAG, "closeBanner---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeBanner(param);
            }
        });
    }

    /**
     * Reuses WBannerListener, but tags events as type 60 so Unity can tell native banner events
     * from plain banner events, which share the same method names.
     */
    @Override
    public void initNativeBanner(String adId, String openId, final int param, int position) {
        LogUtils.e(TAG, "initNativeBanner---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + position);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeBanner(activity, adId, openId, param, position, new WBannerListener() {

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initNativeBanner---onAdShow:" + param);
                        sendCallBack(60, "onAdShow", param, "");
                    }

                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initNativeBanner---onAdClick:" + param);
                        sendCallBack(60, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initNativeBanner---onAdClose:" + param);
                        sendCallBack(60, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initNativeBanner---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(60, "onAdFailed", param, msg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initNativeBanner---onAdReady:" + param);
                        sendCallBack(60, "onAdReady", param, "");
                    }
                });
            }
        });
    }

    /**
     * Posts to the UI thread with param only.
     */
    @Override
    public void showNativeBanner(final int param) {
        LogUtils.e(TAG, "showNativeBanner---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativeBanner(param);
            }
        });
    }

    /**
     * Posts the close to the UI thread; no callback is sent from here.
     */
    @Override
    public void closeNativeBanner(final int param) {
        LogUtils.e(TAG, "closeNativeBanner---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeNativeBanner(param);
            }
        });
    }

    /**
     * The login result reaches Unity as onLogin with type 300, which takes the code branch of
     * sendCallBack. Example: code 0 and msg ok give {"code":0,"msg":"ok"}, with no type field.
     */
    @Override
    public void login() {
        LogUtils.e(TAG, "login");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().login(activity, new WAccountListener.LoginListener() {
                    @Override
                    public void onLogin(int code, String msg) {
                        sendCallBack(300, "onLogin", code, msg);
                    }
                });
            }
        });
    }

    /**
     * Uses type 400, the same code as sendInfo. Type 400 JSON carries no type field, so Unity
     * tells the two apart only by method name, onVerified versus onSendInfo.
     */
    @Override
    public void verified() {
        LogUtils.e(TAG, "verified");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().verified(activity, new WAccountListener.VerifiedListener() {
                    @Override
                    public void onVerified(int param, String msg) {
                        sendCallBack(400, "onVerified", param, msg);
                    }
                });
            }
        });
    }

    /**
     * Type 3000 also takes the code branch, so the logout result arrives as
     * {"code":...,"msg":"..."} under the method name onLogout.
     */
    @Override
    public void logout() {
        LogUtils.e(TAG, "logout");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().logout(activity, new WAccountListener.LogoutListener() {
                    @Override
                    public void onLogout(int code, String msg) {
                        sendCallBack(3000, "onLogout", code, msg);
                    }
                });
            }
        });
    }

    /**
     * Answered synchronously on the caller's thread, without posting.
     */
    @Override
    public boolean isLogin() {
        LogUtils.e(TAG, "isLogin");
        return WdSDKProxy.$().isLogin();
    }

    /**
     * info is passed to the proxy as received, and the proxy's reply is reported as onSendInfo
     * with type 400.
     */
    @Override
    public void sendInfo(final String info) {
        LogUtils.e(TAG, "sendInfo");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().sendInfo(activity, info, new WAccountListener.SendInfoListener() {
                    @Override
                    public void onSendInfo(int code, String msg) {
                        sendCallBack(400, "onSendInfo", code, msg);
                    }
                });
            }
        });
    }

    /**
     * Unlike most calls here, it neither logs nor switches threads, so the proxy runs on whatever
     * thread the caller is on.
     */
    @Override
    public void showPrivacyDialog(final int type) {
        WdSDKProxy.$().showPrivacyDialog(activity, type);
    }

    /**
     * Builds the JSON by string concatenation: param is written as a bare number, and msg is
     * escaped and then quoted. Types 100, 300, 400, 500 and 3000 give {"code":..,"msg":..}; 200
     * gives {"param":..,"msg":..}; any other type also writes the type. Example: type 40,
     * onAdClose, param 7 and an empty msg give {"type":40,"param":7,"msg":""}.
     */
    @Override
    public void sendCallBack(int type, String method, int param, String msg) {
        LogUtils.e(TAG, "sendCallBack");
        String jsonObjStr;
        switch (type) {
            case 100:
            case 300:
            case 400:
            case 500:
            case 3000:
                jsonObjStr = "{\"code\":" + param + ",\"msg\":\"" +
                        escapeJson(msg) + "\"}";
                break;
            case 200:
                jsonObjStr = "{\"param\":" + param + ",\"msg\":\"" +
                        escapeJson(msg) + "\"}";
                break;
            // The ad event codes used in this class, 20 through 160, all fall through to this
            // branch, which is the only JSON shape that carries the type.
            default:
                jsonObjStr = "{\"type\":" + type + ",\"param\":" + param + ",\"msg\":\"" +
                        escapeJson(msg) + "\"}";
                break;
        }
        try {
            LogUtils.e(TAG, "methodName:" + method + ", jsonStr:" + jsonObjStr);
            // UnitySendMessage targets the GameObject named SDKManager and calls the method named
            // by method, with the JSON as its string argument. Any exception is logged and
            // swallowed, so a failed delivery never propagates back into the ad or account
            // listener that called sendCallBack.
            UnityPlayer.UnitySendMessage("SDKManager", method, jsonObjStr);
        } catch (Exception e) {
            LogUtils.e(TAG, "methodName:" + method, e);
        }
    }

    /**
     * 转义消息中的字符，保证拼接出的JSON合法
     */
    private static String escapeJson(String value) {
        // A null msg becomes the four letters null, which sendCallBack still wraps in quotes,
        // giving "msg":"null" rather than a JSON null.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added before each quote would be doubled again. Example: C:\x"y becomes C:\\x\"y.
        // Newline and carriage return become the two-character sequences \n and \r.
        return value.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Forwarded directly on the caller's thread, with no UI-thread hop.
     */
    @Override
    public void umengEvent(final String eventId, final String label) {
        LogUtils.e(TAG, "umengEvent");
        WdSDKProxy.$().umengEvent(eventId, label);
    }

    /**
     * Native patch events use type 80, with the same five events as the interstitial listeners.
     */
    @Override
    public void initNativePatch(String adId, String openId, final int param, int position) {
        LogUtils.e(TAG, "initNativePatch---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + position);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativePatch(activity, adId, openId, param, position, new WPatchListener() {

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initNativePatch---onAdShow:" + param);
                        sendCallBack(80, "onAdShow", param, "");
                    }

                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initNativePatch---onAdClick:" + param);
                        sendCallBack(80, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initNativePatch---onAdClose:" + param);
                        sendCallBack(80, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initNativePatch---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(80, "onAdFailed", param, msg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initNativePatch---onAdReady:" + param);
                        sendCallBack(80, "onAdReady", param, "");
                    }
                });
            }
        });
    }

    /**
     * Posts the show to the UI thread with param only.
     */
    @Override
    public void showNativePatch(final int param) {
        LogUtils.e(TAG, "showNativePatch---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativePatch(param);
            }
        });
    }

    /**
     * Posts the close to the UI thread; no callback is sent from here.
     */
    @Override
    public void closeNativePatch(final int param) {
        LogUtils.e(TAG, "closeNativePatch---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeNativePatch(param);
            }
        });
    }

    /**
     * Passes no listener. In this class type 31 events are sent only from the listener that
     * initInterstitialAd2_Over creates, so Unity gets no type 31 events for this ad until that
     * method has been called.
     */
    @Override
    public void initInterstitialAd2(String adId, String openId, final int param, int position) {
        LogUtils.e(TAG, "initInterstitialAd2---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + position);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initInterstitialAd2(activity, adId, openId, param, position);
            }
        });
    }

    /**
     * Hands the proxy a listener for the ad named by adId. The param in each event comes from the
     * proxy, because this method takes no param of its own.
     */
    @Override
    public void initInterstitialAd2_Over(final String adId) {
        LogUtils.e(TAG, "initInterstitialAd2_Over---adId:" + adId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initInterstitialAd2_Over(adId, new WInterstitial2Listener() {
                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdShow:" + param);
                        sendCallBack(31, "onAdShow", param, "");
                    }

                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdClick:" + param);
                        sendCallBack(31, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdClose:" + param);
                        sendCallBack(31, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(31, "onAdFailed", param, msg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdReady:" + param);
                        sendCallBack(31, "onAdReady", param, "");
                    }
                });
            }
        });
    }

    /**
     * Unlike showInterstitialAd, this call names the ad by adId as well as param.
     */
    @Override
    public void showInterstitialAd2(final String adId, final int param) {
        LogUtils.e(TAG, "showInterstitialAd2---adId:" + adId + ", param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showInterstitialAd2(adId, param);
            }
        });
    }

    /**
     * Synchronous query keyed by both adId and param, answered on the caller's thread.
     */
    @Override
    public boolean isInterstitialAdHide2(final String adId, final int param) {
        LogUtils.e(TAG, "isInterstitialAdHide2---adId:" + adId + ", param:" + param);
        return WdSDKProxy.$().isInterstitialAdHide2(adId, param);
    }

    /**
     * Like initInterstitialAd2, it passes no listener; type 62 events come only from the listener
     * created in initNativeInterstitialAd2_Over.
     */
    @Override
    public void initNativeInterstitialAd2(String adId, String openId, final int param, int position) {
        LogUtils.e(TAG, "initNativeInterstitialAd2---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + position);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeInterstitialAd2(activity, adId, openId, param, position);
            }
        });
    }

    /**
     * Same pattern as initInterstitialAd2_Over, with events tagged as type 62.
     */
    @Override
    public void initNativeInterstitialAd2_Over(final String adId) {
        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---adId:" + adId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeInterstitialAd2_Over(adId, new WInterstitial2Listener() {
                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdShow:" + param);
                        sendCallBack(62, "onAdShow", param, "");
                    }

                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdClick:" + param);
                        sendCallBack(62, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdClose:" + param);
                        sendCallBack(62, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(62, "onAdFailed", param, msg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdReady:" + param);
                        sendCallBack(62, "onAdReady", param, "");
                    }
                });
            }
        });
    }

    /**
     * Posts the show to the UI thread, keyed by adId and param.
     */
    @Override
    public void showNativeInterstitialAd2(final String adId, final int param) {
        LogUtils.e(TAG, "showNativeInterstitialAd2---adId:" + adId + ", param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativeInterstitialAd2(adId, param);
            }
        });
    }

    /**
     * Answered synchronously on the caller's thread.
     */
    @Override
    public boolean isNativeInterstitialAdHide2(final String adId, final int param) {
        LogUtils.e(TAG, "isNativeInterstitialAdHide2---adId:" + adId + ", param:" + param);
        return WdSDKProxy.$().isNativeInterstitialAdHide2(adId, param);
    }

    /**
     * Waterfall reward events use type 140. Like every waterfall listener here, it adds
     * onAdComplete and prefixes failure text before sending it to Unity. Its logs omit param and
     * position.
     */
    @Override
    public void initWaterFallRewardAd(String adId, String openId, final int param, int position) {
        LogUtils.e(TAG, "initWaterFallRewardAd---adIds:" + adId + ", openIds:" + openId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initWaterFallRewardAd(activity, adId, openId, param, position, new WWaterFallListener() {
                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initWaterFallRewardAd---onAdShow");
                        sendCallBack(140, "onAdShow", param, "");
                    }

                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initWaterFallRewardAd---onAdClick");
                        sendCallBack(140, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initWaterFallRewardAd---onAdClose:");
                        sendCallBack(140, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initWaterFallRewardAd---onAdReady:");
                        sendCallBack(140, "onAdReady", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initWaterFallRewardAd---onAdFailed,param:" + param + ",msg:" + msg);
                        // The prefix is part of the message. Example: a failure text timeout
                        // reaches Unity as "msg":" msg:timeout", with the leading space.
                        sendCallBack(140, "onAdFailed", param, " msg:" + msg);
                    }

                    @Override
                    public void onAdComplete(int param) {
                        LogUtils.e(TAG, "initWaterFallRewardAd---onAdComplete");
                        sendCallBack(140, "onAdComplete", param, "");
                    }
                });
            }
        });
    }

    /**
     * Waterfall banner events use type 110; otherwise identical to initWaterFallRewardAd.
     */
    @Override
    public void initWaterFallBannerAd(String adId, String openId, final int param, int position) {
        LogUtils.e(TAG, "initWaterFallBannerAd---adIds:" + adId + ", openIds:" + openId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initWaterFallBannerAd(activity, adId, openId, param, position, new WWaterFallListener() {
                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initWaterFallBannerAd---onAdShow");
                        sendCallBack(110, "onAdShow", param, "");
                    }

                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initWaterFallBannerAd---onAdClick");
                        sendCallBack(110, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initWaterFallBannerAd---onAdClose:");
                        sendCallBack(110, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initWaterFallBannerAd---onAdReady:");
                        sendCallBack(110, "onAdReady", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initWaterFallBannerAd---onAdFailed,param:" + param + ",msg:" + msg);
                        sendCallBack(110, "onAdFailed", param, " msg:" + msg);
                    }

                    @Override
                    public void onAdComplete(int param) {
                        LogUtils.e(TAG, "initWaterFallBannerAd---onAdComplete");
                        sendCallBack(110, "onAdComplete", param, "");
                    }
                });
            }
        });
    }

    /**
     * Waterfall float icon events use type 130; otherwise identical to initWaterFallRewardAd.
     */
    @Override
    public void initWaterFallFloatIconAd(String adId, String openId, final int param, int position) {
        LogUtils.e(TAG, "initWaterFallFloatIconAd---adIds:" + adId + ", openIds:" + openId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initWaterFallFloatIconAd(activity, adId, openId, param, position, new WWaterFallListener() {
                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initWaterFallFloatIconAd---onAdShow");
                        sendCallBack(130, "onAdShow", param, "");
                    }

                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initWaterFallFloatIconAd---onAdClick");
                        sendCallBack(130, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initWaterFallFloatIconAd---onAdClose:");
                        sendCallBack(130, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initWaterFallFloatIconAd---onAdReady:");
                        sendCallBack(130, "onAdReady", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initWaterFallFloatIconAd---onAdFailed,param:" + param + ",msg:" + msg);
                        sendCallBack(130, "onAdFailed", param, " msg:" + msg);
                    }

                    @Override
                    public void onAdComplete(int param) {
                        LogUtils.e(TAG, "initWaterFallFloatIconAd---onAdComplete");
                        sendCallBack(130, "onAdComplete", param, "");
                    }
                });
            }
        });
    }

    /**
     * Waterfall interstitial events use type 120; otherwise identical to initWaterFallRewardAd.
     */
    @Override
    public void initWaterFallInterstitialAd(String adId, String openId, final int param, int position) {
        LogUtils.e(TAG, "initWaterFallInterstitialAd---adIds:" + adId + ", openIds:" + openId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initWaterFallInterstitialAd(activity, adId, openId, param, position, new WWaterFallListener() {
                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initWaterFallInterstitialAd---onAdShow");
                        sendCallBack(120, "onAdShow", param, "");
                    }

                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initWaterFallInterstitialAd---onAdClick");
                        sendCallBack(120, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initWaterFallInterstitialAd---onAdClose:");
                        sendCallBack(120, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initWaterFallInterstitialAd---onAdReady:");
                        sendCallBack(120, "onAdReady", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initWaterFallInterstitialAd---onAdFailed,param:" + param + ",msg:" + msg);
                        sendCallBack(120, "onAdFailed", param, " msg:" + msg);
                    }

                    @Override
                    public void onAdComplete(int param) {
                        LogUtils.e(TAG, "initWaterFallInterstitialAd---onAdComplete");
                        sendCallBack(120, "onAdComplete", param, "");
                    }
                });
            }
        });
    }

    /**
     * Waterfall patch events use type 150; otherwise identical to initWaterFallRewardAd.
     */
    @Override
    public void initWaterFallPatchAd(String adId, String openId, final int param, int position) {
        LogUtils.e(TAG, "initWaterFallPatchAd---adIds:" + adId + ", openIds:" + openId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initWaterFallPatchAd(activity, adId, openId, param, position, new WWaterFallListener() {
                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initWaterFallPatchAd---onAdShow");
                        sendCallBack(150, "onAdShow", param, "");
                    }

                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initWaterFallPatchAd---onAdClick");
                        sendCallBack(150, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initWaterFallPatchAd---onAdClose:");
                        sendCallBack(150, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initWaterFallPatchAd---onAdReady:");
                        sendCallBack(150, "onAdReady", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initWaterFallPatchAd---onAdFailed,param:" + param + ",msg:" + msg);
                        sendCallBack(150, "onAdFailed", param, " msg:" + msg);
                    }

                    @Override
                    public void onAdComplete(int param) {
                        LogUtils.e(TAG, "initWaterFallPatchAd---onAdComplete");
                        sendCallBack(150, "onAdComplete", param, "");
                    }
                });
            }
        });
    }

    /**
     * Auto ad events use type 160. The timing ads from initTimingAd do not go through this method;
     * they call WD.initWaterFallAutoAd with an empty listener, so their events never reach Unity
     * as type 160.
     */
    @Override
    public void initWaterFallAutoAd(String adId, String openId, final int param, int position) {
        LogUtils.e(TAG, "initWaterFallAutoAd---adIds:" + adId + ", openIds:" + openId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initWaterFallAutoAd(activity, adId, openId, param, position, new WWaterFallListener() {
                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initWaterFallAutoAd---onAdShow");
                        sendCallBack(160, "onAdShow", param, "");
                    }

                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initWaterFallAutoAd---onAdClick");
                        sendCallBack(160, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initWaterFallAutoAd---onAdClose:");
                        sendCallBack(160, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initWaterFallAutoAd---onAdReady:");
                        sendCallBack(160, "onAdReady", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initWaterFallAutoAd---onAdFailed,param:" + param + ",msg:" + msg);
                        sendCallBack(160, "onAdFailed", param, " msg:" + msg);
                    }

                    @Override
                    public void onAdComplete(int param) {
                        LogUtils.e(TAG, "initWaterFallAutoAd---onAdComplete");
                        sendCallBack(160, "onAdComplete", param, "");
                    }
                });
            }
        });
    }

    /**
     * The waterfall show methods post param to the UI thread and log only the method name, not
     * param.
     */
    @Override
    public void showWaterFallRewardAd(final int param) {
        LogUtils.e(TAG, "showWaterFallRewardAd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showWaterFallRewardAd(param);
            }
        });
    }

    @Override
    public void showWaterFallBannerAd(final int param) {
        LogUtils.e(TAG, "showWaterFallBannerAd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showWaterFallBannerAd(param);
            }
        });
    }

    @Override
    public void showWaterFallFloatIconAd(final int param) {
        LogUtils.e(TAG, "showWaterFallFloatIconAd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showWaterFallFloatIconAd(param);
            }
        });
    }

    @Override
    public void showWaterFallInterstitialAd(final int param) {
        LogUtils.e(TAG, "showWaterFallInterstitialAd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showWaterFallInterstitialAd(param);
            }
        });
    }

    @Override
    public void showWaterFallPatchAd(final int param) {
        LogUtils.e(TAG, "showWaterFallPatchAd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showWaterFallPatchAd(param);
            }
        });
    }

    @Override
    public void showWaterFallAutoAd(final int param) {
        LogUtils.e(TAG, "showWaterFallAutoAd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showWaterFallAutoAd(param);
            }
        });
    }

    /**
     * The waterfall close methods follow the same shape as the show methods: param only, on the UI
     * thread.
     */
    @Override
    public void closeWaterFallBannerAd(final int param) {
        LogUtils.e(TAG, "closeWaterFallBannerAd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeWaterFallBannerAd(param);
            }
        });
    }

    @Override
    public void closeWaterFallFloatIconAd(final int param) {
        LogUtils.e(TAG, "closeWaterFallFloatIconAd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeWaterFallFloatIconAd(param);
            }
        });
    }

    @Override
    public void closeWaterFallInterstitialAd(final int param) {
        LogUtils.e(TAG, "closeWaterFallInterstitialAd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeWaterFallInterstitialAd(param);
            }
        });
    }

    @Override
    public void closeWaterFallPatchAd(final int param) {
        LogUtils.e(TAG, "closeWaterFallPatchAd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeWaterFallPatchAd(param);
            }
        });
    }

    @Override
    public void closeWaterFallAutoAd(final int param) {
        LogUtils.e(TAG, "closeWaterFallAutoAd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeWaterFallAutoAd(param);
            }
        });
    }

    /**
     * Returns the proxy's string unchanged, on the caller's thread; param and key are not logged.
     */
    @Override
    public String getWaterFallSetting(final int param, final String key) {
        LogUtils.e(TAG, "getWaterFallSetting");
        return WdSDKProxy.$().getWaterFallSetting(param, key);
    }

    /**
     * Returns the proxy's string unchanged, on the caller's thread.
     */
    @Override
    public String getSomeData() {
        LogUtils.e(TAG, "getSomeData");
        return WdSDKProxy.$().getSomeData();
    }

    /**
     * Forwarded directly on the caller's thread, like umengEvent.
     */
    @Override
    public void tdEvent(final String event, final String label) {
        LogUtils.e(TAG, "tdEvent");
        WdSDKProxy.$().tdEvent(event, label);
    }

    /**
     * Spec ad events use type 70, with the same five events as the interstitial listeners.
     */
    @Override
    public void initSpecAd(String adId, String openId, final int param, int position) {
        LogUtils.e(TAG, "initSpecAd---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + position);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initSpecAd(activity, adId, openId, param, position, new WSpecAdListener() {

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG, "initSpecAd---onAdShow:" + param);
                        sendCallBack(70, "onAdShow", param, "");
                    }

                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG, "initSpecAd---onAdClick:" + param);
                        sendCallBack(70, "onAdClick", param, "");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG, "initSpecAd---onAdClose:" + param);
                        sendCallBack(70, "onAdClose", param, "");
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        LogUtils.e(TAG, "initSpecAd---onAdFailed:" + param + ", msg:" + msg);
                        sendCallBack(70, "onAdFailed", param, msg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG, "initSpecAd---onAdReady:" + param);
                        sendCallBack(70, "onAdReady", param, "");
                    }
                });
            }
        });
    }

    /**
     * Posts the show to the UI thread with param only.
     */
    @Override
    public void showSpecAd(final int param) {
        LogUtils.e(TAG, "showSpecAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showSpecAd(param);
            }
        });
    }

    /**
     * Answered synchronously on the caller's thread.
     */
    @Override
    public boolean isSpecAdHide(final int param) {
        LogUtils.e(TAG, "isSpecAdHide---param:" + param);
        return WdSDKProxy.$().isSpecAdHide(param);
    }

    /**
     * Passes the game-side click to the proxy on the UI thread; no callback is sent from here.
     */
    @Override
    public void clickSpecAd(final int param) {
        LogUtils.e(TAG, "clickSpecAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().clickSpecAd(param);
            }
        });
    }

    /**
     * Posts the close to the UI thread; no callback is sent from here.
     */
    @Override
    public void closeSpecAd(final int param) {
        LogUtils.e(TAG, "closeSpecAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeSpecAd(param);
            }
        });
    }


    /**
     * Needs the activity set in onCreate, like the other calls that pass it.
     */
    @Override
    public void showCustomerService() {
        LogUtils.e(TAG, "showCustomerService");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showCustomerService(activity);
            }
        });
    }

    @Override
    public void jump2Market() {
        LogUtils.e(TAG, "jump2Market");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().jump2Market(activity);
            }
        });
    }

    /**
     * Separate from the switch-back ad. This call goes through the proxy with the activity, while
     * onRestart's ad goes through WD and depends on splashAdInitialized.
     */
    @Override
    public void showSplashAd() {
        LogUtils.e(TAG, "showSplashAd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showSplashAd(activity);
            }
        });
    }

    /**
     * Logs which thread the call arrived on, then posts the toast either way. The toast uses the
     * application context of the activity set in onCreate.
     */
    @Override
    public void showToast(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtils.e(TAG, "showToast---UI");
        } else {
            LogUtils.e(TAG, "showToast---非UI");
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(activity.getApplicationContext(), msg);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.parseBoolean gives true only for the text true in any letter case, so a missing
        // key (null) or any other value leaves logEnabled false.
        logEnabled = Boolean.parseBoolean(AppUtils.getApplicationMetaData(getApplicationContext(), "SHOW_LOG"));
        // Proxy calls that pass activity depend on this assignment, so they need onCreate to have
        // run first.
        activity = this;
        // initSplashAd runs synchronously here, so the switch-back ad is set up at launch, well
        // before the first onRestart can request it.
        initSplashAd();
        // 延迟15秒初始化定时广告
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // new Handler() with no Looper argument binds to the looper of the thread running
                // onCreate, the main thread, so initTimingAds and the delayed shows it schedules
                // run there.
                initTimingAds();
            }
        }, delayMillis);
        // Called on each onCreate, ahead of performLogin in the next step.
        MiCommplatform.getInstance().onUserAgreed(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onCreate runs on the main thread, so runOnUiThread executes performLogin at
                // once, before onCreate returns, rather than queuing it.
                performLogin();
            }
        });
    }

    /**
     * Pauses the Unity player after the platform's onPause; onResume resumes it. The switch-back
     * ad listeners in initSplashAd pause and resume the same player on their own.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 暂停游戏
        mUnityPlayer.pause();
        LogUtils.e(TAG, "onPause");
    }

    /**
     * onRestart follows onStop, which sets isForeground each time. Example: the user presses Home,
     * onStop finds the process no longer in the foreground and stores false; on return this sets
     * it to true and requests the ad with splashRandomParam.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        LogUtils.e(TAG, "onRestart");
        // 切换回前台，展示切屏广告
        if (!isForeground) {
            LogUtils.e(TAG, "切回前台，展示切屏广告");
            isForeground = true;
            // splashAdInitialized only means initSplashAd found valid SPLASH_SHOW metadata and issued
            // the init request. It is not set from onAdReady, so the ad may still be loading or
            // may have failed when this show is attempted.
            if (splashAdInitialized) {
                WD.showNativeInterstitialAd(splashRandomParam);
            } else {
                LogUtils.e(TAG, "未初始化切屏广告，不展示切屏广告", logEnabled);
            }
        }
    }

    /**
     * Resumes the Unity player and gives its view input focus after the platform's onResume, on
     * every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        mUnityPlayer.resume();
        mUnityPlayer.requestFocus();

        LogUtils.e(TAG, "onResume");
    }

    /**
     * When isAppInForeground still reports foreground importance for this process at stop time,
     * isForeground becomes true and the next onRestart requests no ad.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtils.e(TAG, "onStop");
        // 记录停止时是否仍在前台，回到前台时据此决定是否展示切屏广告
        isForeground = isAppInForeground();
        // 游戏切换到后台
        if (!isForeground) {
            LogUtils.e(TAG, "切到后台");
        }
    }

    /**
     * super.onBackPressed is not called, so the back key does not finish the activity through the
     * default path; it posts WD.onQuitGame with this activity instead.
     */
    @Override
    public void onBackPressed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WD.onQuitGame(UWD4Mi.this);
            }
        });
    }

    /**
     * Returns true only when a running process has IMPORTANCE_FOREGROUND and the same process name
     * as this app. A missing ActivityManager, a null or empty process list, or no match gives
     * false, which onStop takes as a move to the background.
     */
    private boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
        if (infoList == null || infoList.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : infoList) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName.equals(getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike onBackPressed, this quit path goes through the proxy, using the activity field.
     */
    @Override
    public void onQuitGame() {
        LogUtils.e(TAG, "onQuitGame");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().onQuitGame(activity);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The proxy receives the permission result before the superclass does.
        WdSDKProxy.$().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 启动时自动登录
     */
    private void performLogin() {
        // The result is only logged and never reaches Unity. login(), by contrast, reports its
        // result as onLogin with type 300.
        WD.login(this, new WAccountListener.LoginListener() {
            @Override
            public void onLogin(int code, String msg) {
                LogUtils.e(TAG, "onLogin: code=" + code + ",msg=" + msg);
            }
        });
    }

    /**
     * 初始化定时广告，10秒后展示
     *
     * @param timingAdOpenId 广告key
     */
    private void initTimingAd(String timingAdOpenId) {
        // nextInt(10000) gives 0 to 9999. The same randomParam is captured by the delayed show
        // below, so the init and the show name the same param.
        final int randomParam = new Random().nextInt(10000);
        LogUtils.e(TAG, "定时广告key：" + timingAdOpenId, logEnabled);
        // Each listener method is empty, so nothing here pauses the Unity player or calls
        // sendCallBack, whatever the ad does.
        WD.initWaterFallAutoAd(this, timingAdOpenId, "", randomParam, -1, new WWaterFallListener() {
            @Override
            public void onAdShow(int param) {

            }

            @Override
            public void onAdClick(int param) {

            }

            @Override
            public void onAdClose(int param) {

            }

            @Override
            public void onAdReady(int param) {

            }

            @Override
            public void onAdFailed(int param, String msg) {

            }

            @Override
            public void onAdComplete(int param) {

            }
        });
        // The show is requested 10000 ms after the init whether or not the ad reported ready,
        // since onAdReady is ignored. With the 15000 ms start delay, that is about 25 s after
        // onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WD.showWaterFallAutoAd(randomParam);
            }
        }, 10000L);
    }

    /**
     * 初始化切换前后台使用的插屏
     */
    private void initSplashAd() {
        // The check below treats a null value, an empty value and the text null alike.
        String spid = AppUtils.getApplicationMetaData(this, "SPLASH_SHOW");
        // SPLASH_SHOW must be "openId#imageAdId" with exactly two parts. An empty value, the text
        // "null", or any other number of parts only logs, and splashAdInitialized stays false, so no
        // switch-back ad is ever shown. Example: "abc#123" gives openId "abc" and ad id
        // "Foreground_123". A trailing '#' with nothing after it splits into one part and is
        // rejected.
        if (!TextUtils.isEmpty(spid) && !spid.equals("null")) {
            String[] split = spid.split("#");
            if (split.length == 2) {
                splashRandomParam = new Random().nextInt(10000);
                // split[0] may be empty. Example: "#123" splits into "" and "123" and is accepted,
                // with an empty openId.
                String openId = split[0];
                String imageAdId = split[1];
                LogUtils.e(TAG, "切换后台的广告openId：" + openId + ",imageAdId=" + imageAdId + ",splashImageRandomParam=" + splashRandomParam, logEnabled);
                // The ad id gets the prefix Foreground_ before it is passed on; the openId is
                // passed as written.
                WD.initNativeInterstitialAd(this, "Foreground_" + imageAdId, openId, splashRandomParam, -1, new WInterstitialListener() {

                    // onAdShow pauses the Unity player and onAdClose or onAdFailed resume it, so
                    // the game stays paused while the ad is up. onAdClick and onAdReady leave the
                    // player alone, and each callback checks mUnityPlayer for null before using
                    // it.
                    @Override
                    public void onAdShow(int param) {
                        // 暂停游戏
                        if (null != mUnityPlayer) {
                            mUnityPlayer.pause();
                        }
                        LogUtils.e(TAG, "切屏广告onAdShow", logEnabled);
                    }

                    @Override
                    public void onAdClick(int param) {
                    }

                    @Override
                    public void onAdClose(int param) {
                        if (null != mUnityPlayer) {
                            mUnityPlayer.resume();
                        }
                        LogUtils.e(TAG, "切屏广告onAdClose", logEnabled);
                    }

                    @Override
                    public void onAdFailed(int param, String msg) {
                        if (null != mUnityPlayer) {
                            mUnityPlayer.resume();
                        }
                        LogUtils.e(TAG, "切屏广告onAdFailed", logEnabled);
                    }

                    @Override
                    public void onAdReady(int param) {
                    }
                });
                // Set right after the init call returns, without waiting for any listener event.
                splashAdInitialized = true;
            } else {
                LogUtils.e(TAG, "请在manifest中配置SPLASH_SHOW");
            }
        } else {
            LogUtils.e(TAG, "请在manifest中配置SPLASH_SHOW");
        }
    }

    /**
     * 初始化定时广告
     */
    private void initTimingAds() {
        // The value is a comma-separated list. Each usable entry gets its own init and delayed
        // show through initTimingAd, each with its own random param.
        String timingAdOpenId = AppUtils.getApplicationMetaData(this, "TIMING_AD_OPEN_ID");
        if (!TextUtils.isEmpty(timingAdOpenId) && !timingAdOpenId.equals("null")) {
            LogUtils.e(TAG, "timingAdOpenId:" + timingAdOpenId);
            // Example: "a,,null,b" splits into a, "", null and b, and only a and b start timing
            // ads. Entries are not trimmed, so "a, b" passes " b" with its space.
            String[] split = timingAdOpenId.split(",");
            // split drops trailing empty strings, so a value made only of commas, such as ",,",
            // gives an empty array and reaches the else branch. Any other non-empty text yields at
            // least one entry.
            if (split.length > 0) {
                for (String adOpenId : split) {
                    if (!TextUtils.isEmpty(adOpenId) && !TextUtils.equals("null", adOpenId)) {
                        initTimingAd(adOpenId);
                    }
                }
            } else {
                LogUtils.e(TAG, "请在manifest中配置TIMING_AD_OPEN_ID");
            }
        } else {
            LogUtils.e(TAG, "请在manifest中配置TIMING_AD_OPEN_ID");
        }
    }

    /**
     * Forwarded directly on the caller's thread, without logging.
     */
    @Override
    public void setPersonalizedAd(boolean isPersonalizedAd) {
        WdSDKProxy.$().setPersonalizedAd(isPersonalizedAd);
    }

    /**
     * Returns the proxy's channel string unchanged, on the caller's thread.
     */
    @Override
    public String getChannel() {
        LogUtils.e(TAG, "getChannel");
        return WdSDKProxy.$().getChannel();
    }

    /**
     * Returns the proxy's answer directly, on the caller's thread.
     */
    @Override
    public boolean isDebugMode() {
        LogUtils.e(TAG, "isDebugMode");
        return WdSDKProxy.$().isDebugMode();
    }

    /**
     * The three strings are passed as received, on the caller's thread.
     */
    @Override
    public void reportEvent(String eventName, String eventType, String eventSubType) {
        LogUtils.e(TAG, "reportEvent");
        WdSDKProxy.$().reportEvent(eventName, eventType, eventSubType);
    }

    /**
     * Forwarded on the caller's thread with the event and a single name-value pair, all as
     * received.
     */
    @Override
    public void firebaseEvent(String event, String paramName, String paramValue) {
        LogUtils.e(TAG, "firebaseEvent");
        WdSDKProxy.$().firebaseEvent(event, paramName, paramValue);
    }
}
