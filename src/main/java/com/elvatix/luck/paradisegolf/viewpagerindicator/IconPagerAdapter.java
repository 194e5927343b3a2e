package com.elvatix.luck.paradisegolf.viewpagerindicator;

/**
 * getCount repeats PagerAdapter's signature, so a PagerAdapter subclass satisfies it as is.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
