package com.zensalor.KuaiLeDai.view;

import android.content.Context;

/**
 * Shows why the server refused a bank card change; both controls close it.
 */
public class ChangeBankDialog extends RealnameFailedDialog {

    public ChangeBankDialog(Context context, String message) {
        super(context, message);
    }
}
