/*
 * Drives the Unity-facing activity's ad methods and checks the strings it sends to Unity, which
 * land in UnityPlayer.messages as "SDKManager.<event> {json}". Each ad kind reports under its own
 * type code, e.g. interstitial 30, banner 20, reward video 40, waterfall banner 110. idle() is
 * called after show and close before dialog-driven events are checked.
 */
package com.dalvilix.wd.mi.platform;

import android.app.AlertDialog;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import adnetwork.AdNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ad calls that Unity makes, each event read where SDKManager receives it. */
public class AdsTest extends LaunchedTest {

    /**
     * Presses the dialog's negative button, as a user would, which dismisses the ad and so sends
     * its close events.
     */
    private static void userCloses() {
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /**
     * Finds one exact event string with an empty msg, returning -1 when it was never sent.
     */
    private static int indexOf(String method, int type, int param) {
        return UnityPlayer.messages.indexOf("SDKManager." + method
                + " {\"type\":" + type + ",\"param\":" + param + ",\"msg\":\"\"}");
    }

    /**
     * Checks that show came first, then complete, and that close is the very next message after
     * complete, matching Ad.onDismiss.
     */
    private static void assertShownCompletedThenClosed(int type, int param) {
        int show = indexOf("onAdShow", type, param);
        int complete = indexOf("onAdComplete", type, param);
        assertTrue(UnityPlayer.messages.toString(), show >= 0 && complete > show);
        assertEquals(complete + 1, indexOf("onAdClose", type, param));
    }

    @Test
    public void interstitialLoadsShowsAndIsClosedByTheUser() {
        activity.initInterstitialAd("ad_i", "open_i", 301, 0);
        // Reported during init, since the ad network has filled ad_i and the listener is given up
        // front.
        assertAdSent("onAdReady", 30, 301, "");
        // Loaded but not yet shown still counts as hidden.
        assertTrue(activity.isInterstitialAdHide(301));
        activity.showInterstitialAd(301);
        idle();
        assertAdSent("onAdShow", 30, 301, "");
        // The ad network's dialog shows the adId as its message.
        assertEquals("ad_i", message(latestDialog()));
        assertFalse(activity.isInterstitialAdHide(301));
        userCloses();
        assertAdSent("onAdClose", 30, 301, "");
        assertTrue(activity.isInterstitialAdHide(301));
    }

    @Test
    public void failuresReachUnity() {
        // An empty adId fails to load, so the failure arrives during init and names the empty id.
        activity.initInterstitialAd("", "open_i", 302, 0);
        assertAdSent("onAdFailed", 30, 302, "no ad filled for adId ");
        activity.showInterstitialAd(302);
        assertAdSent("onAdFailed", 30, 302, "ad not loaded: ");
        // Param 309 was never set up, so the failure goes to the group's last listener, the one
        // passed at 302's init.
        activity.showInterstitialAd(309);
        assertAdSent("onAdFailed", 30, 309, "ad not set up: interstitial#309");
        activity.initWaterFallBannerAd("", "open_wb", 1102, 0);
        // Waterfall failures reach Unity with " msg:" ahead of the reason.
        assertAdSent("onAdFailed", 110, 1102, " msg:no ad filled for adId ");
    }

    @Test
    public void nativeInterstitialAndSpecAdAreClickedAndClosed() {
        activity.initNativeInterstitialAd("ad_n", "open_n", 611, 0);
        activity.showNativeInterstitialAd(611);
        idle();
        assertFalse(activity.isNativeInterstitialAdHide(611));
        // Click leaves the ad open; only the close call below hides it.
        activity.clickNativeInterstitialAd(611);
        activity.closeNativeInterstitialAd(611);
        idle();
        assertTrue(activity.isNativeInterstitialAdHide(611));

        activity.initSpecAd("ad_s", "open_s", 701, 0);
        activity.showSpecAd(701);
        idle();
        assertFalse(activity.isSpecAdHide(701));
        activity.clickSpecAd(701);
        activity.closeSpecAd(701);
        idle();
        assertTrue(activity.isSpecAdHide(701));
        // Both kinds send the same four events, each under its own type code, 61 and 70.
        for (String event : new String[]{"onAdReady", "onAdShow", "onAdClick", "onAdClose"}) {
            assertAdSent(event, 61, 611, "");
            assertAdSent(event, 70, 701, "");
        }
    }

    @Test
    public void videosCompleteJustBeforeTheyClose() {
        activity.initFullVideo("ad_f", "open_f", 501, 0);
        activity.showFullVideo(501);
        idle();
        assertFalse(activity.isFullVideoHide(501));
        userCloses();
        assertTrue(activity.isFullVideoHide(501));
        assertShownCompletedThenClosed(50, 501);

        activity.initRewardVideo("ad_r", "open_r", 401, 0);
        activity.showRewardVideo(401);
        idle();
        assertFalse(activity.isRewardVideoHide(401));
        userCloses();
        assertTrue(activity.isRewardVideoHide(401));
        assertShownCompletedThenClosed(40, 401);

        activity.initWaterFallRewardAd("ad_wr", "open_wr", 1401, 0);
        activity.showWaterFallRewardAd(1401);
        idle();
        userCloses();
        assertShownCompletedThenClosed(140, 1401);
    }

    @Test
    public void bannersAndPatchesShowAndClose() {
        activity.initBanner("ad_b", "open_b", 201, 0);
        activity.showBanner(201);
        idle();
        activity.closeBanner(201);
        activity.initNativeBanner("ad_nb", "open_nb", 10601, 0);
        activity.showNativeBanner(10601);
        idle();
        activity.closeNativeBanner(10601);
        activity.initNativePatch("ad_p", "open_p", 801, 0);
        activity.showNativePatch(801);
        idle();
        activity.closeNativePatch(801);
        idle();
        for (String event : new String[]{"onAdReady", "onAdShow", "onAdClose"}) {
            assertAdSent(event, 20, 201, "");
            assertAdSent(event, 60, 10601, "");
            assertAdSent(event, 80, 801, "");
        }
        // Banners are not video kinds, so no onAdComplete is ever sent for them.
        assertEquals(-1, indexOf("onAdComplete", 20, 201));
    }

    @Test
    public void secondInterstitialsReportTheirLoadOnceTheListenerIsAttached() {
        activity.initInterstitialAd2("ad_2", "open_2", 311, 0);
        activity.initInterstitialAd2("ad_2", "open_2", 312, 0);
        activity.initNativeInterstitialAd2("ad_n2", "open_n2", 621, 0);
        // The "2" inits pass no listener, so nothing reaches Unity until the _Over calls.
        assertTrue(UnityPlayer.messages.isEmpty());
        // One _Over call reports both 311 and 312, which share the adId ad_2.
        activity.initInterstitialAd2_Over("ad_2");
        activity.initNativeInterstitialAd2_Over("ad_n2");
        assertAdSent("onAdReady", 31, 311, "");
        assertAdSent("onAdReady", 31, 312, "");
        assertAdSent("onAdReady", 62, 621, "");
        activity.showInterstitialAd2("ad_2", 312);
        activity.showNativeInterstitialAd2("ad_n2", 621);
        idle();
        assertAdSent("onAdShow", 31, 312, "");
        assertAdSent("onAdShow", 62, 621, "");
        // 311 was set up and loaded but never shown, so it still reads hidden.
        assertTrue(activity.isInterstitialAdHide2("ad_2", 311));
        assertFalse(activity.isInterstitialAdHide2("ad_2", 312));
        assertFalse(activity.isNativeInterstitialAdHide2("ad_n2", 621));
        // adId is part of the lookup key, so param 621 under another adId is not found and reads
        // hidden.
        assertTrue(activity.isNativeInterstitialAdHide2("ad_other", 621));
    }

    @Test
    public void waterFallAdsShowAndClose() {
        activity.initWaterFallBannerAd("ad_wb", "open_wb", 1101, 0);
        activity.initWaterFallFloatIconAd("ad_wf", "open_wf", 1301, 0);
        activity.initWaterFallInterstitialAd("ad_wi", "open_wi", 1201, 0);
        activity.initWaterFallPatchAd("ad_wp", "open_wp", 1501, 0);
        // Position 2 is stored with the ad and read back below as the text "2".
        activity.initWaterFallAutoAd("ad_wa", "open_wa", 1601, 2);
        activity.showWaterFallBannerAd(1101);
        activity.showWaterFallFloatIconAd(1301);
        activity.showWaterFallInterstitialAd(1201);
        activity.showWaterFallPatchAd(1501);
        activity.showWaterFallAutoAd(1601);
        idle();
        activity.closeWaterFallBannerAd(1101);
        activity.closeWaterFallFloatIconAd(1301);
        activity.closeWaterFallInterstitialAd(1201);
        activity.closeWaterFallPatchAd(1501);
        activity.closeWaterFallAutoAd(1601);
        idle();
        int[][] typeParams = {{110, 1101}, {130, 1301}, {120, 1201}, {150, 1501}, {160, 1601}};
        for (int[] typeParam : typeParams) {
            for (String event : new String[]{"onAdReady", "onAdShow", "onAdClose"}) {
                assertAdSent(event, typeParam[0], typeParam[1], "");
            }
        }
        assertEquals("ad_wa", activity.getWaterFallSetting(1601, "adId"));
        assertEquals("open_wa", activity.getWaterFallSetting(1601, "openId"));
        assertEquals("2", activity.getWaterFallSetting(1601, "position"));
        assertEquals("", activity.getWaterFallSetting(1601, "other"));
        // A plain banner is not a waterfall ad, so its param yields an empty setting.
        activity.initBanner("ad_b", "open_b", 11101, 0);
        assertEquals("", activity.getWaterFallSetting(11101, "adId"));
    }

    @Test
    public void splashAdAndPersonalizedFlag() {
        // Shows the ad named by the activity's SPLASH_AD_ID meta-data, which the test expects to
        // be splash_1.
        activity.showSplashAd();
        assertEquals("splash_1", message(latestDialog()));
        activity.setPersonalizedAd(false);
        // The flag is passed straight through to the ad network, readable in
        // AdNetwork.personalized.
        assertFalse(AdNetwork.personalized);
        activity.setPersonalizedAd(true);
        assertTrue(AdNetwork.personalized);
    }
}
