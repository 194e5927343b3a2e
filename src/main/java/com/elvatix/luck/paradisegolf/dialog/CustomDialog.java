package com.elvatix.luck.paradisegolf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 按给定布局、尺寸和样式显示的居中对话框；调用方用 findViewById 取出布局里的控件。
 */
public class CustomDialog extends Dialog {

    /**
     * @param width    窗口宽度（像素，或 ViewGroup.LayoutParams 的 MATCH_PARENT / WRAP_CONTENT）
     * @param height   窗口高度，同上
     * @param layout   内容布局
     * @param style    对话框样式
     */
    public CustomDialog(Context context, int width, int height, int layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }
}
