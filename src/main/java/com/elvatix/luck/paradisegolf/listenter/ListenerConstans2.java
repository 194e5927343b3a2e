package com.elvatix.luck.paradisegolf.listenter;

/**
 * Holds the home fragment, so that other code can switch its tabs (the fragment puts itself here
 * when its views are made).
 */
public class ListenerConstans2 {

    public static ViewPagerListener2 mQunZuPager2;
}
