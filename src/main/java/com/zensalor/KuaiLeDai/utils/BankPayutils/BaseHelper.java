/*
 * Static helpers for a bank pay order. They convert it to JSON with Gson, build the sorted k=v
 * string that gets signed, parse reply text leniently into org.json objects, and show a one-button
 * alert.
 */
package com.zensalor.KuaiLeDai.utils.BankPayutils;

import android.app.AlertDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

public class BaseHelper {

    // 订单转 JSON 报文（空字段不出现）
    public static String toJSONString(Object obj) {
        return new Gson().toJson(obj);
    }

    /**
     * 待签名串：除 sign 外的非空字段按键名排序，拼成 k1=v1&k2=v2。
     */
    public static String sortParam(PayOrder order) {
        // Gson leaves out null fields by default, so only fields that are set reach the loop.
        JsonObject json = new Gson().toJsonTree(order).getAsJsonObject();
        Map<String, String> params = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            String value = entry.getValue().getAsString();
            // Example: a="1", b="2", c="" and sign="x" give "a=1&b=2". The TreeMap orders the keys
            // by string comparison.
            if (!"sign".equals(entry.getKey()) && value.length() > 0) {
                params.put(entry.getKey(), value);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator is skipped only before the first pair.
            sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    // 解析失败时返回空对象
    public static JSONObject string2JSON(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            // Callers can read the result without a try/catch, but they get no sign that the text
            // was bad.
            return new JSONObject();
        }
    }

    public static void showDialog(Context context, String title, String message, int icon) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(icon)
                .setPositiveButton("确定", null)
                .show();
    }
}
