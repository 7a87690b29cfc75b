/*
 * Reads the device IMEI and returns "" whenever it cannot be obtained.
 */
package com.zensalor.KuaiLeDai.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

public class SystemUtil {

    /**
     * 设备号（IMEI）；没有 READ_PHONE_STATE 权限或读不到时返回 ""。
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can return null, for example on a device without telephony, and that
            // null becomes "".
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }
}
