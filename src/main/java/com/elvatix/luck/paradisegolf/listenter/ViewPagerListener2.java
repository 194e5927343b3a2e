package com.elvatix.luck.paradisegolf.listenter;

/**
 * The home screen's tab pager, which other code can switch (see
 * {@link ListenerConstans2#mQunZuPager2}).
 */
public interface ViewPagerListener2 {

    void setCurrentItem2(int page);
}
