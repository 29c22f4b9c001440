/*
 * Keeps a process-wide registry of ads plus the signed-in account id, and routes game calls to the
 * ad network, MiCommplatform, Analytics and the manifest meta-data. Public ad methods only choose
 * a group string and pass their param to private helpers: init stores an Ad and reports its load,
 * attach binds one listener to a whole group, and show, close, click and isHide look the Ad up by
 * group and param. Each Ad is handed to the ad network as its dialog's listener, so dialog show,
 * click and dismiss become listener events directly. Several calls refresh the stored application
 * context that the argument-free getters read.
 */
package com.dalvilix.wd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.listener.WAccountListener;
import com.dalvilix.wd.listener.WAdListener;
import com.dalvilix.wd.listener.WBannerListener;
import com.dalvilix.wd.listener.WFullVideoListener;
import com.dalvilix.wd.listener.WInterstitial2Listener;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.listener.WPatchListener;
import com.dalvilix.wd.listener.WRewardVideoListener;
import com.dalvilix.wd.listener.WSpecAdListener;
import com.dalvilix.wd.listener.WWaterFallListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import adnetwork.AdNetwork;
import analytics.Analytics;

/**
 * The WD SDK: ads through the ad network, the account through Xiaomi's sign-in, events through the
 * analytics services, and the misc calls driven by the application's meta-data.
 * <p>
 * Each ad is kept under its kind and param ("banner#7"); the "2" kinds also under their adId
 * ("interstitial2#id#7"), so that init...2_Over can attach one listener to all ads of an adId.
 */
public class WdSDKProxy {
    private static final String TAG = "WdSDKProxy";
    /**
     * Code given to account listeners for every refusal made here, such as having no signed-in
     * account.
     */
    private static final int FAILED = -1;
    /**
     * Created lazily by $(); all state lives on this single instance.
     */
    private static WdSDKProxy instance;
    /** The application context of the activities handed in; the meta-data getters read it. */
    private Context context;
    /**
     * Every ad set up so far, by key; a second init with the same key replaces the earlier Ad, and
     * no code here ever removes one.
     */
    private final Map<String, Ad> ads = new HashMap<>();
    /** The last listener of each group, told when a param that was never set up is shown. */
    private final Map<String, WAdListener> listeners = new HashMap<>();
    /** The signed-in account, null when signed out. */
    private String accountId;

    /**
     * synchronized so two threads calling for the first time at once cannot build two proxies.
     */
    public static synchronized WdSDKProxy $() {
        if (instance == null) {
            instance = new WdSDKProxy();
        }
        return instance;
    }

    /**
     * One set-up ad; it is passed to the ad network as its dialog's show, click and dismiss
     * listener and turns those dialog events into WAdListener calls for its param.
     */
    private static class Ad implements DialogInterface.OnShowListener, DialogInterface.OnClickListener,
            DialogInterface.OnDismissListener {
        final String group, adId, openId;
        final Activity activity;
        final int param, position;
        final boolean video;
        /**
         * Result of AdNetwork.load at init; never updated afterwards, so a failed load keeps show
         * failing for that key until init runs again.
         */
        boolean loaded;
        /**
         * Null for the "2" kinds until attach runs; every dialog callback checks it.
         */
        WAdListener listener;
        /**
         * The last dialog the ad network returned for this ad; null until the first successful
         * show.
         */
        AlertDialog dialog;

        Ad(String group, Activity activity, String adId, String openId, int param, int position) {
            this.group = group;
            this.activity = activity;
            this.adId = adId;
            this.openId = openId;
            this.param = param;
            this.position = position;
            // Only these three kinds send onAdComplete on dismiss; a banner, for example, closes
            // with onAdClose alone.
            video = group.equals("fullVideo") || group.equals("rewardVideo") || group.equals("waterFallReward");
        }

        boolean showing() {
            return dialog != null && dialog.isShowing();
        }

        /**
         * Callers set listener first; loaded true gives onAdReady, otherwise onAdFailed naming the
         * adId, e.g. an empty adId yields "no ad filled for adId ".
         */
        void reportLoad() {
            if (loaded) {
                listener.onAdReady(param);
            } else {
                listener.onAdFailed(param, "no ad filled for adId " + adId);
            }
        }

        @Override
        public void onShow(DialogInterface d) {
            if (listener != null) {
                listener.onAdShow(param);
            }
        }

        @Override
        public void onClick(DialogInterface d, int which) {
            if (listener != null) {
                listener.onAdClick(param);
            }
        }

        /**
         * A video completes just before it closes, in that order, whether the user closed it or
         * close() dismissed it.
         */
        @Override
        public void onDismiss(DialogInterface d) {
            if (listener != null) {
                if (video) {
                    listener.onAdComplete(param);
                }
                listener.onAdClose(param);
            }
        }
    }

