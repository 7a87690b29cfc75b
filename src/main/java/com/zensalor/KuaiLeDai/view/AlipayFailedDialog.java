package com.zensalor.KuaiLeDai.view;

import android.content.Context;

/**
 * Shows why an Alipay payment was refused; with a non-empty url the text button opens it, with
 * an empty one it only closes (as UnauthorizedDialog does).
 */
public class AlipayFailedDialog extends UnauthorizedDialog {

    public AlipayFailedDialog(Context context, String message, String url) {
        super(context, message, url);
    }
}
