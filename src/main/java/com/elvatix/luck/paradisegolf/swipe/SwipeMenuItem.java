/*
 * Holds the look of one menu button: a background, an icon, an optional title, and the width in
 * pixels that SwipeMenuListView gives the button and adds into the row's menu width.
 */
package com.elvatix.luck.paradisegolf.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a {@link SwipeMenu}: a background, an icon and a width in pixels.
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private Drawable icon;
    /**
     * When not null, shown as a centered label below the icon.
     */
    private String title;
    /**
     * In pixels; stays 0 unless set, and a 0-width button adds nothing to how far the row can
     * slide.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Resolves the resource id through the stored context's resources when called.
     */
    public void setIcon(int resId) {
        this.icon = context.getResources().getDrawable(resId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
