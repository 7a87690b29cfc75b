package com.zensalor.KuaiLeDai.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.listener.JumpListener;
import com.zensalor.KuaiLeDai.ui.fragment.CertificationFragment;
import com.zensalor.KuaiLeDai.ui.fragment.HomeFragment;
import com.zensalor.KuaiLeDai.ui.fragment.MiddleFragment;

/**
 * Three tabs: 0 home, 1 orders, 2 certification. Screens that start this one with a plain intent
 * come back to the same instance (singleTask in the manifest).
 */
public class MainActivity extends BaseActivity implements JumpListener {

    @BindView(R.id.tab_home)
    TextView tabHome;
    @BindView(R.id.tab_order)
    TextView tabOrder;
    @BindView(R.id.tab_certification)
    TextView tabCertification;

    private Fragment[] fragments;
    private TextView[] tabs;
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setonclicklister(this);
        fragments = new Fragment[]{homeFragment, new MiddleFragment(), new CertificationFragment()};
        tabs = new TextView[]{tabHome, tabOrder, tabCertification};
        click(0);
    }

    /**
     * Shows tab i; each page is added the first time it is shown and only hidden afterwards.
     */
    @Override
    public void click(int i) {
        if (i == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            tabs[current].setTextColor(getResources().getColor(R.color.gray_text));
        }
        if (fragments[i].isAdded()) {
            transaction.show(fragments[i]);
        } else {
            transaction.add(R.id.main_container, fragments[i]);
        }
        transaction.commitAllowingStateLoss();
        tabs[i].setTextColor(getResources().getColor(R.color.red_backgroud));
        current = i;
    }

    @OnClick({R.id.tab_home, R.id.tab_order, R.id.tab_certification})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tab_home:
                click(0);
                break;
            case R.id.tab_order:
                click(1);
                break;
            case R.id.tab_certification:
                click(2);
                break;
        }
    }
}
