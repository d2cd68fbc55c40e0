/*
 * Stand-in for the game's web server and 360's user API: one small HTTP server on a loopback port,
 * keeping its state in memory. It serves the config (addresses pointing at itself), issues and
 * checks codes, tokens and orders, keeps each uid's login days and claimed rewards, keeps a table
 * of redeem codes with each uid's wrong tries, keeps the feedback it got, and answers the account
 * that the Matrix stand-in signed in for its token.
 */
package server;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

public class GameServer {
    // the keys the app signs with
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    static final String ORDER_SIGN_KEY = "YOUR_ORDER_SIGN_KEY";
    static final int FLOWER_PRICE = 100; // fen
    static final int MAX_WRONG_TRIES = 5;

    private final HttpServer http;
    private final Set<String> codes = new HashSet<>();
    private final Map<String, String> tokenTs = new HashMap<>();
    private int orders;
    private final Map<String, Integer> loginDays = new HashMap<>();
    private final Map<String, String> lastLogin = new HashMap<>();
    private final Map<String, Set<Integer>> claimed = new HashMap<>();
    private final Map<String, long[]> redeemCodes = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, Integer> wrongTries = new HashMap<>();
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<>());

    public GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/cfg", this::config);
        route("/get_code", this::getCode);
        route("/get_token_and_ts", this::getTokenAndTs);
        route("/create_order", this::createOrder);
        route("/check_rewards", this::checkRewards);
        route("/get_rewards", this::getRewards);
        route("/redeem_code", this::redeemCode);
        route("/feedback", p -> {
            feedback.add(p.get("content"));
            return reply(1, "ok", null);
        });
        route("/user/me.json", this::userMe);
        http.start();
    }

    public String url(String path) {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + path;
    }

    public void stop() {
        http.stop(0);
    }

    /** Login days before today, as if the player had come on other days. */
    public synchronized void addLoginDays(String uid, int days) {
        loginDays.merge(uid, days, Integer::sum);
    }

    /** A redeem code valid from one time to another (epoch ms). */
    public synchronized void addCode(String code, long from, long to) {
        redeemCodes.put(code, new long[]{from, to});
    }

    private void route(String path, Function<Map<String, String>, JSONObject> handler) {
        http.createContext(path, exchange -> {
            byte[] out;
            synchronized (this) {
                out = handler.apply(params(exchange)).toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int i = part.indexOf('=');
            if (i > 0) {
                map.put(decode(part.substring(0, i)), decode(part.substring(i + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static JSONObject reply(int status, String msg, Object data) {
        return json("status", status, "msg", msg, "data", data);
    }

    private static JSONObject json(Object... pairs) {
        try {
            JSONObject js = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                js.put((String) pairs[i], pairs[i + 1]);
            }
            return js;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A whole number parameter, 0 when it is missing or not a number. */
    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private JSONObject config(Map<String, String> p) {
        Object[] pairs = {"create_order", "/create_order", "get_code", "/get_code",
                "get_token_and_ts", "/get_token_and_ts", "android_huantv_callback", "/pay_callback",
                "get_goods_report", "/goods_report", "android_myapp_is_login", "/myapp/is_login",
                "android_myapp_callback", "/myapp/callback", "android_huawei_login_v2", "/huawei/login",
                "android_huawei_generate_v1", "/huawei/generate", "android_huawei_query_order", "/huawei/query_order",
                "android_huawei_query_good", "/huawei/query_good"};
        for (int i = 1; i < pairs.length; i += 2) {
            pairs[i] = url((String) pairs[i]);
        }
        return json(pairs);
    }

    private JSONObject getCode(Map<String, String> p) {
        String sign = md5("channel_id=" + p.get("channel_id") + "&game_id=" + p.get("game_id")
                + "&time=" + p.get("time") + "&uid=" + p.get("uid") + SIGN_KEY);
        if (!sign.equals(p.get("sign"))) {
            return reply(0, "sign error", null);
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.add(code);
        return reply(1, "ok", json("code", code));
    }

    private JSONObject getTokenAndTs(Map<String, String> p) {
        String sign = md5("channel_id=" + p.get("channel_id") + "&game_id=" + p.get("game_id")
                + "&time=" + p.get("time") + SIGN_KEY);
        if (!sign.equals(p.get("sign"))) {
            return reply(0, "sign error", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        tokenTs.put(token, ts);
        return reply(1, "ok", json("token", token, "ts", ts));
    }

    private JSONObject createOrder(Map<String, String> p) {
        StringBuilder signed = new StringBuilder();
        for (String key : new String[]{"channel_id", "channel_type", "code", "game_id", "goods_id", "goods_num", "token", "ts"}) {
            signed.append(signed.length() > 0 ? "&" : "").append(key).append("=").append(p.get(key));
        }
        if (!md5(signed + "&" + ORDER_SIGN_KEY).equals(p.get("sign"))) {
            return reply(0, "sign error", null);
        }
        if (!codes.remove(p.get("code")) || p.get("ts") == null || !p.get("ts").equals(tokenTs.remove(p.get("token")))) {
            return reply(0, "code or token invalid", null);
        }
        int count = number(p.get("goods_num"));
        if (count <= 0) {
            return reply(0, "goods_num invalid", null);
        }
        String order = today() + String.format("%06d", ++orders);
        return reply(1, "ok", json("order", order, "price", String.valueOf(count * FLOWER_PRICE), "goods_name", "鲜花"));
    }

    private JSONObject checkRewards(Map<String, String> p) {
        String uid = p.get("uid");
        if (!today().equals(lastLogin.put(uid, today()))) {
            loginDays.merge(uid, 1, Integer::sum);
        }
        Set<Integer> got = claimed.computeIfAbsent(uid, k -> new HashSet<>());
        if (got.size() == 8) {
            return reply(1, "ok", json("day", 0));
        }
        int days = loginDays.get(uid);
        Object[] states = new Object[16];
        for (int d = 1; d <= 8; d++) {
            states[2 * d - 2] = String.valueOf(d);
            states[2 * d - 1] = got.contains(d) ? "1" : d <= days ? "0" : "2";
        }
        return reply(1, "ok", json("day", Math.min(days, 8), "info", json(states)));
    }

    private JSONObject getRewards(Map<String, String> p) {
        String uid = p.get("uid");
        int day = number(p.get("days"));
        if (day < 1 || day > 8 || day > loginDays.getOrDefault(uid, 0)) {
            return reply(0, "not yet", null);
        }
        if (!claimed.computeIfAbsent(uid, k -> new HashSet<>()).add(day)) {
            return reply(0, "claimed", null);
        }
        return reply(1, "ok", null);
    }

    private JSONObject redeemCode(Map<String, String> p) {
        String uid = p.get("uid");
        String code = p.get("code");
        long[] time = redeemCodes.get(code);
        long now = System.currentTimeMillis();
        if (wrongTries.getOrDefault(uid, 0) >= MAX_WRONG_TRIES) {
            return reply(6, "too many wrong tries", null);
        }
        if (time == null) {
            wrongTries.merge(uid, 1, Integer::sum);
            return reply(2, "no such code", null);
        }
        if (usedCodes.contains(code)) {
            return reply(5, "used", null);
        }
        if (now > time[1]) {
            return reply(3, "expired", null);
        }
        if (now < time[0]) {
            return reply(4, "not yet", null);
        }
        usedCodes.add(code);
        return reply(1, "ok", json("flower", p.get("flower")));
    }

    private JSONObject userMe(Map<String, String> p) {
        String[] account = Matrix.account(p.get("access_token"));
        if (account == null) {
            return json("error_code", "4010201", "error", "invalid access token");
        }
        return json("id", account[0], "name", account[1], "avatar", "", "sex", "", "area", "");
    }
}
