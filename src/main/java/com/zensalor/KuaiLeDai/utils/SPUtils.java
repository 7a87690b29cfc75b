/*
 * Stores and reads app settings in one private SharedPreferences file. put picks the typed setter
 * from the runtime type of the value, and get picks the typed getter from the type of the default.
 * A key must therefore be read back with a default of the same type it was stored with.
 */
package com.zensalor.KuaiLeDai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zensalor.KuaiLeDai.base.MyApplication;

/**
 * 应用的 SharedPreferences：put 按值的类型保存（其它对象存其 toString），get 按默认值的类型读取。
 */
public class SPUtils {

    private static final String FILE_NAME = "kuailedai";

    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Types other than the four handled above are stored as their toString text, so a
            // Double of 1.5 comes back as the String "1.5". Storing null removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after put already sees the new value.
        editor.apply();
    }

    /**
     * The default decides which getter is used. After put("n", 5), get("n", 0) returns 5, but
     * get("n", 0L) throws ClassCastException because the stored value is an Integer.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // With a null default, a missing key returns null.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
