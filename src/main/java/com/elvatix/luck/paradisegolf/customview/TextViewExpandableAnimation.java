/*
 * Animates the text's layout height between its folded and unfolded sizes when the user taps the
 * toggle, and changes the size at once for other calls or before the text has a width. The start
 * height is read before the superclass changes the lines, and the end height is measured after.
 * When collapsing, all lines stay visible during the animation and the line limit is applied when
 * it ends.
 */
package com.elvatix.luck.paradisegolf.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Like {@link ExpandTextView}, but tapping the toggle animates the text height between the
 * folded lines and the whole text.
 */
public class TextViewExpandableAnimation extends ExpandTextView {
    private static final long DURATION = 300;
    private ValueAnimator animator;

    public TextViewExpandableAnimation(Context context) {
        super(context);
    }

    public TextViewExpandableAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyExpanded(boolean userAction) {
        if (animator != null) {
            // Cancelling a running animation keeps two animators from writing the height at once.
            animator.cancel();
        }
        if (!userAction || contentText.getWidth() == 0) {
            super.applyExpanded(userAction);
            return;
        }
        final int startHeight = contentText.getHeight();
        // 目标高度：按新的行数测量
        super.applyExpanded(userAction);
        // Exact width with unbounded height gives the height the new line count needs.
        contentText.measure(MeasureSpec.makeMeasureSpec(contentText.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int endHeight = contentText.getMeasuredHeight();
        if (!expanded) {
            // 收起时先保持全部行，动画结束后再限制行数
            contentText.setMaxLines(Integer.MAX_VALUE);
        }
        // Captured now because the expanded flag can change before the animation ends.
        final boolean collapseAtEnd = !expanded;
        animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = contentText.getLayoutParams();
                lp.height = (Integer) animation.getAnimatedValue();
                contentText.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams lp = contentText.getLayoutParams();
                // WRAP_CONTENT is restored so later text changes size the view normally again.
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentText.setLayoutParams(lp);
                if (collapseAtEnd) {
                    contentText.setMaxLines(COLLAPSED_LINES);
                }
            }
        });
        animator.start();
    }
}
