/*
 * Shows the activity_certification layout under the ToolBarActivity base and adds no behaviour of
 * its own.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.os.Bundle;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.base.ToolBarActivity;

public class CertificationActivity extends ToolBarActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
    }
}
