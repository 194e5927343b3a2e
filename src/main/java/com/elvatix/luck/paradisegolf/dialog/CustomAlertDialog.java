/*
 * Builds an alert dialog through chained calls. builder() inflates the layout and creates the
 * Dialog, so it must come before every setter. Each setter writes its text into the view right
 * away and sets a flag; show() then reads those flags to decide what is visible. Each button runs
 * its own listener first and then closes the dialog.
 */
package com.elvatix.luck.paradisegolf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;

/**
 * 提示对话框（链式设置）：
 * new CustomAlertDialog(ctx).builder().setTitle(..).setMsg(..).setNegativeButton(..).setPositiveButton(..).show()。
 * 点任一按钮先调用其监听，再关闭对话框。
 */
public class CustomAlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnNeg;
    private Button btnPos;
    private View line;
    /**
     * All four flags start false, so any part that was never set is hidden when the dialog is
     * shown.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public CustomAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        txtTitle = (TextView) view.findViewById(R.id.dialog_alert_title);
        txtMsg = (TextView) view.findViewById(R.id.dialog_alert_msg);
        btnNeg = (Button) view.findViewById(R.id.dialog_alert_neg);
        btnPos = (Button) view.findViewById(R.id.dialog_alert_pos);
        line = view.findViewById(R.id.dialog_alert_line);

        dialog = new Dialog(context, R.style.Theme_dialog);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The content is 80% of the screen width and wraps its height: 1080 px wide gives 864 px.
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                (int) (dm.widthPixels * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public CustomAlertDialog setTitle(String title) {
        showTitle = true;
        // A null title shows empty text, but it still counts as set, so the title view stays
        // visible.
        txtTitle.setText(title == null ? "" : title);
        return this;
    }

    public CustomAlertDialog setMsg(String msg) {
        showMsg = true;
        txtMsg.setText(msg == null ? "" : msg);
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        // Null or empty text falls back to "确定". The listener may be null, in which case the
        // button only closes the dialog.
        btnPos.setText(text == null || text.length() == 0 ? "确定" : text);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog closes, and the dialog closes whether or not
                // a listener was given.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public CustomAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        // Null or empty text falls back to "取消".
        btnNeg.setText(text == null || text.length() == 0 ? "取消" : text);
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    private void setLayout() {
        txtTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txtMsg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        // In this branch the negative button and the divider line are left as the layout declares
        // them; only the positive button is set up, as a plain close button.
        if (!showPosBtn && !showNegBtn) {
            // 没有设置按钮时给一个关闭用的确定
            btnPos.setText("确定");
            btnPos.setVisibility(View.VISIBLE);
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            // The divider line appears only when both buttons are shown.
            btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
            btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
            line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        }
    }

    public void show() {
        // Visibility is applied only here, so setters can be called in any order before show().
        setLayout();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        // Returns false when builder() has not run yet.
        return dialog != null && dialog.isShowing();
    }
}
