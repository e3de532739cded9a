// Stand-in for the Unity host program's UnityPlayer, not the real one: only UnitySendMessage,
// which MagnetUnityFacade calls. It keeps each message so that a caller can see it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** Messages sent so far, each as "gameObject.method(message)". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Records only, while Unity invokes the method.
        messages.add(gameObject + "." + method + "(" + message + ")");
    }
}
