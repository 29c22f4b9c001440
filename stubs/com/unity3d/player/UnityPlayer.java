package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view; the engine itself is not rebuilt here. It keeps
 * whether the game is paused, and logs and keeps every message sent to a Unity object.
 */
public class UnityPlayer extends FrameLayout {
    /** Each message as "gameObject.method message", in the order sent. */
    public static final List<String> messages = new ArrayList<>();
    public boolean paused;

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Only logs and records the message, whereas Unity's calls the method on the named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
        messages.add(gameObject + "." + method + " " + message);
    }
}
