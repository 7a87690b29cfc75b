package com.zensalor.KuaiLeDai.view;

import android.content.Context;

/**
 * 支付结果: the result of a web or browser payment with one confirm button; built like JumpDialog
 * (message, setSureOnClickListener, builder, show).
 */
public class PayResultDialog extends JumpDialog {

    public PayResultDialog(Context context) {
        super(context);
    }
}
