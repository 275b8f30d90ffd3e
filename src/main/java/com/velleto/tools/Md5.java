/*
 * Gives the MD5 digest of a string's UTF-8 bytes as text. A null string throws
 * NullPointerException.
 */
package com.velleto.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5, 返回32位大写十六进制
 */
public class Md5 {
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 bytes becomes two upper-case hex digits, giving 32 characters. A
                // byte of -1 prints as FF, and a zero byte keeps its leading 0 as 00.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
