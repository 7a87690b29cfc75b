package com.zensalor.KuaiLeDai.utils.BankPayutils;

import android.app.Activity;
import android.os.Handler;

import com.bankpay.secure.SecurePayService;

/**
 * 银行卡支付：把订单交给支付服务，结果（ret_code / ret_msg 的 JSON 文字）以 what = myWhat 发到 callback。
 */
public class MobileSecurePayer {

    /**
     * activity 与 isTestMode（测试环境开关）由支付服务的界面使用，替身服务两者都不用。
     *
     * @return 订单已交给支付服务时为 true；已有一笔支付在进行时为 false
     */
    public boolean payAuth(String strPayInfo, Handler callback, int myWhat, Activity activity, boolean isTestMode) {
        return SecurePayService.pay(strPayInfo, callback, myWhat);
    }
}
