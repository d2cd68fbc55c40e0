/*
 * Stand-in for Unity's UnityPlayerActivity (the Unity engine is not part of this project):
 * an Activity that makes the Unity view in onCreate and leaves the layout to its subclass.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's onCreate also sets this view as content.
        mUnityPlayer = new UnityPlayer(this);
    }
}
