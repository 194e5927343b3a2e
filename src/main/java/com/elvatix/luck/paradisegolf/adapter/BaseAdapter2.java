/*
 * Supplies content pages and menu labels to a HorizontalScrollMenu2 and passes refresh requests
 * back to it. A subclass provides the views, the menu strings and page-change handling. The menu
 * must be attached through setHorizontalScrollMenu before notifyDataSetChanged is called.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.view.View;

import com.elvatix.luck.paradisegolf.customview.HorizontalScrollMenu2;

import java.util.List;

public abstract class BaseAdapter2 {
    private HorizontalScrollMenu2 mHorizontalScrollMenu;

    public void setHorizontalScrollMenu(HorizontalScrollMenu2 horizontalScrollMenu) {
        this.mHorizontalScrollMenu = horizontalScrollMenu;
    }

    public void notifyDataSetChanged() {
        mHorizontalScrollMenu.notifyDataSetChanged(this);
    }

    /**
     * 返回可定义界面 View 的List列表
     */
    public abstract List<View> getContentViews();

    /**
     * 返回可定义菜单的 String数组
     */
    public abstract String[] getMenuItems();

    /**
     * 当页面改变的时候调用
     *
     * @param position     当前页面
     * @param isFromScroll 是由滚动事件引起的
     */
    public abstract void onPageChanged(int position, boolean isFromScroll);
}
