/*
 * Builds, in code, a horizontal strip: a spinner beside a column of two texts. setState drives the
 * display: it stores the state, shows the spinner only while refreshing and picks the status text,
 * with different wording for a header and a footer. The owning view reads getContentHeight to know
 * how far a pull must go, and getState to decide what a release does.
 */
package com.elvatix.luck.paradisegolf.refreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The strip shown above (pull down) or below (pull up / scroll load) the list while refreshing:
 * a small spinner, a status text and, for the header, the last-updated time.
 */
public class LoadingLayout extends LinearLayout {

    /** 状态 */
    public enum State {
        /**
         * RESET and PULL_TO_REFRESH show the same text. Only RELEASE_TO_REFRESH makes a release
         * start a round in PullToRefreshBase.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA
    }

    private final boolean header;
    private final ProgressBar progress;
    private final TextView statusText;
    private final TextView timeText;
    private final int contentHeight;
    private State state = State.RESET;

    public LoadingLayout(Context context, boolean header) {
        super(context);
        this.header = header;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        // 60 dp for a header and 48 dp for a footer; at density 3 that is 180 or 144 px.
        contentHeight = (int) ((header ? 60 : 48) * density);
        setMinimumHeight(contentHeight);

        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        int size = (int) (20 * density);
        LayoutParams plp = new LayoutParams(size, size);
        plp.rightMargin = (int) (8 * density);
        addView(progress, plp);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        statusText = new TextView(context);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        statusText.setTextColor(Color.parseColor("#999999"));
        texts.addView(statusText);
        timeText = new TextView(context);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeText.setTextColor(Color.parseColor("#999999"));
        timeText.setVisibility(GONE);
        texts.addView(timeText);
        addView(texts);
        // Runs once so the status text is filled before the strip is first shown.
        setState(State.RESET);
    }

    /** Height of the strip when fully shown. */
    public int getContentHeight() {
        return contentHeight;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        // The spinner stays hidden in every other state, including NO_MORE_DATA.
        progress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case PULL_TO_REFRESH:
            case RESET:
                statusText.setText(header ? "下拉可以刷新" : "上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                statusText.setText(header ? "松开后刷新" : "松开后加载");
                break;
            case REFRESHING:
                statusText.setText(header ? "正在刷新..." : "正在加载...");
                break;
            // Uses the same wording for header and footer.
            case NO_MORE_DATA:
                statusText.setText("没有更多数据了");
                break;
            default:
                break;
        }
    }

    public void setLastUpdatedLabel(CharSequence label) {
        // A null label empties and hides the time line. An empty label also hides it, though the
        // prefix text stays set.
        timeText.setText(label == null ? "" : "最后更新：" + label);
        timeText.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
    }

    public CharSequence getStatusText() {
        return statusText.getText();
    }
}
