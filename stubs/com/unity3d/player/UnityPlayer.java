/*
 * Stand-in for the Unity engine's player view (the engine itself is not rebuilt here).
 * It is a plain FrameLayout the activity shows, and UnitySendMessage prints and keeps each
 * message the game's scripts would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** Messages sent to the game's scripts, oldest first. */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Unlike Unity, no scene object or script method receives this message.
     */
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String message = "UnitySendMessage " + gameObject + " " + method + " " + arg;
        messages.add(message);
        System.out.println(message);
    }
}
