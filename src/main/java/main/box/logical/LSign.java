/*
 * Turns UTF-8 text into the MD5 from EncryptUtils in lowercase, so results compare equal to
 * lowercase hex; null text throws.
 */
package main.box.logical;

import java.nio.charset.StandardCharsets;

import main.opalyer.rbrs.utils.EncryptUtils;

/**
 * 签名
 */
public class LSign {

    /**
     * 字符串的 MD5，小写十六进制
     */
    public static String getFileMD5(String text) {
        return EncryptUtils.encryptMD5ToString(text.getBytes(StandardCharsets.UTF_8)).toLowerCase();
    }
}
