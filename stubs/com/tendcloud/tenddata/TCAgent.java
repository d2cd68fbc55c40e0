/*
 * Stand-in for the TalkingData analytics SDK: logs each call under the tag "TCAgent" instead of
 * reporting it.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    /**
     * Read by nothing here; TalkingData's SDK uses it to switch its own logging.
     */
    public static boolean LOG_ON;

    public static void init(Context context) {
        Log.i("TCAgent", "init " + context.getPackageName());
    }

    public static void setReportUncaughtExceptions(boolean report) {
        Log.i("TCAgent", "setReportUncaughtExceptions " + report);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("TCAgent", "onEvent " + eventId);
    }

    public static void onPageStart(Context context, String page) {
        Log.i("TCAgent", "onPageStart " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Log.i("TCAgent", "onPageEnd " + page);
    }
}
