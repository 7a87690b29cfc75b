/*
 * Stand-in for the Moxie data-import SDK's sign-in page (the SDK is not served by any registry),
 * built in code. Confirm reports code 1 (the task type, login done) to the MoxieCallBack of
 * MoxieSDK.start; cancel reports code -1 (not started) and closes the page unless the callback
 * handled it.
 */
package com.moxie.client.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoxieStandInActivity extends Activity {

    static final String EXTRA_TASK_TYPE = "taskType";
    private FrameLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String taskType = getIntent().getStringExtra(EXTRA_TASK_TYPE);
        final MoxieCallBack callBack = MoxieSDK.callBack;
        final MoxieContext context = new MoxieContext(this);

        TextView title = new TextView(this);
        title.setText("授权登录：" + taskType);
        Button confirm = new Button(this);
        confirm.setText("确认授权");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.callback(context, new MoxieCallBackData(1, taskType, true, "任务采集成功"));
                }
            }
        });
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack == null || !callBack.callback(context, new MoxieCallBackData(-1, taskType, false, "任务未开始"))) {
                    finish();
                }
            }
        });

        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(title);
        box.addView(confirm);
        box.addView(cancel);
        root = new FrameLayout(this);
        root.addView(box);
        setContentView(root);
    }

    void addView(View view) {
        root.addView(view);
    }
}
