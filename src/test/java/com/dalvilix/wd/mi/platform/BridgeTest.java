/*
 * Drives UWD4Mi's bridge methods the way Unity calls them, and checks each reply it sends back
 * through UnityPlayer.UnitySendMessage. The stub records each reply as "SDKManager.method json" in
 * UnityPlayer.messages. Each test starts from the activity that LaunchedTest launched, and
 * assertSent only checks that a message is somewhere in that list, not where it is. The account
 * and the events come from the MiCommplatform and Analytics stubs, whose state is held in static
 * fields, so a test that changes that state puts it back.
 */
package com.dalvilix.wd.mi.platform;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import analytics.Analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account, events and the remaining bridge calls that Unity makes. */
public class BridgeTest extends LaunchedTest {

    /**
     * The msg goes into the JSON unescaped, so use this only for plain text; ("onLogout", 0,
     * "logged out") looks for SDKManager.onLogout {"code":0,"msg":"logged out"}.
     */
    private static void assertCodeSent(String method, int code, String msg) {
        assertSent(method, "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}");
    }

    /** Signs in through UWD4Mi and returns the account id that Unity was sent. */
    private String login() {
        // Clearing first makes the login reply message 0; the helper assumes no other message
        // comes before it.
        UnityPlayer.messages.clear();
        activity.login();
        String prefix = "SDKManager.onLogin {\"code\":0,\"msg\":\"";
        String sent = UnityPlayer.messages.get(0);
        assertTrue(sent, sent.startsWith(prefix));
        // Removes the prefix and the closing quote and brace (2 chars), so ...msg":"abc"} gives
        // abc.
        return sent.substring(prefix.length(), sent.length() - 2);
    }

    @Test
    public void loginAndLogout() {
        String accountId = login();
        assertTrue(activity.isLogin());
        // A second sign-in must give the same id, because the stub keeps the id in
        // SharedPreferences once it is made.
        assertEquals(accountId, login());
        activity.logout();
        assertCodeSent("onLogout", 0, "logged out");
        assertFalse(activity.isLogin());
    }

    @Test
    public void accountCallsFailWhenNotSignedIn() {
        // Signs out first, whether start-up signed in or not. The clear after it means the replies
        // checked below come from the three calls that follow.
        activity.logout();
        UnityPlayer.messages.clear();
        activity.logout();
        activity.verified();
        activity.sendInfo("{\"level\":3}");
        assertCodeSent("onLogout", -1, "not logged in");
        assertCodeSent("onVerified", -1, "not logged in");
        assertCodeSent("onSendInfo", -1, "not logged in");
    }

    @Test
    public void verifiedAndSendInfoWhenSignedIn() {
        String accountId = login();
        activity.verified();
        // Until setVerified(true), the stub's getRealNameState gives CODE_NOT_VERIFIED (-2), and
        // the test expects that code to be passed on unchanged.
        assertCodeSent("onVerified", MiCommplatform.CODE_NOT_VERIFIED, "not verified");
        MiCommplatform.getInstance().setVerified(true);
        try {
            activity.verified();
            assertCodeSent("onVerified", 0, "verified");
        } finally {
            // The MiCommplatform instance is a static singleton, so this puts the flag back and
            // later calls see an unverified account again.
            MiCommplatform.getInstance().setVerified(false);
        }
        activity.sendInfo("{\"level\":3}");
        assertCodeSent("onSendInfo", 0, "sent");
        // The info is stored under the account id that login() returned.
        assertEquals("{\"level\":3}", MiCommplatform.getInstance().getPlayerInfo(accountId));
        // An empty string is rejected with -1 even while signed in.
        activity.sendInfo("");
        assertCodeSent("onSendInfo", -1, "empty info");
    }

    @Test
    public void eventsReachTheirAnalyticsService() {
        // Analytics.events is static and launch() does not clear it. The whole list is compared,
        // so both the order of the calls and the service prefix of each event matter.
        Analytics.events.clear();
        activity.umengEvent("level_up", "3");
        activity.tdEvent("buy", "coins");
        activity.firebaseEvent("share", "channel", "wechat");
        activity.reportEvent("ad", "reward", "shown");
        assertEquals(java.util.List.of("umeng:level_up,3", "talkingdata:buy,coins",
                "firebase:share,channel,wechat", "report:ad,reward,shown"), Analytics.events);
    }

    @Test
    public void jumpsStartViewIntents() {
        activity.jump(1);
        // getNextStartedActivity takes one queued intent off the queue, so each check sees only
        // the latest jump, and null means jump(2) started nothing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/", intent.getDataString());
        activity.jump2Market();
        assertEquals("market://details?id=com.dalvilix.wd.mi", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.jump(2);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void customerServiceAndPrivacyDialogs() {
        activity.showCustomerService();
        assertEquals("客服邮箱：service@example.com", message(latestDialog()));
        activity.showPrivacyDialog(1);
        WebView page = (WebView) shadowOf(latestDialog()).getView();
        assertEquals("https://example.com/privacy.html", shadowOf(page).getLastLoadedUrl());
        // No dialog opens for 2: the shown count stays at 2 (customer service, then privacy page
        // 1), and only the log line below is written.
        activity.showPrivacyDialog(2);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("请在manifest中配置PRIVACY_URL_2")));
    }

    @Test
    public void toastAndQuitQuestion() {
        activity.showToast("hello");
        // Runs whatever UWD4Mi posted to the main looper before the toast text is read.
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        activity.onQuitGame();
        // The negative answer must leave the activity running.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void manifestValuesAndPermissions() {
        assertEquals("xiaomi", activity.getChannel());
        assertEquals("example data", activity.getSomeData());
        assertTrue(activity.isDebugMode());
        // Request code 7 with grant result 0 (PERMISSION_GRANTED); only the log line is checked.
        activity.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{0});
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(
                "onRequestPermissionsResult---requestCode:7, permissions:[android.permission.CAMERA], grantResults:[0]")));
    }

    @Test
    public void sendCallBackShapesAndEscaping() {
        // These types give the code/msg shape, type 200 gives param/msg, and other types such as
        // 30 and 40 give type/param/msg.
        for (int type : new int[]{100, 300, 400, 500, 3000}) {
            activity.sendCallBack(type, "m" + type, 1, "ok");
            assertSent("m" + type, "{\"code\":1,\"msg\":\"ok\"}");
        }
        activity.sendCallBack(200, "m200", 2, "ok");
        assertSent("m200", "{\"param\":2,\"msg\":\"ok\"}");
        // The quote, backslash, newline and carriage return must come out escaped. A null msg
        // becomes the text null.
        activity.sendCallBack(30, "m30", 3, "a\"b\\c\nd\re\tf");
        assertSent("m30", "{\"type\":30,\"param\":3,\"msg\":\"a\\\"b\\\\c\\nd\\re\tf\"}");
        activity.sendCallBack(40, "m40", 4, null);
        assertSent("m40", "{\"type\":40,\"param\":4,\"msg\":\"null\"}");
    }
}
