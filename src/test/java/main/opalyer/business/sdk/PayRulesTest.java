/*
 * Tests SDK360Pay's reply handling and its pay entry points. onMessage keeps only the obj of
 * paySucced events in paid. reply feeds one raw SDK reply straight into pay.mPayCallback and then
 * checks the single event and the latest toast it left. The last two tests start the whole app and
 * check that a refused order, or a token the user API refuses, never reaches Matrix's
 * invokeActivity 1025.
 */
package main.opalyer.business.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.js_66rpg.qihu360.R;
import com.orange.independent.AppTestBase;
import com.orange.independent.Unity360MainAcitivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import main.opalyer.rbrs.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

public class PayRulesTest extends AppTestBase {
    private final List<Object> paid = new ArrayList<>();
    private Activity host;
    private SDK360Pay pay;

    @Subscribe
    public void onMessage(MessageCenter center) {
        // Events with any other message id are dropped, so paid only ever holds the pay outcome
        // strings such as "succeed" or "failed".
        if (MessageCenter.paySucced.equals(center.messageId)) {
            paid.add(center.obj);
        }
    }

    @Test
    public void eachPayReplyGivesItsEventAndToast() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        pay = new SDK360Pay(host);
        EventBus.getDefault().register(this);
        try {
            // error_code 0 and a reply with no code both count as paid. Every other code fails,
            // and the two token codes also show their own toast. Text that is not JSON gives no
            // event but shows the data-format toast, and an empty reply gives neither.
            reply("{\"error_code\":0}", "succeed", null);
            reply("{}", "succeed", null);
            reply("{\"error_code\":-1}", "failed", null);
            reply("{\"error_code\":1}", "failed", null);
            reply("{\"error_code\":4010201}", "failed", host.getString(R.string.access_token_invalid));
            reply("{\"error_code\":4009911}", "failed", host.getString(R.string.qt_invalid));
            // After the two token errors both static flags are false. By the time the cancel reply
            // has run both are true again, so these flags are shared state that carries from one
            // reply to the next.
            assertFalse(SDK360Pay.isAccessTokenValid || SDK360Pay.isQTValid);
            reply("{\"error_code\":-2,\"error_msg\":\"cancelled\"}", "failed", null);
            assertTrue(SDK360Pay.isAccessTokenValid && SDK360Pay.isQTValid);
            reply("{\"error_code\":42}", "failed", null);
            reply("not json", null, host.getString(R.string.data_format_error));
            reply("", null, null);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void aPayWithAnUnknownFunctionCodeFailsWithoutAPayScreen() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
        try {
            QihooUserInfo user = QihooUserInfo.parseUserInfo(new JSONObject("{\"id\":\"7\",\"name\":\"n\"}"));
            // With function code 1 the call posts a single failed event, and Matrix logs no
            // invokeActivity, so no pay screen was requested.
            new SDK360Pay(host).doSdkPay(user, new String[]{"order", "1000"}, 1);
            assertEquals(Collections.singletonList("failed"), paid);
            assertTrue(logs("Matrix", "invokeActivity").isEmpty());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    private void reply(String data, String event, String toast) {
        // Both the event list and Robolectric's toast record are cleared first, so each check sees
        // only this reply. A null event means no event is expected, and a null toast means no
        // toast was shown. The data string is the assertion message.
        paid.clear();
        ShadowToast.reset();
        pay.mPayCallback.onFinished(data);
        assertEquals(data, event == null ? Collections.emptyList() : Collections.singletonList(event), paid);
        assertEquals(data, toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderTheServerRefusesOpensNoPayScreen() throws Exception {
        start();
        activity.userGoToPayBuyUnity("0");
        assertTrue(AppStart.waitFor(() -> ShadowToast.showedToast("获取订单失败")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(logs("Matrix", "invokeActivity 1025").isEmpty());
    }

    @Test
    public void aTokenTheUserApiRefusesKeepsNoAccount() throws Exception {
        // The next account switch (258) answers with a token Matrix never issued, and
        // Matrix.account gives null for such a token.
        Matrix.setReply(258, "{\"errno\":0,\"data\":{\"access_token\":\"not-issued\"}}");
        controller = Robolectric.buildActivity(Unity360MainAcitivity.class).setup();
        activity = controller.get();
        // the handler took the null account without throwing
        assertTrue(AppStart.waitFor(() -> new SPUtils(activity, "user_info").getBoolean("isLogin")));
        assertTrue(logs("Matrix", "statEventInfo").isEmpty());
        activity.userGoToPayBuyUnity("10");
        assertTrue(AppStart.waitFor(() -> ShadowToast.showedToast("需要登录才能执行此操作")));
        assertTrue(logs("Matrix", "invokeActivity 1025").isEmpty());
    }
}