    private void init(String group, Activity activity, String adId, String openId, int param, int position,
                      WAdListener listener) {
        // Overwritten on every init, so the context of the most recent activity wins.
        context = activity.getApplicationContext();
        Ad ad = new Ad(group, activity, adId, openId, param, position);
        // Load runs synchronously here, so the listener below learns the result before init
        // returns.
        ad.loaded = AdNetwork.load(adId);
        ads.put(group + "#" + param, ad);
        // A null listener, as the "2" kinds pass, stores the ad without reporting and leaves the
        // group's fallback listener unchanged.
        if (listener != null) {
            ad.listener = listener;
            listeners.put(group, listener);
            ad.reportLoad();
        }
    }

    /**
     * Reports load for every ad already in the group, e.g. params 311 and 312 under
     * "interstitial2#ad_2" each get onAdReady; ads set up later keep a null listener.
     */
    private void attach(String group, WAdListener listener) {
        listeners.put(group, listener);
        // Scans all ads, so the cost grows with the total number set up, not just this group.
        for (Ad ad : ads.values()) {
            if (ad.group.equals(group)) {
                ad.listener = listener;
                ad.reportLoad();
            }
        }
    }

    /**
     * Only a loaded ad reaches the network; the returned dialog is kept so close, click and isHide
     * can find it.
     */
    private void show(String group, int param) {
        Ad ad = ads.get(group + "#" + param);
        if (ad != null && ad.loaded) {
            ad.dialog = AdNetwork.show(ad.activity, ad.adId, ad, ad, ad);
            return;
        }
        // Showing interstitial 309 with nothing set up gives "ad not set up: interstitial#309"; an
        // ad set up but not loaded names its adId instead.
        String reason = ad == null ? "ad not set up: " + group + "#" + param : "ad not loaded: " + ad.adId;
        // Falls back to the group's last listener, so a param that was never set up still reaches
        // the game when any ad of that kind has a listener.
        WAdListener listener = ad != null && ad.listener != null ? ad.listener : listeners.get(group);
        if (listener != null) {
            listener.onAdFailed(param, reason);
        } else {
            LogUtils.e(TAG, reason);
        }
    }

    private void close(String group, int param) {
        Ad ad = ads.get(group + "#" + param);
        // Does nothing when the ad is missing or not showing; dismiss triggers onDismiss, which
        // sends the close events.
        if (ad != null && ad.showing()) {
            ad.dialog.dismiss();
        }
    }

