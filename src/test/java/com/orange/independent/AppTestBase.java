/*
 * Each test gets a fresh GameServer from AppStart.serve and reset MyApplication state. Subclasses
 * call start() inside the test, then check results with helpers that scan ShadowLog lines by tag
 * and message prefix.
 */
package com.orange.independent;

import static org.junit.Assert.assertTrue;

import com.orange.player.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import server.GameServer;
import start.AppStart;

/** The app as it starts: the server stand-in is up and the addresses point at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected GameServer server;
    protected ActivityController<Unity360MainAcitivity> controller;
    protected Unity360MainAcitivity activity;

    @Before
    public void serve() throws Exception {
        // Reset first because start() waits for getDays() above 0, so a value left by an earlier
        // test would end that wait at once.
        MyApplication.setDays(0);
        MyApplication.setSaveState(new ArrayList<>());
        server = AppStart.serve(MyApplication.appContext.getCacheDir().getPath());
    }

    @After
    public void stop() {
        // controller stays null when a test never opened the activity or has already torn it down
        // and cleared it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Opens the main screen and waits until the account is signed in and the rewards checked. */
    protected void start() throws Exception {
        // Counting the existing sign-in lines lets a second start() in the same test wait for a
        // new one.
        int signedIn = logs("------messageId---", "messageId qihooUserInfoMSG").size();
        controller = Robolectric.buildActivity(Unity360MainAcitivity.class).setup();
        activity = controller.get();
        assertTrue(AppStart.waitFor(() -> logs("------messageId---", "messageId qihooUserInfoMSG").size() > signedIn && MyApplication.getDays() > 0));
    }

    protected static List<String> logs(String tag, String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    protected static boolean toUnity(String method, String message) {
        // The prefix includes the closing parenthesis, so message "1" does not match a logged
        // "(10)".
        return !logs("Unity", "Main Camera." + method + "(" + message + ")").isEmpty();
    }

    protected static boolean event(String id) {
        // The final contains requires an exact line, so event X does not match a line for X
        // followed by more text.
        return logs("TCAgent", "onEvent " + id).contains("onEvent " + id);
    }
}
