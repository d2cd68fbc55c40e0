package main.opalyer.business.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    /**
     * Each event is kept as "messageId:obj" in arrival order. JUnit makes a new instance for each
     * test, so the list starts empty.
     */
    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onMessage(MessageCenter center) {
        posted.add(center.messageId + ":" + center.obj);
    }

    @Test
    public void aCancelOrAReplyWithoutTokenSignsNobodyIn() {
        SDK360Login login = new SDK360Login(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        EventBus.getDefault().register(this);
        try {
            // There are four replies and four sign-ins, yet posted must hold exactly two
            // isCancelLogin events and nothing else, so two of these replies post no event at all.
            for (String reply : new String[]{"{\"errno\":-1}", "{}", "{\"errno\":0,\"data\":{}}", "not json"}) {
                Matrix.setReply(257, reply);
                login.doSdkLogin(true);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            assertEquals(Arrays.asList("orderId:isCancelLogin", "orderId:isCancelLogin"), posted);
        } finally {
            // Unregistering in finally keeps this instance off the shared default bus even when an
            // assertion fails.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void userInfoIsParsedOnlyFromAnAccount() throws Exception {
        assertNull(QihooUserInfo.parseUserInfo(null));
        assertNull(QihooUserInfo.parseUserInfo(new JSONObject("{\"error_code\":\"4010201\",\"error\":\"bad token\"}")));
        QihooUserInfo user = QihooUserInfo.parseUserInfo(new JSONObject("{\"id\":\"42\",\"name\":\"玩家\",\"sex\":\"m\"}"));
        assertEquals("42", user.getId());
        assertEquals("玩家", user.getName());
        assertTrue(user.isValid());
        assertFalse(QihooUserInfo.parseUserInfo(new JSONObject("{\"id\":\"\"}")).isValid());
    }
}
