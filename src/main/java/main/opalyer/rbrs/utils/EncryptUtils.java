/*
 * Writes each byte of the MD5 digest as two uppercase hex digits, 32 characters in all; the 0xff
 * mask turns byte -1 into 255, written FF.
 */
package main.opalyer.rbrs.utils;

import java.security.MessageDigest;

/**
 * 摘要
 */
public class EncryptUtils {

    /**
     * MD5，大写十六进制
     */
    public static String encryptMD5ToString(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
