/*
 * Serves ViewPager pages by index from the list given to the constructor. The list is stored, not
 * copied, so later changes to it show up in getItem and getCount.
 */
package com.zensalor.KuaiLeDai.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragment pages.
 */
public class mViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;

    public mViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
