package com.elvatix.luck.paradisegolf.listenter;

/**
 * Holds the post-detail screen that is open now, so that other code can switch its pager
 * (the screen puts itself here when it opens).
 */
public class ListenerConstans {

    public static ViewPagerListener mQunZuPager;
}
