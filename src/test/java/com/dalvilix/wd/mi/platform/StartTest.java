/*
 * Checks what UWD4Mi does by itself from launch: agreeing and signing in, the ad shown when the
 * app comes back from the background, the timed ads, passing pause and resume on to the Unity
 * player, and the back key's quit question. Order is read from Robolectric's captured log through
 * logs() and indexStarting(). Ads are read as the AdNetwork stub's dialogs, whose message is the
 * ad id, and time is moved on with the main looper.
 */
package com.dalvilix.wd.mi.platform;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start-up jobs: login, the switch-back ad, the timed ads, pause and resume, and quitting. */
public class StartTest extends LaunchedTest {

    /**
     * Joins each entry as "tag: msg" in log order, so a test can match one string and compare
     * positions.
     */
    private static List<String> logs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logs.add(item.tag + ": " + item.msg);
        }
        return logs;
    }

    /**
     * Returns the first index whose entry starts with prefix, or -1 if none does.
     */
    private static int indexStarting(List<String> logs, String prefix) {
        for (int i = 0; i < logs.size(); i++) {
            if (logs.get(i).startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void startUpReadsShowLogAgreesThenLogsIn() {
        assertTrue(activity.logEnabled);
        List<String> logs = logs();
        int agreed = indexStarting(logs, "MiCommplatform: onUserAgreed");
        int login = indexStarting(logs, "UWD4Mi: onLogin: code=0,msg=");
        // The agreement must be logged before the sign-in, because the stub refuses to sign in
        // until onUserAgreed has run.
        assertTrue(logs.toString(), agreed >= 0 && login > agreed);
        assertTrue(activity.isLogin());
    }

    private void sendToBackgroundAndBack() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // With no processes reported, the app counts as gone to the background.
        // switchBackAdNotShownWhileStillInForeground leaves the list as it is and expects no ad.
        shadowOf(am).setProcesses(Collections.emptyList());
        controller.pause().stop();
        // Android restarts, starts and resumes the activity in one go, before the dialog's events run.
        controller.restart().start().resume();
        idle();
    }

    @Test
    public void switchBackAdShowsAfterBackgroundAndPausesUnityWhileShowing() {
        assertTrue(activity.splashAdInitialized);
        sendToBackgroundAndBack();
        AlertDialog ad = latestDialog();
        assertTrue(ad.isShowing());
        // The dialog names the ad id. Unity stays paused while it shows, and dismissing it, which
        // is the ad's close, resumes Unity.
        assertEquals("Foreground_1001", message(ad));
        assertTrue(unity().paused);
        ad.dismiss();
        idle();
        assertFalse(unity().paused);
    }

    @Test
    public void switchBackAdNotShownWhileStillInForeground() {
        controller.pause().stop().restart().start().resume();
        idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void badSplashShowOnlyLogs() {
        // An empty value, the text null and the three-part value each leave the switch-back ad
        // unset, so no dialog appears after the trip to the background.
        for (String value : new String[]{"", "null", "open#1#2"}) {
            setMetaData("SPLASH_SHOW", value);
            relaunch();
            assertFalse(value, activity.splashAdInitialized);
            sendToBackgroundAndBack();
            assertTrue(value, ShadowDialog.getShownDialogs().isEmpty());
        }
    }

    @Test
    public void timedAdsAreSetUpAfter15sAndShown10sLater() {
        // The timed ads read the meta-data when they are set up, 15 s after the launch.
        setMetaData("TIMING_AD_OPEN_ID", "a,,b");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        List<String> logs = logs();
        assertTrue(logs.contains("UWD4Mi: 定时广告key：a"));
        assertTrue(logs.contains("UWD4Mi: 定时广告key：b"));
        assertFalse(logs.contains("UWD4Mi: 定时广告key："));
        // At 15 s the ads are set up but none is shown; 10 s later both are shown, a before b.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        List<String> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown.add(message(dialog));
        }
        assertEquals(List.of("a", "b"), shown);
    }

    @Test
    public void pauseAndResumeReachUnity() {
        // The UnityPlayerActivity stub does not pass pause on to the player, so this shows that
        // UWD4Mi calls pause and resume itself.
        controller.pause();
        assertTrue(unity().paused);
        controller.resume();
        assertFalse(unity().paused);
    }

    @Test
    public void backAsksWhetherToQuitAndYesFinishes() {
        // Sends both down and up, as a real key press does. The activity finishes only after the
        // positive button is pressed.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
