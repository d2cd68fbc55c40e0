/*
 * String helpers: a null-or-empty check, regex removal and a pinyin conversion through pinyin4j.
 */
package main.opalyer.rbrs.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 字符串处理
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * 去掉匹配 regex 的部分
     */
    public static String regexReplace(String input, String regex) {
        // regex is a Java pattern, not literal text, so "\\d" turns "a1b2" into "ab"; null input
        // throws.
        return input.replaceAll(regex, "");
    }

    /**
     * 汉字转拼音，其他字符不变
     */
    public static String getPY(String input) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : input.toCharArray()) {
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each character takes its first lowercase, toneless reading, even when it has
            // several. Characters with no reading, or whose lookup throws, stay as they are.
            sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
        }
        return sb.toString();
    }
}
