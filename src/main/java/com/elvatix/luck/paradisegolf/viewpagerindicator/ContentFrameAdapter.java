/*
 * Feeds a fragment pager from two lists that callers set after construction. The fragment list
 * decides the page count and the page at each position. The title list gives each tab its label by
 * the same index.
 */
package com.elvatix.luck.paradisegolf.viewpagerindicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ContentFrameAdapter extends FragmentPagerAdapter {

    private List<Fragment> mContentList;
    private List<TitleStruct> mTitleList;

    public ContentFrameAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setContentList(List<Fragment> list)     { mContentList = list; }
    public void setTitleList(List<TitleStruct> list)    { mTitleList = list;   }

    @Override
    public Fragment getItem(int pos) {
        // Stays null until setContentList is called; an index outside the list throws from
        // List.get.
        return mContentList == null ? null : mContentList.get(pos);
    }

    @Override
    public int getCount() {
        // Reports zero pages while no fragment list is set, so the pager shows nothing.
        return mContentList != null ? mContentList.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list must be at least as long as the fragment list. Without it, the superclass
        // default title is used.
        return mTitleList!= null ?
               mTitleList.get(position).toString() :
               super.getPageTitle(position);
    }
}
