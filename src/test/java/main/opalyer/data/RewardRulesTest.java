/*
 * Tests the daily flower reward and redeem codes. The first test builds DialogAdapter cells
 * directly. The second gives AppTestBase's server seven login days, opens the reward grid, claims
 * days, and checks what Unity and MyApplication record. The third feeds codes to
 * OrderNetWork.redeemCode and reads each resulting toast through redeem.
 */
package main.opalyer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.independent.AppTestBase;
import com.orange.org_player_new_alone748794.huawei.R;
import com.orange.player.MyApplication;

import java.util.Arrays;
import java.util.Collections;

import main.opalyer.business.payorder.OrderNetWork;
import main.opalyer.rbrs.utils.DeviceUtils;
import main.opalyer.rbrs.utils.OrgConfigPath;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

public class RewardRulesTest extends AppTestBase {

    @Test
    public void dayStatesChooseTheLabels() {
        Activity host = Robolectric.buildActivity(Activity.class).get();
        // Day states map to labels: "0" gives 领取, "1" gives 已领取 and "2" gives 未领取. An unknown "9"
        // falls back to the day's own name, as does a day with no state in the second adapter.
        DialogAdapter adapter = new DialogAdapter(Arrays.asList("第一天", "第二天", "第三天", "第四天"), host, 1,
                Arrays.asList("0", "1", "2", "9"));
        String[] labels = {"领取", "已领取", "未领取", "第四天"};
        for (int day = 0; day < 4; day++) {
            View cell = adapter.getView(day, null, null);
            assertEquals(labels[day], ((TextView) cell.findViewById(R.id.tv_get)).getText().toString());
        }
        ImageView chest = adapter.getView(1, null, null).findViewById(R.id.iv_show);
        // A claimed day, state "1", shows the jin_kai image.
        assertEquals(R.drawable.jin_kai, shadowOf(chest.getDrawable()).getCreatedFromResId());
        DialogAdapter unknown = new DialogAdapter(Arrays.asList("第一天"), host, 0, Collections.emptyList());
        assertEquals("第一天", ((TextView) unknown.getView(0, null, null).findViewById(R.id.tv_get)).getText().toString());
    }

    @Test
    public void laterDaysGiveMoreFlowersUntilAllAreClaimed() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).get();
        // The server is keyed by the device IMEI and gets seven login days before the app starts.
        server.addLoginDays(DeviceUtils.getIMEI(host), 7);
        start();
        activity.findViewById(R.id.iv_click).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gridView);
        // Seven days give eight cells. Clicking positions 2 and 7 sends userPayOverForUnity with 2
        // and then 3, and marks exactly those two positions "1" in the saved states.
        AppStart.waitFor(() -> grid.getChildCount() == 8);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        assertTrue(toUnity("userPayOverForUnity", "2") && toUnity("userPayOverForUnity", "3"));
        assertTrue(AppStart.waitFor(() -> MyApplication.getSaveState().equals(Arrays.asList("0", "0", "1", "0", "0", "0", "0", "1"))));
        OrderNetWork net = OrderNetWork.getInstance(activity);
        // Once the remaining days are checked through checkLoginB, the reward button is hidden and
        // the day count drops to 0.
        for (int day : new int[]{1, 2, 4, 5, 6, 7}) {
            net.checkLoginB(day);
        }
        assertTrue(AppStart.waitFor(() -> activity.findViewById(R.id.iv_click).getVisibility() == View.GONE));
        assertEquals(0, MyApplication.getDays());
    }

    @Test
    public void redeemStatusesGiveTheirToasts() throws Exception {
        long now = System.currentTimeMillis();
        // GOOD is valid from a minute before now to a minute after, OLD expired a minute ago, and
        // SOON only starts a minute from now.
        server.addCode("GOOD", now - 60000, now + 60000);
        server.addCode("OLD", 0, now - 60000);
        server.addCode("SOON", now + 60000, Long.MAX_VALUE);
        OrderNetWork net = OrderNetWork.getInstance(Robolectric.buildActivity(Activity.class).get());
        redeem(net, "GOOD", "兑换成功,获取1朵鲜花");
        // A second redeem of the same code is refused as already used.
        redeem(net, "GOOD", "兑换码已经使用");
        redeem(net, "OLD", "兑换码过期");
        redeem(net, "SOON", "兑换码未到时间");
        for (int i = 0; i < 5; i++) {
            redeem(net, "WRONG" + i, "兑换码不存在");
        }
        // After five unknown codes in a row, even SOON gets the too-many-wrong-codes toast instead
        // of its not-yet-valid one.
        redeem(net, "SOON", "输入错误兑换码次数过多");
        // With RedeemCode moved to the /get_rewards address, the same GOOD code ends in the 网络无响应
        // toast rather than a redeem status.
        OrgConfigPath.RedeemCode = server.url("/get_rewards");
        redeem(net, "GOOD", "网络无响应，请重试");
    }

    private static void redeem(OrderNetWork net, String code, String toast) {
        net.redeemCode(code);
        // One idle of the main looper runs work posted there before the latest toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals(code, toast, ShadowToast.getTextOfLatestToast());
    }
}
