package com.elvatix.luck.paradisegolf.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text block that shows its first lines only, with a "全文" toggle under it when the text is
 * longer; the toggle expands the whole text and then reads "收起" to fold it back.
 */
public class ExpandTextView extends LinearLayout {
    /** 折叠时显示的行数 */
    protected static final int COLLAPSED_LINES = 3;

    protected TextView contentText;
    protected TextView toggleText;
    protected boolean expanded = false;

    public ExpandTextView(Context context) {
        super(context);
        init(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentText.setTextColor(Color.parseColor("#666666"));
        contentText.setLineSpacing(0, 1.2f);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        toggleText = new TextView(context);
        toggleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggleText.setTextColor(Color.parseColor("#00AFFF"));
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        toggleText.setPadding(0, pad, pad * 2, pad);
        toggleText.setVisibility(GONE);
        addView(toggleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        toggleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
    }

    public void setText(CharSequence text) {
        expanded = false;
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.setText(text);
        toggleText.setVisibility(GONE);
        // 行数要在排版之后才知道
        contentText.post(new Runnable() {
            @Override
            public void run() {
                if (contentText.getLineCount() > COLLAPSED_LINES) {
                    toggleText.setVisibility(VISIBLE);
                    applyExpanded(false);
                } else {
                    toggleText.setVisibility(GONE);
                }
            }
        });
    }

    public CharSequence getText() {
        return contentText.getText();
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Opens or folds the text (only matters while the toggle is shown). */
    public void setExpanded(boolean expand) {
        if (toggleText.getVisibility() != VISIBLE) {
            return;
        }
        expanded = expand;
        applyExpanded(true);
    }

    /** Shows the current state; {@code userAction} is true when the toggle was tapped. */
    protected void applyExpanded(boolean userAction) {
        contentText.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggleText.setText(expanded ? "收起" : "全文");
    }
}
