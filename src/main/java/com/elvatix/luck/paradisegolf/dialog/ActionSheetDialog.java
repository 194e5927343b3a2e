/*
 * Builds a dialog pinned to the bottom of the screen that lists text options above a cancel entry.
 * builder() inflates the layout and creates the Dialog, so it must run before the setters and
 * show(). addSheetItem only queues items in a list, and show() turns that list into rows each time
 * it runs. Tapping a row closes the dialog and then passes the row's 1-based position to that
 * item's listener.
 */
package com.elvatix.luck.paradisegolf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选项列表（如"拍照 / 从相册中选择"），最下面是"取消"。
 * 点一个选项先关闭对话框，再以该项的序号（从 1 开始）回调其监听。
 */
public class ActionSheetDialog {

    private final Context context;
    private Dialog dialog;
    private LinearLayout lLayoutContent;
    private ScrollView sLayoutContent;
    private final List<SheetItem> sheetItemList = new ArrayList<SheetItem>();
    /**
     * Read once in the constructor and used for three things: the full-screen minimum width, the
     * half-screen height cap and the dp-to-pixel conversion.
     */
    private final DisplayMetrics dm;

    public ActionSheetDialog(Context context) {
        this.context = context;
        this.dm = context.getResources().getDisplayMetrics();
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
        // Together with the MATCH_PARENT window width set below, this makes the sheet span the
        // whole screen width.
        view.setMinimumWidth(dm.widthPixels);
        sLayoutContent = (ScrollView) view.findViewById(R.id.dialog_sheet_scroll);
        lLayoutContent = (LinearLayout) view.findViewById(R.id.dialog_sheet_items);
        TextView txtCancel = (TextView) view.findViewById(R.id.dialog_sheet_cancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no item listener is called.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.Theme_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom-left gravity with x and y at 0 anchors the window to the bottom edge of the
            // screen.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        // Uses the Dialog created in builder(), so calling this earlier throws a
        // NullPointerException.
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 添加一个选项。
     *
     * @param strItem  文字
     * @param color    文字颜色，null 时为蓝色
     * @param listener 点击回调
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        // Items keep the order they were added in, and that order decides the index reported on a
        // click. Duplicate texts are allowed.
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private int dp(float v) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 45 dp at density 1.5 gives
        // 67.5 + 0.5 = 68 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, dm) + 0.5f);
    }

    private void setSheetItems() {
        // Clears the rows left by an earlier show(), so showing the dialog again does not add a
        // second copy of every row.
        lLayoutContent.removeAllViews();
        int size = sheetItemList.size();
        if (size == 0) {
            // With no items the scroll area is hidden and only the cancel entry is shown.
            sLayoutContent.setVisibility(View.GONE);
            return;
        }
        sLayoutContent.setVisibility(View.VISIBLE);
        // 选项多时限制高度，可滚动
        if (size >= 7) {
            // From seven items up, the scroll area is capped at half the screen height, for
            // example 960 px on a 1920 px screen. The cast assumes the scroll view sits in a
            // LinearLayout in dialog_action_sheet.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayoutContent.getLayoutParams();
            params.height = dm.heightPixels / 2;
            sLayoutContent.setLayoutParams(params);
        }
        // Counts from 1 so that i can serve directly as the reported index, while the list itself
        // is read at i - 1.
        for (int i = 1; i <= size; i++) {
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i - 1);
            // A 1 px divider goes before every row except the first, so n items get n - 1
            // dividers.
            if (i > 1) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
                lLayoutContent.addView(divider, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            // An item added with a null color is shown in Blue.
            SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
            textView.setTextColor(Color.parseColor(color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed first and the listener is called after it. An item with
                    // a null listener just closes the dialog.
                    dialog.dismiss();
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                }
            });
            lLayoutContent.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dp(45)));
        }
    }

    public void show() {
        // Rows are rebuilt from the current list, so items added after an earlier show() appear
        // the next time.
        setSheetItems();
        dialog.show();
    }

    public void dismiss() {
        // The null check lets dismiss() be called safely even when builder() has not run.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface OnSheetItemClickListener {
        /**
         * which is 1-based: the first item added reports 1.
         */
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final OnSheetItemClickListener itemClickListener;
        final SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * Each constant holds a hex color string, which setSheetItems passes to Color.parseColor;
         * getName returns that string.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
