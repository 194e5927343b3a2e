/*
 * Shows toasts. The plain short and long toasts skip a null context or empty text. showTips builds
 * its own view in code, a dark rounded box with an icon above white text, and shows it in the
 * center of the screen.
 */
package com.elvatix.luck.paradisegolf.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示：普通的短提示和带图标的居中提示。
 */
public class T {

    /** 短提示；空文本不提示 */
    public static void showToast(Context context, String msg) {
        // Tools.isNull also treats blank text and the word "null" as empty, so such messages show
        // nothing.
        if (context == null || Tools.isNull(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 长提示 */
    public static void showLongToast(Context context, String msg) {
        if (context == null || Tools.isNull(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 屏幕中间带图标的提示（如"发布成功"配一个对勾）。
     */
    @SuppressWarnings("deprecation")
    public static void showTips(int iconRes, String msg, Context context) {
        // Unlike the plain toasts, an empty msg is still shown here, with the icon alone.
        if (context == null) {
            return;
        }
        // makeText supplies a toast with its duration set; its default view is replaced by setView
        // below.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // 16 dp in pixels, for example 32 at density 2.0; the horizontal padding is twice that
        // value.
        int pad = dp(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        // The alpha byte 0xCC is 204 of 255, so the black is about 80 percent opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(context, 8));
        layout.setBackgroundDrawable(bg);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        int size = dp(context, 40);
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Half of the padding separates the icon from the text.
        lp.topMargin = pad / 2;
        layout.addView(text, lp);

        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static int dp(Context context, float value) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 8 dp at
        // density 1.33 is 10.64, which becomes 11.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
