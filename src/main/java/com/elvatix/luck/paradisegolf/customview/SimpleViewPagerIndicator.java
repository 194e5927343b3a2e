package com.elvatix.luck.paradisegolf.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.elvatix.luck.paradisegolf.listenter.ListenerConstans;

/**
 * The tab strip over a post's reposts/comments pager: titles from setTitles, the line follows
 * scroll(position, offset), and a tap turns the pager registered in ListenerConstans.mQunZuPager.
 */
public class SimpleViewPagerIndicator extends PagerIndicatorLayout {

    public SimpleViewPagerIndicator(Context context) {
        super(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTabClick(int index) {
        if (ListenerConstans.mQunZuPager != null) {
            ListenerConstans.mQunZuPager.setCurrentItem(index);
        }
    }
}
