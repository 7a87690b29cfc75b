/*
 * Stand-in for the bank-card pay SDK service behind utils.BankPayutils.MobileSecurePayer (not served
 * by any registry). Billing stand-in: it never takes money. It checks the order and answers unpaid
 * with a {"ret_code","ret_msg"} JSON text on the caller's handler, with the caller's what.
 */
package com.bankpay.secure;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

public class SecurePayService {

    private static final String[] REQUIRED = {"oid_partner", "no_order", "dt_order", "money_order", "card_no", "sign"};
    private static final AtomicBoolean paying = new AtomicBoolean();

    /** Returns false, answering nothing, while an earlier order is still being answered. */
    public static boolean pay(final String payInfo, final Handler handler, final int what) {
        if (!paying.compareAndSet(false, true)) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = answer(payInfo);
                paying.set(false);
                handler.obtainMessage(what, answer).sendToTarget();
            }
        }).start();
        return true;
    }

    private static String answer(String payInfo) {
        JSONObject ret = new JSONObject();
        try {
            JSONObject order;
            try {
                order = new JSONObject(payInfo);
            } catch (JSONException e) {
                order = new JSONObject();
            }
            for (String key : REQUIRED) {
                if (order.optString(key).isEmpty()) {
                    return ret.put("ret_code", "1001").put("ret_msg", "商户请求参数校验错误[" + key + "]").toString();
                }
            }
            // 替身服务不收款：订单完整也以未支付作答
            return ret.put("ret_code", "1006").put("ret_msg", "支付未完成").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
