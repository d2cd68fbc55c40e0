/*
 * Checks one full start of the app through AppTestBase's start(): the application is
 * MyApplication, the loading image holds a frame animation, a UnityPlayer is the first child of
 * the Unity layout, and exactly one Unity log entry carries the StartGame call for game 748794.
 */
package com.orange.independent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.orange.org_player_new_alone748794.huawei.R;
import com.orange.player.MyApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsTheLoadingScreenAndStartsTheGame() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        start();
        assertTrue(((ImageView) activity.findViewById(R.id.run_img)).getDrawable() instanceof AnimationDrawable);
        assertTrue(((LinearLayout) activity.findViewById(R.id.unity_layout)).getChildAt(0) instanceof UnityPlayer);
        assertEquals(1, logs("Unity", "Main Camera.StartGame(748794|0|true|").size());
    }
}
