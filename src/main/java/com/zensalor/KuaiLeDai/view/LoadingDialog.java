package com.zensalor.KuaiLeDai.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.R;

/**
 * 加载中对话框: a spinner with a line of text, shown while a request runs.
 */
public class LoadingDialog {

    /**
     * Shows the dialog at once and returns it, so the caller can close it when the reply arrives.
     * Back cancels it; touches outside do not.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.tv_loading)).setText(msg);
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Dismisses the dialog if it is showing; callers may pass null (no dialog made yet).
     */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
