/*
 * Stand-in for the 360 Matrix SDK (sign-in, pay and quit screens, stats). It shows no screen: it
 * answers each request later on the main thread, as the SDK does when its screen closes.
 * Sign-in (257) and account switch (258) sign in one account with a fresh access token; pay (1025)
 * answers unpaid; quit (2050) answers staying in the game. A test's own call to setReply gives
 * the next request of a function code another answer (paid, the quit choice, a cancel).
 * Lifecycle calls and stats are logged under the tag "Matrix".
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Matrix {
    public static final String ACCOUNT_ID = "3160012";
    public static final String ACCOUNT_NAME = "橙子玩家";

    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static final Map<Integer, String> replies = new ConcurrentHashMap<>();

    /** The next request of this function code is answered with reply. */
    public static void setReply(int functionCode, String reply) {
        replies.put(functionCode, reply);
    }

    /** The signed-in account's id and name for a token this SDK gave, else null. */
    public static String[] account(String token) {
        return tokens.contains(token) ? new String[]{ACCOUNT_ID, ACCOUNT_NAME} : null;
    }

    /** Answers after the SDK's screen would have closed. */
    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, 300);
    }

    private static void log(String msg) {
        Log.i("Matrix", msg);
    }

    public static void initInApplication(Context context) {
        log("initInApplication");
    }

    public static void setActivity(final Activity activity, final CPCallBackMgr.MatrixCallBack callBack, boolean debug) {
        log("setActivity " + activity.getLocalClassName());
        later(() -> callBack.execute(activity, 2091, ""));
    }

    public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
        invokeActivity(activity, intent, callback);
    }

    public static void invokeActivity(Activity activity, Intent intent, final IDispatcherCallback callback) {
        int code = intent.getIntExtra("function_code", 0);
        String reply = replies.remove(code);
        if (reply == null) {
            reply = defaultReply(code);
        }
        log("invokeActivity " + code + " " + intent.getExtras() + " -> " + reply);
        final String data = reply;
        later(() -> callback.onFinished(data));
    }

    private static String defaultReply(int code) {
        switch (code) {
            case 257:
            case 258:
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                return "{\"errno\":0,\"data\":{\"access_token\":\"" + token + "\"}}";
            case 1025:
                return "{\"error_code\":-1,\"error_msg\":\"未支付\"}";
            case 2050:
                return "{\"which\":0,\"label\":\"继续游戏\"}";
            default:
                return null;
        }
    }

    public static boolean isOnline() {
        return true;
    }

    public static void statEventInfo(Context context, HashMap<String, String> map) {
        log("statEventInfo " + map);
    }

    public static void onStart(Activity activity) {
        log("onStart");
    }

    public static void onResume(Activity activity) {
        log("onResume");
    }

    public static void onPause(Activity activity) {
        log("onPause");
    }

    public static void onStop(Activity activity) {
        log("onStop");
    }

    public static void onRestart(Activity activity) {
        log("onRestart");
    }

    public static void destroy(Activity activity) {
        log("destroy");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }
}
