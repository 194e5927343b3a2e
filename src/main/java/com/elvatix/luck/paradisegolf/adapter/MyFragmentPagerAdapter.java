/*
 * Supplies a ViewPager with one page per fragment from the caller's list, in list order.
 * FragmentPagerAdapter calls getItem only when the FragmentManager does not already hold that
 * page's fragment.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页是一组固定的 Fragment，按列表顺序排列。
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never asked.
        return fragments == null ? 0 : fragments.size();
    }
}
