/*
 * Stand-in for the Unity engine's player view (the engine is not part of this project). It shows a plain
 * view, and it records and prints each message that native code sends to the game.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<>());

    private boolean destroyed;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /** Delivers a message to a game object's method; here it is recorded and printed. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        MESSAGES.add(new String[]{gameObject, method, message});
        System.out.println("UnitySendMessage(\"" + gameObject + "\", \"" + method + "\", \"" + message + "\")");
    }

    /** The messages sent so far, oldest first, each as {gameObject, method, message}. */
    public static List<String[]> sentMessages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }

    public static void clearMessages() {
        MESSAGES.clear();
    }

    /**
     * Only sets a flag and prints; Unity's player shuts the engine down here, while this stub
     * stops and frees nothing.
     */
    public void destroy() {
        destroyed = true;
        System.out.println("UnityPlayer destroyed");
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
