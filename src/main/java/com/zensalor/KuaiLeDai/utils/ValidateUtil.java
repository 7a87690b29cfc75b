/*
 * Checks whether a number looks like a mobile number or a landline number.
 */
package com.zensalor.KuaiLeDai.utils;

import java.util.regex.Pattern;

public class ValidateUtil {

    // 手机号：1 开头 11 位；固话：区号 0 开头 3-4 位，号码 7-8 位，可带 "-"
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * For example, "010-12345678" and "07551234567" match this pattern. "12345678901" fails the
     * mobile pattern because its second digit is 2.
     */
    private static final Pattern PHONE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");

    public static boolean isMobileOrPhone(String number) {
        // null is rejected before either pattern is tried. Spaces or a leading +86 make the number
        // fail both patterns.
        return number != null && (MOBILE.matcher(number).matches() || PHONE.matcher(number).matches());
    }
}
