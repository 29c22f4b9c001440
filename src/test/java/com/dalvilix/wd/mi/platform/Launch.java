/*
 * Meant to be run by hand rather than as a check: it asserts nothing. It sends Robolectric's log
 * to standard output, launches UWD4Mi, and prints every message the UnityPlayer stub recorded.
 */
package com.dalvilix.wd.mi.platform;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches UWD4Mi as Android launches it, lets 25 s pass so that the timed ads are set
 * up and shown, and prints the log and what Unity's SDKManager was sent. Run it with
 * {@code mvn -B test -Dtest=Launch}.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(UWD4Mi.class).setup();
        // Advances the main looper's clock by 25 s and runs everything due by then, which covers
        // the timed ads being set up at 15 s and shown 10 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        System.out.println("SDKManager was sent " + UnityPlayer.messages.size() + " message(s):");
        for (String message : UnityPlayer.messages) {
            System.out.println("  " + message);
        }
    }
}
