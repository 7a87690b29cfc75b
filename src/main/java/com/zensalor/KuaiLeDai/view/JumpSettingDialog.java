package com.zensalor.KuaiLeDai.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.R;

/**
 * Says why a permission is needed and sends the user to this app's settings page to grant it.
 * It has no close icon: the only way on is the settings page.
 */
public class JumpSettingDialog extends Dialog {
    private Context context;
    private String message;

    public JumpSettingDialog(Context context, String message) {
        super(context, R.style.MyDialogStyleTop);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_unauthorized);
        ((TextView) findViewById(R.id.tv_messsage)).setText(message);
        findViewById(R.id.iv_dismiss).setVisibility(View.GONE);
        TextView tvNext = findViewById(R.id.tv_dismiss);
        tvNext.setText("去设置");
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first; the caller shows it again if the permission is still missing
                // when its screen comes back.
                dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            }
        });
        setCanceledOnTouchOutside(false);
    }
}
