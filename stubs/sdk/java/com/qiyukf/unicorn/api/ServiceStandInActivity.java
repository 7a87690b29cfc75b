/*
 * Stand-in screen of the Unicorn customer-service chat (the SDK is not served by any registry),
 * opened by Unicorn.openServiceActivity: a plain screen, built in code, naming the chat title, the
 * user it was given, that user's details and the page the chat was opened from.
 */
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ServiceStandInActivity extends Activity {

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_USER = "userId";
    static final String EXTRA_DATA = "data";
    static final String EXTRA_SOURCE = "source";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);
        TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(title + "\n用户：" + getIntent().getStringExtra(EXTRA_USER)
                + "\n资料：" + getIntent().getStringExtra(EXTRA_DATA)
                + "\n来源：" + getIntent().getStringExtra(EXTRA_SOURCE));
        setContentView(text);
    }
}
