/*
 * The app's start on this machine: Robolectric stands in for the phone. It starts the game server
 * stand-in, points the app's addresses at it, creates MyApplication from the manifest, takes
 * Unity360MainAcitivity through create, start and resume, runs the main looper until sign-in and
 * the reward check have come back, prints what the screen shows and what Unity was told, and ends.
 * Run: mvn -q test -Dtest=AppStart
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.orange.independent.Unity360MainAcitivity;
import com.orange.org_player_new_alone748794.huawei.R;
import com.orange.player.MyApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import main.opalyer.rbrs.utils.OrgConfigPath;
import main.opalyer.rbrs.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/**
 * serve and waitFor are static, so the other tests call them without an instance of this class.
 * The start test is the runnable start itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Gives the device an ANDROID_ID, as a phone has, starts the server stand-in and points the
     * app's addresses at it (after MyApplication set them).
     */
    public static GameServer serve(String cacheDir) throws Exception {
        // Every run writes the same fixed ANDROID_ID before the activity exists.
        Settings.Secure.putString(MyApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b214d68");
        GameServer server = new GameServer();
        // These static addresses overwrite the values MyApplication set. So this must run after
        // the application exists and before the activity sends any request, which is why start
        // calls serve first.
        OrgConfigPath.PathBase = cacheDir;
        OrgConfigPath.orgBaseUrl = server.url("/cfg");
        OrgConfigPath.pathGenerate = null; // the pay job fetches this server's config first
        OrgConfigPath.RedeemCode = server.url("/redeem_code");
        OrgConfigPath.CheckRewards = server.url("/check_rewards");
        OrgConfigPath.sendInfoToServer = server.url("/get_rewards");
        OrgConfigPath.FeedBack = server.url("/feedback");
        OrgConfigPath.QihooUserApi = server.url("/user/me.json");
        return server;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of the 500 rounds advances 20 ms of looper time and then sleeps 20 ms of real time.
        // That gives at most 10 s of looper time and roughly 10 s of wall time, so work from other
        // threads has time to reach the main looper.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked after each idle, so the method returns true as soon as the
            // posted work has made it hold. It returns false only when the whole budget is used
            // up, and callers assert on that.
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void start() throws Exception {
        GameServer server = serve(MyApplication.appContext.getCacheDir().getPath());
        ActivityController<Unity360MainAcitivity> controller =
                Robolectric.buildActivity(Unity360MainAcitivity.class).create().start().resume().visible();
        Unity360MainAcitivity activity = controller.get();
        // The run counts as done once isLogin is stored and the reward check has answered either
        // way. That means days above zero, or the reward button hidden when none are left.
        boolean done = waitFor(() -> new SPUtils(activity, "user_info").getBoolean("isLogin")
                && (MyApplication.getDays() > 0 || activity.findViewById(R.id.iv_click).getVisibility() == View.GONE));
        System.out.println("signed in and reward checked: " + done);
        System.out.println("screen:");
        // Each view prints as visible, gone or invisible. All five must exist in the layout, since
        // a missing one would throw on getVisibility.
        int[] ids = {R.id.unity_layout, R.id.load_bg, R.id.run_img, R.id.iv_click, R.id.iv_redeem_code};
        for (int id : ids) {
            View v = activity.findViewById(id);
            System.out.println("  " + activity.getResources().getResourceEntryName(id) + ": "
                    + (v.getVisibility() == View.VISIBLE ? "visible" : v.getVisibility() == View.GONE ? "gone" : "invisible"));
        }
        System.out.println("  reward day " + MyApplication.getDays() + ", day states " + MyApplication.getSaveState());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("  dialog: " + (dialog != null && dialog.isShowing() ? dialog : "none"));
        System.out.println("  toasts: " + ShadowToast.shownToastCount()
                + (ShadowToast.shownToastCount() > 0 ? ", latest " + ShadowToast.getTextOfLatestToast() : ""));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Unity") || item.tag.equals("Matrix") || item.tag.contains("getUserInfo")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        // The activity goes through pause, stop and destroy, which Matrix logs, before the server
        // stops.
        controller.pause().stop().destroy();
        server.stop();
    }
}
