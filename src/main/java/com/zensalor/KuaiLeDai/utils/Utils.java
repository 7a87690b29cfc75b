/*
 * Formats money amounts and daily rates for display.
 */
package com.zensalor.KuaiLeDai.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class Utils {

    // 金额，两位小数，如 790.00
    public static String numFormat(double money) {
        // The result always has two decimals. DecimalFormat rounds half-even by default, so 790
        // gives "790.00" and 1.005 may give "1.00".
        return new DecimalFormat("0.00").format(money);
    }

    // 日费率（小数）转百分数，如 0.0005 -> 0.05，页面再加 "%/天"
    public static String doubleFormat(double rate) {
        // BigDecimal.valueOf uses the shortest decimal text of the double, so moving the point
        // gives 0.05 exactly. Up to four decimals are kept: 0.000123456 gives "0.0123".
        return new DecimalFormat("0.####").format(BigDecimal.valueOf(rate).movePointRight(2));
    }
}
