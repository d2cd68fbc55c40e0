/*
 * find() succeeds on any single character in the range, so one ideograph among Latin text is
 * enough; null returns false.
 */
package main.opalyer.rbrs.utils;

import java.util.regex.Pattern;

/**
 * 正则判断
 */
public class RegexUtils {
    private static final Pattern CHZ = Pattern.compile("[\\u4e00-\\u9fa5]");

    /**
     * 含有汉字
     */
    public static boolean isChz(String input) {
        return input != null && CHZ.matcher(input).find();
    }
}
