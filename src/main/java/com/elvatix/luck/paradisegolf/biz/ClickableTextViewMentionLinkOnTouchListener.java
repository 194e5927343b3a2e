package com.elvatix.luck.paradisegolf.biz;

import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Set on a TextView whose text holds clickable parts (the @mentions and links made by
 * WeiBoContentTextUtil): a tap on such a part runs that part's click, with the part highlighted
 * while the finger is down. A touch anywhere else is not taken, so the TextView's own click (or
 * the list row's) still works - unlike a LinkMovementMethod, which would take every touch.
 */
public class ClickableTextViewMentionLinkOnTouchListener implements View.OnTouchListener {

    private static final int PRESSED_COLOR = 0x33507DAF;

    private ClickableSpan pressedSpan;
    private BackgroundColorSpan pressedHighlight;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof TextView)) {
            return false;
        }
        TextView tv = (TextView) v;
        CharSequence text = tv.getText();
        if (!(text instanceof Spanned)) {
            return false;
        }
        Spanned spanned = (Spanned) text;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                ClickableSpan span = findSpan(tv, spanned, event);
                if (span == null) {
                    return false;
                }
                pressedSpan = span;
                highlight(text, span);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (pressedSpan != null && findSpan(tv, spanned, event) != pressedSpan) {
                    // the finger slid off the part: no click on release
                    clearHighlight(text);
                    pressedSpan = null;
                    return true;
                }
                return pressedSpan != null;
            case MotionEvent.ACTION_UP: {
                if (pressedSpan == null) {
                    return false;
                }
                ClickableSpan span = pressedSpan;
                pressedSpan = null;
                clearHighlight(text);
                if (findSpan(tv, spanned, event) == span) {
                    span.onClick(tv);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                clearHighlight(text);
                boolean had = pressedSpan != null;
                pressedSpan = null;
                return had;
            default:
                return pressedSpan != null;
        }
    }

    /** The clickable part under the touch point, or null. */
    private ClickableSpan findSpan(TextView tv, Spanned text, MotionEvent event) {
        Layout layout = tv.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - tv.getTotalPaddingLeft() + tv.getScrollX();
        int y = (int) event.getY() - tv.getTotalPaddingTop() + tv.getScrollY();
        if (y < 0 || y > layout.getHeight()) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = text.getSpans(offset, offset, ClickableSpan.class);
        for (ClickableSpan span : spans) {
            // getSpans(o, o) also returns a span that ends at o: keep only one that covers it
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            if (offset >= start && (offset < end || (offset == end && offset == text.length()))) {
                return span;
            }
        }
        return null;
    }

    private void highlight(CharSequence text, ClickableSpan span) {
        if (text instanceof Spannable) {
            Spannable s = (Spannable) text;
            clearHighlight(text);
            pressedHighlight = new BackgroundColorSpan(PRESSED_COLOR);
            s.setSpan(pressedHighlight, s.getSpanStart(span), s.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void clearHighlight(CharSequence text) {
        if (pressedHighlight != null && text instanceof Spannable) {
            ((Spannable) text).removeSpan(pressedHighlight);
        }
        pressedHighlight = null;
    }
}
