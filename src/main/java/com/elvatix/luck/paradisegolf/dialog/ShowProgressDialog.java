/*
 * Shows a loading dialog with a message line that can be changed or read back while it is open.
 */
package com.elvatix.luck.paradisegolf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;

/**
 * 加载中对话框：转圈和一行提示文字，点外面不关闭，返回键可关闭。
 */
public class ShowProgressDialog extends Dialog {

    private final TextView tvMsg;

    public ShowProgressDialog(Context context, String msg) {
        super(context, R.style.Theme_dialog);
        setContentView(R.layout.dialog_progress);
        tvMsg = (TextView) findViewById(R.id.dialog_progress_msg);
        setMessage(msg);
        // Only outside taps are blocked; the dialog stays cancelable, so the back key still closes
        // it.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String msg) {
        // A null message shows empty text, and getMessage then returns "".
        tvMsg.setText(msg == null ? "" : msg);
    }

    public String getMessage() {
        return tvMsg.getText().toString();
    }
}
