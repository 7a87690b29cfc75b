/*
 * Modal message dialog on the shared unauthorized layout that can also open a link. The text
 * button runs onOkClick, which opens blackUrl with an ACTION_VIEW intent when it is non-empty and
 * then closes. The image button only closes the dialog.
 */
package com.zensalor.KuaiLeDai.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.R;

public class UnauthorizedDialog extends Dialog {

    private TextView tv_next, tv_message;
    private ImageView iv_next;
    private String message;
    private String blackUrl;
    Context context;

    /**
     * The context is kept so onOkClick can launch the link activity; message reaches the view in
     * onCreate.
     */
    public UnauthorizedDialog(Context context, String message, String blackUrl) {
        super(context, R.style.MyDialogStyleTop);
        this.context = context;
        this.message = message;
        this.blackUrl = blackUrl;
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
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);

    }


    public void onOkClick() {
        // A null blackUrl throws on equals, and a failing startActivity, such as when no app
        // handles the URI, throws before dismiss. In both cases the catch prints the error and the
        // dialog stays open.
        try {
            if (blackUrl.equals("")) {
                dismiss();
            } else {
                Intent intent = new Intent();
                intent.setData(Uri.parse(blackUrl));
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent);
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
