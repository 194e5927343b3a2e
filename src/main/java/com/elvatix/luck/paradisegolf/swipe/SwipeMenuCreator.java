package com.elvatix.luck.paradisegolf.swipe;

/**
 * Fills the {@link SwipeMenu} of a row of a {@link SwipeMenuListView}.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
