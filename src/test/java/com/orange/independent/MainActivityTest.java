/*
 * Drives Unity360MainAcitivity through AppTestBase. Each test opens it with start(), triggers a
 * Unity-facing method or clicks a view, and checks the result through SDK and Unity log lines,
 * analytics events, toasts, dialogs and preferences. AppStart.waitFor covers results that arrive
 * asynchronously from the server or SDK callbacks.
 */
package com.orange.independent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.org_player_new_alone748794.huawei.R;
import com.orange.player.MyApplication;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import main.opalyer.rbrs.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

public class MainActivityTest extends AppTestBase {

    @Test
    public void signInSwitchesAccountOnFirstStartAndLogsInAfter() throws Exception {
        start();
        // The first start must call invokeActivity 258 exactly once and report the account id and
        // name, and it leaves isLogin stored in user_info.
        assertEquals(1, logs("Matrix", "invokeActivity 258").size());
        assertTrue(logs("Matrix", "statEventInfo").get(0).contains("roleid=" + Matrix.ACCOUNT_ID));
        assertTrue(logs("Matrix", "statEventInfo").get(0).contains("rolename=" + Matrix.ACCOUNT_NAME));
        assertTrue(new SPUtils(activity, "user_info").getBoolean("isLogin"));
        // The first activity is torn down by hand because start() replaces controller, and stop()
        // only destroys the latest one; the second start then expects 257.
        controller.pause().stop().destroy();
        start();
        assertEquals(1, logs("Matrix", "invokeActivity 257").size());
    }

    @Test
    public void loadingDoneShowsTheGame() throws Exception {
        start();
        activity.UnityToAndroidLoadStart();
        assertEquals(View.GONE, activity.findViewById(R.id.load_bg).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unity_layout).getVisibility());
    }

    @Test
    public void backAsksTheSdkToQuitAndStayingKeepsTheGame() throws Exception {
        start();
        // Back is not consumed. The game is told to quit, the quit callback's data line must
        // appear, and the activity stays open.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(toUnity("AndroidToUnityQuitGame", ""));
        assertTrue(AppStart.waitFor(() -> !logs("---------mQuitCallback--", "data").isEmpty()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheSdkAndAnalytics() throws Exception {
        start();
        // setup() already ran start and resume once. This round adds pause, stop, restart
        // (onRestart plus a second onStart) and resume, and the destroy below adds a second pause
        // and stop, giving 2 for those four calls and 1 for the rest.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        activity.onActivityResult(7, 0, null);
        controller.pause().stop().destroy();
        // Cleared so that stop() does not drive the destroyed activity again.
        controller = null;
        for (String call : new String[]{"onRestart", "onNewIntent", "onActivityResult 7 0", "destroy"}) {
            assertEquals(call, 1, logs("Matrix", call).size());
        }
        for (String call : new String[]{"onStart", "onResume", "onPause", "onStop"}) {
            assertEquals(call, 2, logs("Matrix", call).size());
        }
        assertEquals(2, logs("TCAgent", "onPageStart").size());
        assertEquals(2, logs("TCAgent", "onPageEnd").size());
    }

    @Test
    public void buyingFlowersPaysThroughTheSdkAndTellsUnity() throws Exception {
        start();
        activity.userGoToPayBuyUnity("10");
        assertTrue(AppStart.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent behind = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayBackgroundActivity.class.getName(), behind.getComponent().getClassName());
        // The started intent is built into a real activity, so its EventBus subscription exists
        // when the pay result is posted; isFinishing then shows that it received the result.
        ActivityController<PayBackgroundActivity> background = Robolectric.buildActivity(PayBackgroundActivity.class, behind).setup();
        String pay = logs("Matrix", "invokeActivity 1025").get(0);
        // Buying 10 flowers must send amount=1000, PRODUCT_COUNT=10 and a 14-digit app_order_id.
        assertTrue(pay, pay.matches(".*amount=1000,.*") && pay.matches(".*app_order_id=\\d{14},.*") && pay.contains("PRODUCT_COUNT=10,"));
        assertTrue(AppStart.waitFor(() -> toUnity("userPayOverForUnity", "0")));
        assertTrue(background.get().isFinishing());
        background.destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(event("购买鲜花") && event("购买鲜花失败"));

        // The default reply led to the failure path above; this reply makes the next purchase
        // succeed and send 10 to Unity.
        Matrix.setReply(1025, "{\"error_code\":0}");
        activity.userGoToPayBuyUnity("10");
        assertTrue(AppStart.waitFor(() -> toUnity("userPayOverForUnity", "10")));
        assertTrue(event("购买鲜花成功"));
    }

    @Test
    public void firstDayRewardIsClaimedOnce() throws Exception {
        start();
        ImageView icon = activity.findViewById(R.id.iv_click);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gridView);
        // The result is not asserted, so a timeout falls through to the label checks.
        AppStart.waitFor(() -> grid.getChildCount() == 8);
        assertEquals("领取", label(grid, 0));
        assertEquals("未领取", label(grid, 1));
        click(grid, 0);
        assertEquals("已领取", label(grid, 0));
        assertTrue(toUnity("userPayOverForUnity", "1"));
        // Claiming day 0 must give Unity one flower, switch the icon to icon_2 and store "1" as
        // the first saved state.
        assertEquals(R.drawable.icon_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(AppStart.waitFor(() -> "1".equals(MyApplication.getSaveState().get(0))));
        assertTrue(ShadowToast.showedToast("恭喜您获得1朵鲜花"));
        click(grid, 0);
        assertTrue(AppStart.waitFor(() -> "您已领取过该宝箱".equals(ShadowToast.getTextOfLatestToast())));
        // Day 2 is not yet eligible, so only a toast appears and nothing is claimed.
        click(grid, 2);
        assertTrue(AppStart.waitFor(() -> "暂时不满足领取条件".equals(ShadowToast.getTextOfLatestToast())));
        dialog.findViewById(R.id.iv_dialog_delete).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Reads the tv_get text of the grid cell at index day.
     */
    static String label(GridView grid, int day) {
        return ((TextView) grid.getChildAt(day).findViewById(R.id.tv_get)).getText().toString();
    }

    /**
     * Passes day as both the position and the id.
     */
    static void click(GridView grid, int day) {
        grid.performItemClick(grid.getChildAt(day), day, day);
    }

    @Test
    public void redeemCodeGivesAFlower() throws Exception {
        // The code is registered on the server before the activity opens.
        server.addCode("FLOWER1", 0, Long.MAX_VALUE);
        start();
        activity.UnityToAndRoidAD();
        ImageView redeem = activity.findViewById(R.id.iv_redeem_code);
        assertEquals(View.VISIBLE, redeem.getVisibility());
        redeem.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View button = dialog.getWindow().findViewById(R.id.bt_redeem);
        button.performClick();
        // An empty input must be rejected with a toast before the real code is typed.
        assertTrue(AppStart.waitFor(() -> "请输入正确的验证码".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) dialog.getWindow().findViewById(R.id.et_input_redeem)).setText("FLOWER1");
        button.performClick();
        assertTrue(AppStart.waitFor(() -> toUnity("userPayOverForUnity", "1")));
        assertTrue(ShadowToast.showedToast("兑换成功,获取1朵鲜花"));
    }
}
