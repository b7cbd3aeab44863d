package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player: only UnitySendMessage, which prints each message the game would
 * receive and keeps it for the host example and tests.
 */
public class UnityPlayer {
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        messages.add(line);
        // Printed only; no game receives it.
        System.out.println("UnitySendMessage " + line);
    }
}
