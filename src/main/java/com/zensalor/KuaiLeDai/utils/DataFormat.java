/*
 * Turns millisecond timestamps into date text, using a new SimpleDateFormat for each call, with
 * the device's default locale and time zone.
 */
package com.zensalor.KuaiLeDai.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳（毫秒）转日期文字。
 */
public class DataFormat {

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    // 日期，如 2018-05-20
    public static String dataFormat(String millis) {
        // Long.parseLong throws NumberFormatException when the text is null or not a whole number.
        return format(Long.parseLong(millis), "yyyy-MM-dd");
    }

    // 精确到秒，如 2018-05-20 14:03:09
    public static String dataFormatToSecond(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String dataFormatToDay(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /**
     * Gives exactly the same result as dataFormat.
     */
    public static String dataFormatToStirngData(String millis) {
        return dataFormat(millis);
    }
}
