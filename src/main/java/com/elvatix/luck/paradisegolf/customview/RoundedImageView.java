/*
 * Clips the image to a rounded rectangle that is rebuilt whenever the size changes, then lets
 * ImageView draw inside that clip.
 */
package com.elvatix.luck.paradisegolf.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn with rounded corners (avatars, flags, thumbnails). The corner radius is
 * 6dp, or half the shorter side for very small views, and the scale type still applies.
 */
public class RoundedImageView extends ImageView {
    private static final float CORNER_DP = 6f;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float cornerRadius;

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        cornerRadius = CORNER_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // The radius is capped at half the shorter side: 6dp at density 2 is 12 px, so a 20 by 20
        // view gets 10 and draws as a circle.
        float r = Math.min(cornerRadius, Math.min(w, h) / 2f);
        rect.set(0, 0, w, h);
        clipPath.addRoundRect(rect, r, r, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Saving and restoring around the clip keeps it from affecting anything drawn after the
        // image.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
