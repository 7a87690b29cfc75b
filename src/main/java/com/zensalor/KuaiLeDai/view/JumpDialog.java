package com.zensalor.KuaiLeDai.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.R;

/**
 * Prompt with a title, a message and one confirm button, set up in a chain:
 * new JumpDialog(c).noTitle().message(m).SureText(t).setSureOnClickListener(l).builder().show().
 * The confirm button closes the dialog, then runs the listener.
 */
public class JumpDialog extends Dialog {
    private boolean showTitle = true;
    private String message = "";
    private String sureText = "确定";
    private View.OnClickListener sureListener;

    public JumpDialog(Context context) {
        super(context, R.style.MyDialogStyleTop);
    }

    public JumpDialog noTitle() {
        showTitle = false;
        return this;
    }

    public JumpDialog message(String message) {
        this.message = message;
        return this;
    }

    public JumpDialog SureText(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public JumpDialog setSureOnClickListener(View.OnClickListener listener) {
        this.sureListener = listener;
        return this;
    }

    /**
     * Puts the chosen texts into the layout; call before show().
     */
    public JumpDialog builder() {
        setContentView(R.layout.dialog_jump);
        findViewById(R.id.tv_title).setVisibility(showTitle ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        TextView tvSure = findViewById(R.id.tv_sure);
        tvSure.setText(sureText);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (sureListener != null) {
                    sureListener.onClick(v);
                }
            }
        });
        setCanceledOnTouchOutside(false);
        return this;
    }
}
