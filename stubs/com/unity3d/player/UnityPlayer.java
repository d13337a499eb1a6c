/*
 * Stand-in for Unity's UnityPlayer (the engine is not here). It keeps the current activity,
 * prints each message the Java side sends to the game, and keeps them for whoever asks.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** Every message sent to the game, as "object method arg", oldest first. */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String arg) {
        String line = object + " " + method + " " + arg;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }

    public void quit() {
        if (currentActivity != null) {
            currentActivity.finish();
        }
    }
}
