/*
 * Stand-in for the Alipay SDK's pay call, com.alipay.sdk.app.PayTask (not served by any registry),
 * as utils.MyAlipayController calls it. Billing stand-in: it never takes money and never answers
 * resultStatus 9000. An order string without a sign gets 4000 (order failed); a signed order gets
 * 6001 (not paid: the stand-in has no cashier to pay at).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers like the SDK: resultStatus={...};memo={...};result={...}. Call off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        boolean signed = orderInfo != null && (orderInfo.startsWith("sign=") || orderInfo.contains("&sign="));
        return signed ? "resultStatus={6001};memo={支付未完成};result={}"
                : "resultStatus={4000};memo={订单参数错误：缺少签名};result={}";
    }
}
