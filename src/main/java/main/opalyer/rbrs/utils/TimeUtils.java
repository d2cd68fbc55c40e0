/*
 * Formats the current time in the default time zone. The no-argument form builds a new 17-digit
 * formatter on each call, because SimpleDateFormat is not thread-safe.
 */
package main.opalyer.rbrs.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 当前时间
 */
public class TimeUtils {

    public static long getCurTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String getCurTimeString() {
        return getCurTimeString(new SimpleDateFormat("yyyyMMddHHmmssSSS"));
    }

    public static String getCurTimeString(SimpleDateFormat format) {
        return format.format(new Date(getCurTimeMillis()));
    }
}
