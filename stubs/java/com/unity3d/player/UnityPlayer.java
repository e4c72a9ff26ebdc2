/*
 * Queues messages as text, where Unity would call methodName on that GameObject.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for Unity's player class: Unity is the host that loads this plug-in and is not rebuilt.
 * It holds the activity that Unity would set and keeps each message sent to Unity, in arrival order,
 * for whoever plays Unity's part to take.
 */
public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Each message as "gameObject.methodName: message"; the jobs send from their own threads.
     */
    public static final BlockingQueue<String> messages = new LinkedBlockingQueue<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        messages.add(gameObject + "." + methodName + ": " + message);
    }
}
