/*
 * Base class for the activity tests. Before each test it clears the recorded Unity messages and
 * takes UWD4Mi through launch with Robolectric, keeping the controller so that tests can pause,
 * stop, restart or destroy it. The static helpers read the stubs' records and Robolectric's shadow
 * dialogs, and they run the main looper. A setMetaData change is seen by the next launch, so call
 * relaunch() after it, unless the value is read later on, as the timed-ad ids are.
 */
package com.dalvilix.wd.mi.platform;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launches UWD4Mi as Android does and reads what it sends to Unity's SDKManager.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedTest {
    ActivityController<UWD4Mi> controller;
    UWD4Mi activity;

    @Before
    public void launch() {
        // messages is static, so without this a test would also see the replies from earlier
        // tests.
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(UWD4Mi.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // activity's start-up work has already run before any test body.
        activity = controller.setup().get();
        // Android names the process after the package unless the manifest says otherwise; Robolectric leaves it null.
        activity.getApplicationInfo().processName = activity.getPackageName();
    }

    /** Sets a meta-data value before the activity is launched again by relaunch(). */
    static void setMetaData(String key, String value) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.dalvilix.wd.mi").applicationInfo.metaData.putString(key, value);
    }

    void relaunch() {
        // Tears down the old activity before launch() builds a new one and clears the messages
        // again.
        controller.pause().stop().destroy();
        launch();
    }

    /** The Unity player that UnityPlayerActivity shows. */
    UnityPlayer unity() {
        // Relies on UnityPlayerActivity making the player the only child of the content view.
        return (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertSent(String method, String json) {
        // Needs an exact match of the whole string; on failure the message lists everything that
        // was sent.
        assertTrue(UnityPlayer.messages + " lacks " + method + " " + json,
                UnityPlayer.messages.contains("SDKManager." + method + " " + json));
    }

    static void assertAdSent(String method, int type, int param, String msg) {
        assertSent(method, "{\"type\":" + type + ",\"param\":" + param + ",\"msg\":\"" + msg + "\"}");
    }

    static AlertDialog latestDialog() {
        // Gives null if no dialog was shown, and the cast fails if the latest dialog is not an
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        // String.valueOf turns a null message into the text null, where toString would throw.
        return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
    }
}
