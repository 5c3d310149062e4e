// Stand-in for Unity's UnityPlayer: the engine and the game are not here, so a message to the game
// is logged (tag "UnityPlayer") as the game would receive it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    /**
     * This only logs, whereas Unity calls the named method on the named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + ": " + message);
    }
}
