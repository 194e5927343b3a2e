package com.elvatix.luck.paradisegolf.listenter;

/**
 * A screen with a ViewPager that lets other code switch its page (see
 * {@link ListenerConstans#mQunZuPager}).
 */
public interface ViewPagerListener {

    void setCurrentItem(int page);
}
