package com.elvatix.luck.paradisegolf.adapter;

import android.view.View;

import com.elvatix.luck.paradisegolf.customview.HorizontalScrollMenu;

import java.util.List;

/**
 * Supplies the pages and menu items of a HorizontalScrollMenu (GolfCourseListActivity's sub-area
 * menu). The menu calls setHorizontalScrollMenu when the adapter is set on it; notifyDataSetChanged
 * then makes the menu rebuild its items and pages from this adapter.
 */
public abstract class BaseAdapter {
    private HorizontalScrollMenu mHorizontalScrollMenu;

    public void setHorizontalScrollMenu(HorizontalScrollMenu horizontalScrollMenu) {
        this.mHorizontalScrollMenu = horizontalScrollMenu;
    }

    public void notifyDataSetChanged() {
        if (mHorizontalScrollMenu != null) {
            mHorizontalScrollMenu.notifyDataSetChanged(this);
        }
    }

    /**
     * 返回可定义界面 View 的List列表
     */
    public abstract List<View> getContentViews();

    /**
     * 返回菜单项的列表，与 getContentViews 一一对应（菜单上显示各项的名称）
     */
    public abstract List<?> getMenuItems();

    /**
     * 当页面改变的时候调用
     *
     * @param position     当前页面
     * @param isFromScroll 是由滚动事件引起的
     */
    public abstract void onPageChanged(int position, boolean isFromScroll);
}
