/*
 * Stand-in for Unity's UnityPlayer (the Unity engine is not part of this project): an empty view
 * where the game would draw, and UnitySendMessage, which logs each message under the tag "Unity"
 * as "object.method(message)" so that a run shows what the game was told.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Delivers nothing; Unity calls the method on that GameObject.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + "(" + message + ")");
    }
}
