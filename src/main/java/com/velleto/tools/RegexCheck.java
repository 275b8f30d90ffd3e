/*
 * Checks the format of mainland phone numbers and 18-digit resident ID numbers.
 */
package com.velleto.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 输入校验
 */
public class RegexCheck {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 大陆手机号: 1开头, 第二位3-9, 共11位
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 18位居民身份证号: 出生日期有效且校验位正确
     */
    public static boolean isLegalId(String id) {
        if (id == null || !id.matches("[1-9]\\d{16}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible dates such as 20230230 instead of rolling them over
        // into March.
        format.setLenient(false);
        try {
            format.parse(id.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        // The first 17 digits are weighted and summed, and sum % 11 picks the expected last
        // character. A remainder of 2 requires X, and a lower-case x also passes through
        // toUpperCase.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
