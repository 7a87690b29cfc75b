/*
 * Runs the Alipay PayTask on a new thread, because it blocks while the payment is in progress. It
 * then pulls resultStatus out of the result text and posts the outcome to the listener on the main
 * thread. There is one shared instance.
 */
package com.zensalor.KuaiLeDai.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：子线程调起支付，结果回到主线程。
 */
public class MyAlipayController {

    private static final MyAlipayController INSTANCE = new MyAlipayController();
    /**
     * Bound to the main looper, so onComplete always runs on the UI thread, even though pay runs
     * elsewhere.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnAlipayCompleteListener {
        /**
         * @param isNeedAsynServer 9000/8000：最终结果以服务端异步通知为准
         * @param resultCode       resultStatus
         * @param result           resultStatus（9000 成功，8000 处理中，其它失败）
         */
        void onComplete(boolean isNeedAsynServer, String resultCode, String result);
    }

    public static MyAlipayController getInstance() {
        return INSTANCE;
    }

    public void pay(final Activity activity, final String orderInfo, final OnAlipayCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The PayTask call blocks until the user finishes or leaves the payment, which is
                // why it runs on this worker thread and not on the main thread.
                final String status = resultStatus(new PayTask(activity).pay(orderInfo, true));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The same status string is passed as both resultCode and result. For
                        // example, "6001" gives false, and "9000" or "8000" gives true.
                        listener.onComplete("9000".equals(status) || "8000".equals(status), status, status);
                    }
                });
            }
        }).start();
    }

    // 结果形如 resultStatus={6001};memo={...};result={}
    private static String resultStatus(String payResult) {
        // The text is split at semicolons, and the braces of the resultStatus part are removed.
        // For example, "resultStatus={9000};memo={}" gives "9000". If there is no such part, the
        // result is "", which the caller treats as a failure.
        for (String part : payResult.split(";")) {
            if (part.startsWith("resultStatus={")) {
                return part.substring("resultStatus={".length(), part.lastIndexOf('}'));
            }
        }
        return "";
    }
}
