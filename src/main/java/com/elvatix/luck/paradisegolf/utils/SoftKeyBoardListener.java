/*
 * Detects the soft keyboard by checking the window's visible height on every global layout pass of
 * the activity's decor view. The first positive height becomes the baseline. A later height that
 * differs from the baseline by more than 200 pixels fires keyBoardShow or keyBoardHide with the
 * difference and becomes the new baseline. setListener creates the detector and attaches the
 * callback; this class never removes the layout listener.
 */
package com.elvatix.luck.paradisegolf.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出 / 收起的监听：根据窗口可见区域高度的变化判断。
 */
public class SoftKeyBoardListener {

    /** 可见高度变化超过这个像素数才算键盘弹出或收起 */
    private static final int THRESHOLD = 200;

    private final View rootView;
    /**
     * Baseline visible height in pixels; 0 means nothing has been measured yet.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // A zero or negative height is skipped so it can never become the baseline.
                if (visibleHeight <= 0) {
                    return;
                }
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // A layout pass with no change in height does nothing.
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // Example: baseline 1800 and a new height of 1100 differ by 700, which is over
                // 200, so keyBoardShow(700) fires and the baseline becomes 1100; a later height of
                // 1900 then fires keyBoardHide(800).
                if (rootViewVisibleHeight - visibleHeight > THRESHOLD) {
                    // 可见区域变小：键盘弹出
                    if (listener != null) {
                        listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > THRESHOLD) {
                    // 可见区域变大：键盘收起
                    if (listener != null) {
                        listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    // The baseline moves only when an event fires, so changes of 200 pixels or
                    // less add up against the old baseline until together they pass the threshold.
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener l) {
        this.listener = l;
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener l) {
        // Each call adds another layout listener to the decor view, so calling it twice for one
        // activity reports every change twice.
        SoftKeyBoardListener keyBoardListener = new SoftKeyBoardListener(activity);
        keyBoardListener.setOnSoftKeyBoardChangeListener(l);
    }
}
