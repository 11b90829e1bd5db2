package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player (the engine that hosts the SDK). It only takes the messages that the SDK
 * sends to the game: each one is printed as "object method message" and kept, so that an example or
 * a test can read what reached the game.
 */
public class UnityPlayer {
    /** The game's Activity; Unity sets it when its player Activity starts. */
    public static Activity currentActivity;

    private static final List<String[]> MESSAGES = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (MESSAGES) {
            MESSAGES.add(new String[]{gameObject, method, message});
        }
        System.out.println(gameObject + " " + method + " " + message);
    }

    /** The messages received so far, each as {object, method, message}. */
    public static List<String[]> getMessages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }

    public static void clearMessages() {
        synchronized (MESSAGES) {
            MESSAGES.clear();
        }
    }
}