    private void click(String group, int param) {
        Ad ad = ads.get(group + "#" + param);
        // Calls the Ad's own onClick as if the positive button were pressed, so onAdClick is sent
        // but the dialog stays open.
        if (ad != null && ad.showing()) {
            ad.onClick(ad.dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * True for an unknown key as well as for a loaded ad that was never shown or has been
     * dismissed.
     */
    private boolean isHide(String group, int param) {
        Ad ad = ads.get(group + "#" + param);
        return ad == null || !ad.showing();
    }

    public void initInterstitialAd(Activity activity, String adId, String openId, int param, int position, WInterstitialListener listener) {
        init("interstitial", activity, adId, openId, param, position, listener);
    }

    public void showInterstitialAd(int param) {
        show("interstitial", param);
    }

    public boolean isInterstitialAdHide(int param) {
        return isHide("interstitial", param);
    }

    public void initNativeInterstitialAd(Activity activity, String adId, String openId, int param, int position, WInterstitialListener listener) {
        init("nativeInterstitial", activity, adId, openId, param, position, listener);
    }

    public void showNativeInterstitialAd(int param) {
        show("nativeInterstitial", param);
    }

    public boolean isNativeInterstitialAdHide(int param) {
        return isHide("nativeInterstitial", param);
    }

    public void clickNativeInterstitialAd(int param) {
        click("nativeInterstitial", param);
    }

    public void closeNativeInterstitialAd(int param) {
        close("nativeInterstitial", param);
    }

    public void initFullVideo(Activity activity, String adId, String openId, int param, int position, WFullVideoListener listener) {
        init("fullVideo", activity, adId, openId, param, position, listener);
    }

    public void showFullVideo(int param) {
        show("fullVideo", param);
    }

    public boolean isFullVideoHide(int param) {
        return isHide("fullVideo", param);
    }

    public void initRewardVideo(Activity activity, String adId, String openId, int param, int position, WRewardVideoListener listener) {
        init("rewardVideo", activity, adId, openId, param, position, listener);
    }

    public void showRewardVideo(int param) {
        show("rewardVideo", param);
    }

    public boolean isRewardVideoHide(int param) {
        return isHide("rewardVideo", param);
    }

    public void initBanner(Activity activity, String adId, String openId, int param, int position, WBannerListener listener) {
        init("banner", activity, adId, openId, param, position, listener);
    }

    public void showBanner(int param) {
        show("banner", param);
    }

    public void closeBanner(int param) {
        close("banner", param);
    }

    public void initNativeBanner(Activity activity, String adId, String openId, int param, int position, WBannerListener listener) {
        init("nativeBanner", activity, adId, openId, param, position, listener);
    }

    public void showNativeBanner(int param) {
        show("nativeBanner", param);
    }

    public void closeNativeBanner(int param) {
        close("nativeBanner", param);
    }

    public void initNativePatch(Activity activity, String adId, String openId, int param, int position, WPatchListener listener) {
        init("nativePatch", activity, adId, openId, param, position, listener);
    }

    public void showNativePatch(int param) {
        show("nativePatch", param);
    }

    public void closeNativePatch(int param) {
        close("nativePatch", param);
    }

    public void initSpecAd(Activity activity, String adId, String openId, int param, int position, WSpecAdListener listener) {
        init("specAd", activity, adId, openId, param, position, listener);
    }

    public void showSpecAd(int param) {
        show("specAd", param);
    }

    public boolean isSpecAdHide(int param) {
        return isHide("specAd", param);
    }

    public void clickSpecAd(int param) {
        click("specAd", param);
    }

    public void closeSpecAd(int param) {
        close("specAd", param);
    }

    public void initInterstitialAd2(Activity activity, String adId, String openId, int param, int position) {
        // No listener here; initInterstitialAd2_Over attaches one for the whole adId later.
        init("interstitial2#" + adId, activity, adId, openId, param, position, null);
    }

    public void initInterstitialAd2_Over(String adId, WInterstitial2Listener listener) {
        attach("interstitial2#" + adId, listener);
    }

    public void showInterstitialAd2(String adId, int param) {
        show("interstitial2#" + adId, param);
    }

    public boolean isInterstitialAdHide2(String adId, int param) {
        return isHide("interstitial2#" + adId, param);
    }

    public void initNativeInterstitialAd2(Activity activity, String adId, String openId, int param, int position) {
        init("nativeInterstitial2#" + adId, activity, adId, openId, param, position, null);
    }

    public void initNativeInterstitialAd2_Over(String adId, WInterstitial2Listener listener) {
        attach("nativeInterstitial2#" + adId, listener);
    }

    public void showNativeInterstitialAd2(String adId, int param) {
        show("nativeInterstitial2#" + adId, param);
    }

    public boolean isNativeInterstitialAdHide2(String adId, int param) {
        return isHide("nativeInterstitial2#" + adId, param);
    }

    public void initWaterFallRewardAd(Activity activity, String adId, String openId, int param, int position, WWaterFallListener listener) {
        init("waterFallReward", activity, adId, openId, param, position, listener);
    }

    public void initWaterFallBannerAd(Activity activity, String adId, String openId, int param, int position, WWaterFallListener listener) {
        init("waterFallBanner", activity, adId, openId, param, position, listener);
    }

    public void initWaterFallFloatIconAd(Activity activity, String adId, String openId, int param, int position, WWaterFallListener listener) {
        init("waterFallFloatIcon", activity, adId, openId, param, position, listener);
    }

    public void initWaterFallInterstitialAd(Activity activity, String adId, String openId, int param, int position, WWaterFallListener listener) {
        init("waterFallInterstitial", activity, adId, openId, param, position, listener);
    }

    public void initWaterFallPatchAd(Activity activity, String adId, String openId, int param, int position, WWaterFallListener listener) {
        init("waterFallPatch", activity, adId, openId, param, position, listener);
    }

    public void initWaterFallAutoAd(Activity activity, String adId, String openId, int param, int position, WWaterFallListener listener) {
        init("waterFallAuto", activity, adId, openId, param, position, listener);
    }

    public void showWaterFallRewardAd(int param) {
        show("waterFallReward", param);
    }

    public void showWaterFallBannerAd(int param) {
        show("waterFallBanner", param);
    }

    public void showWaterFallFloatIconAd(int param) {
        show("waterFallFloatIcon", param);
    }

    public void showWaterFallInterstitialAd(int param) {
        show("waterFallInterstitial", param);
    }

    public void showWaterFallPatchAd(int param) {
        show("waterFallPatch", param);
    }

    public void showWaterFallAutoAd(int param) {
        show("waterFallAuto", param);
    }

    public void closeWaterFallBannerAd(int param) {
        close("waterFallBanner", param);
    }

    public void closeWaterFallFloatIconAd(int param) {
        close("waterFallFloatIcon", param);
    }

    public void closeWaterFallInterstitialAd(int param) {
        close("waterFallInterstitial", param);
    }

    public void closeWaterFallPatchAd(int param) {
        close("waterFallPatch", param);
    }

    public void closeWaterFallAutoAd(int param) {
        close("waterFallAuto", param);
    }

    /**
     * What the waterfall ad under param was set up with: key "adId", "openId" or "position"; ""
     * for any other key or param.
     */
    public String getWaterFallSetting(int param, String key) {
        // HashMap order is undefined, so if two waterfall kinds share a param, which ad answers is
        // not fixed.
        for (Ad ad : ads.values()) {
            if (ad.param == param && ad.group.startsWith("waterFall")) {
                // An unknown key falls through every case, so the loop ends and returns "".
                switch (key) {
                    case "adId":
                        return ad.adId;
                    case "openId":
                        return ad.openId;
                    case "position":
                        // The position as decimal text, e.g. 2 gives "2".
                        return String.valueOf(ad.position);
                }
            }
        }
        return "";
    }

    public void setPersonalizedAd(boolean flag) {
        AdNetwork.setPersonalized(flag);
    }

    /**
     * No Ad is stored and no listener is passed, so the splash sends no events and the helpers
     * here cannot close or query it.
     */
    public void showSplashAd(Activity activity) {
        String adId = meta(activity, "SPLASH_AD_ID");
        if (!"null".equals(adId)) {
            AdNetwork.show(activity, adId, null, null, null);
        }
    }

    public void login(Activity activity, WAccountListener.LoginListener listener) {
        context = activity.getApplicationContext();
        // Only code 0 records the account; msg then holds the account id, and the listener hears
        // every code unchanged.
        MiCommplatform.getInstance().login(activity, (code, msg) -> {
            if (code == 0) {
                accountId = msg;
            }
            listener.onLogin(code, msg);
        });
    }

    public boolean isLogin() {
        return accountId != null;
    }

    /**
     * Clears the local account only; MiCommplatform is not told.
     */
    public void logout(Activity activity, WAccountListener.LogoutListener listener) {
        if (accountId == null) {
            listener.onLogout(FAILED, "not logged in");
        } else {
            accountId = null;
            listener.onLogout(0, "logged out");
        }
    }

    /**
     * Any nonzero real-name state is passed through as the code with the message "not verified".
     */
    public void verified(Activity activity, WAccountListener.VerifiedListener listener) {
        if (accountId == null) {
            listener.onVerified(FAILED, "not logged in");
        } else {
            int code = MiCommplatform.getInstance().getRealNameState(accountId);
            listener.onVerified(code, code == 0 ? "verified" : "not verified");
        }
    }

    /**
     * Checks run in order, no account and then empty or null info, each refusing with FAILED
     * before MiCommplatform sees anything.
     */
    public void sendInfo(Activity activity, String info, WAccountListener.SendInfoListener listener) {
        if (accountId == null) {
            listener.onSendInfo(FAILED, "not logged in");
        } else if (TextUtils.isEmpty(info)) {
            listener.onSendInfo(FAILED, "empty info");
        } else {
            MiCommplatform.getInstance().submitPlayerInfo(accountId, info);
            listener.onSendInfo(0, "sent");
        }
    }

    /**
     * Each analytics method tags its event with a fixed service name for Analytics.onEvent to
     * route.
     */
    public void umengEvent(String eventId, String label) {
        Analytics.onEvent("umeng", eventId, label);
    }

    public void tdEvent(String event, String label) {
        Analytics.onEvent("talkingdata", event, label);
    }

    public void firebaseEvent(String event, String paramName, String paramValue) {
        Analytics.onEvent("firebase", event, paramName, paramValue);
    }

    public void reportEvent(String eventName, String eventType, String eventSubType) {
        Analytics.onEvent("report", eventName, eventType, eventSubType);
    }

    public void jump(Activity activity, int type) {
        // type picks the meta-data key, e.g. 3 reads JUMP_URL_3; a missing key opens nothing.
        view(activity, meta(activity, "JUMP_URL_" + type));
    }

    public void jump2Market(Activity activity) {
        // Builds a market URI from the package name, for the device's store app to open.
        view(activity, "market://details?id=" + activity.getPackageName());
    }

    public void showCustomerService(Activity activity) {
        // Missing CUSTOMER_SERVICE meta-data skips the dialog after meta logs the key.
        String text = meta(activity, "CUSTOMER_SERVICE");
        if (!"null".equals(text)) {
            new AlertDialog.Builder(activity).setTitle("联系客服").setMessage(text)
                    .setPositiveButton("确定", null).show();
        }
    }

    public void showPrivacyDialog(Activity activity, int type) {
        // type picks PRIVACY_URL_<type>; the page loads into a WebView placed inside the dialog.
        String url = meta(activity, "PRIVACY_URL_" + type);
        if (!"null".equals(url)) {
            WebView webView = new WebView(activity);
            webView.loadUrl(url);
            new AlertDialog.Builder(activity).setTitle("隐私政策").setView(webView)
                    .setPositiveButton("确定", null).show();
        }
    }

    /**
     * Finishes only the given activity, and only on the positive button; the negative button just
     * dismisses.
     */
    public void onQuitGame(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> activity.finish())
                .setNegativeButton("取消", null).show();
    }

    /**
     * Reads the context left by an earlier init, login or meta call; before any of them it is
     * null.
     */
    public String getChannel() {
        return meta(context, "CHANNEL");
    }

    public String getSomeData() {
        return meta(context, "SOME_DATA");
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit, set for debuggable builds, using the same stored context as
     * getChannel.
     */
    public boolean isDebugMode() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Only logs the request code and arrays; no permission state changes here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.e(TAG, "onRequestPermissionsResult---requestCode:" + requestCode + ", permissions:"
                + Arrays.toString(permissions) + ", grantResults:" + Arrays.toString(grantResults));
    }

    /** The meta-data value, or "null", logged, when the manifest lacks it. */
    private String meta(Context c, String key) {
        // Every meta-data read refreshes the stored context, so it also serves as a setup step for
        // the getters.
        context = c.getApplicationContext();
        String value = AppUtils.getApplicationMetaData(context, key);
        if ("null".equals(value)) {
            // Logs the missing key but still returns "null", leaving each caller to skip its
            // action.
            LogUtils.e(TAG, "请在manifest中配置" + key);
        }
        return value;
    }

    private void view(Activity activity, String url) {
        // "null" is meta's missing-key marker, so a missing URL starts no activity.
        if (!"null".equals(url)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
