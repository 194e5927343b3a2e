package com.elvatix.luck.paradisegolf.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.elvatix.luck.paradisegolf.listenter.ListenerConstans2;

/**
 * The tab strip over the home pager: titles from setTitles, the line follows
 * scroll(position, offset), and a tap turns the pager registered in ListenerConstans2.mQunZuPager2.
 */
public class SimpleViewPagerIndicator2 extends PagerIndicatorLayout {

    public SimpleViewPagerIndicator2(Context context) {
        super(context, null);
    }

    public SimpleViewPagerIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTabClick(int index) {
        if (ListenerConstans2.mQunZuPager2 != null) {
            ListenerConstans2.mQunZuPager2.setCurrentItem2(index);
        }
    }
}
