package com.zensalor.KuaiLeDai.base;

import android.view.View;
import android.widget.RelativeLayout;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.remote.InteratorIml;

/**
 * A screen under the toolbar of layout_toolbar: rl_back and back_btn close it unless the screen
 * sets its own listener. The views are looked up here, not bound, because the committed bindings
 * of the subclasses do not chain to a parent binding.
 */
public class ToolBarActivity extends BaseActivity {

    protected InteratorIml interator;
    protected RelativeLayout rlback;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        rlback = findViewById(R.id.rl_back);
        if (rlback != null) {
            rlback.setOnClickListener(back);
        }
        View backBtn = findViewById(R.id.back_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(back);
        }
    }
}
