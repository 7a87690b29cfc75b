/*
 * Shows two order lists in a pager, built as OrderListFragment type "1" on the left and type "2"
 * on the right, under a pair of tabs. Swiping to a page or tapping a tab goes through setTabColor,
 * which moves the pager and colours the active tab red and the other grey. The page list lives in
 * the fragment and is rebuilt each time the view is created.
 */
package com.zensalor.KuaiLeDai.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zensalor.KuaiLeDai.R;
import com.zensalor.KuaiLeDai.ui.adapter.mViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MiddleFragment extends Fragment {
    private View containerView;
    Unbinder mUnbinder;
    @BindView(R.id.tab_left)
    TextView tabLeft;
    @BindView(R.id.tab_right)
    TextView tabRight;
    @BindView(R.id.tab)
    RelativeLayout tab;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.ll_right)
    LinearLayout llRight;

    /**
     * Owned by the fragment and kept across view recreation; initViews empties and refills it.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is detached from its old parent before a fresh one
        // replaces it.
        if (containerView != null) {
            ViewGroup parent = (ViewGroup) containerView.getParent();
            if (parent != null) {
                parent.removeView(containerView);
            }
        }

        containerView = inflater.inflate(R.layout.fragment_order, container, false);
        mUnbinder = ButterKnife.bind(this, containerView);
        initViews();
        return containerView;
    }

    private void initViews() {

        OrderListFragment borrowOrderFragment = OrderListFragment.newInstance("1");
        OrderListFragment repayOrderFragment = OrderListFragment.newInstance("2");
        // A recreated view starts a new list, so the pager keeps its two pages.
        mFragmentList.clear();
        mFragmentList.add(borrowOrderFragment);
        mFragmentList.add(repayOrderFragment);

        // Uses the child fragment manager, so the two list fragments belong to this fragment.
        mViewPagerAdapter mAdapter = new mViewPagerAdapter(getChildFragmentManager(), mFragmentList);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTabColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Called both by tab clicks and by the pager's page selection. Only positions 0 and 1 change
     * the colours; any other position only moves the pager.
     */
    private void setTabColor(int position) {
        viewPager.setCurrentItem(position);
        if (position == 0) {
            tabLeft.setTextColor(getResources().getColor(R.color.red_backgroud));
            tabRight.setTextColor(getResources().getColor(R.color.gray_text));
        }else if (position == 1) {
            tabLeft.setTextColor(getResources().getColor(R.color.gray_text));
            tabRight.setTextColor(getResources().getColor(R.color.red_backgroud));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; the page list and adapter are built again in the next
        // onCreateView.
        mUnbinder.unbind();
    }

    @OnClick({R.id.ll_left, R.id.ll_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                setTabColor(0);
                break;
            case R.id.ll_right:
                setTabColor(1);
                break;
        }
    }
}
