package com.zensalor.KuaiLeDai.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

    /**
     * Opens toActivity; with finish true this screen closes so Back does not return to it.
     */
    public void startActivity(Class<?> toActivity, boolean finish) {
        startActivity(new Intent(this, toActivity));
        if (finish) {
            finish();
        }
    }
}
