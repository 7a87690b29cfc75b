/*
 * Shows a modal message dialog on the shared unauthorized layout. The constructor only stores the
 * text, onCreate inflates the layout, fills the message view and sends both the text and image
 * dismiss controls to onOkClick, which closes the dialog.
 */
package com.zensalor.KuaiLeDai.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.R;

public class RealnameFailedDialog extends Dialog {
    private TextView tv_next, tv_message;
    private ImageView iv_next;
    String message;
    /**
     * The message is only kept here and reaches the view in onCreate, so it must be passed before
     * the dialog is first shown.
     */
    public RealnameFailedDialog(Context context, String message) {
        super(context, R.style.MyDialogStyleTop);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_unauthorized);
        tv_next = findViewById(R.id.tv_dismiss);
        iv_next = findViewById(R.id.iv_dismiss);
        tv_message = findViewById(R.id.tv_messsage);
        tv_message.setText(message);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick();
            }
        });
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick();
            }
        });
        // Touches outside the window do not close it, so the two dismiss controls or the back key
        // are the ways out.
        setCanceledOnTouchOutside(false);

    }


    public void onOkClick() {
        dismiss();
    }
}
