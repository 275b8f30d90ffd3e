/*
 * Builds random strings from fixed alphabets, drawn from one shared SecureRandom.
 */
package com.velleto.tools;

import java.security.SecureRandom;

/**
 * 随机账号密码
 */
public class RandomUntil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 数字和小写字母组成的随机串
     */
    public static String getNumSmallLetter(int length) {
        return random("0123456789abcdefghijklmnopqrstuvwxyz", length);
    }

    /**
     * 纯数字随机串
     */
    public static String getRandomNumber(int length) {
        return random("0123456789", length);
    }

    /**
     * Each position is an independent uniform pick from chars, so length 4 over digits gives
     * something like "0472". A length of zero or less gives an empty string.
     */
    private static String random(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
