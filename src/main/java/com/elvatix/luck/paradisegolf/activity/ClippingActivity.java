/*
 * Lets the user choose a square area of a photo and returns it as JPEG bytes. initView loads the
 * picture from the camera temp file or a given path and hosts a ClipView in fl_clip. ClipView
 * keeps the crop square in bitmap pixels, maps it to screen coordinates when drawing, and converts
 * finger movement back into bitmap pixels. On confirm, the square is cut from the bitmap, shrunk
 * to 640 px per side when larger, compressed at quality 90 and set as the result.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.album.PictureUtil;
import com.elvatix.luck.paradisegolf.tools.ConstantSet;
import com.elvatix.luck.paradisegolf.utils.T;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.io.ByteArrayOutputStream;

/**
 * 裁剪图片：显示要裁的图片和一个可拖动的正方形裁剪框，点 "确定" 把框内的图片返回
 * （RESULT_OK，extra "result" 为 JPEG 字节）。
 * extra "type"：takePicture 裁刚拍的照片（拍照存放目录下的 userTemp.jpg），
 * selectPicture 裁相册选中的图片（extra "path"）。
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_clipping)
public class ClippingActivity extends BaseActivity {

    /** 返回图片的最大边长 */
    private static final int MAX_OUTPUT = 640;

    @InjectView
    FrameLayout fl_clip;

    private ClipView clipView;

    @Override
    public void initView() {
        setTitle("裁剪图片");
        setRightButtonResources("确定");
        String type = getIntent().getStringExtra("type");
        String path;
        if ("takePicture".equals(type)) {
            path = ConstantSet.LOCALFILE + "userTemp.jpg";
        } else {
            path = getIntent().getStringExtra("path");
        }
        Bitmap bitmap = Tools.isNull(path) ? null : PictureUtil.getSmallBitmap(path);
        // A missing or unreadable image closes the screen at once, leaving clipView null.
        if (bitmap == null) {
            T.showToast(mContext, "图片读取失败~");
            finish();
            return;
        }
        clipView = new ClipView(mContext, bitmap);
        fl_clip.addView(clipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void rightClick() {
        super.rightClick();
        // Guards the confirm button when initView ended early.
        if (clipView == null) {
            return;
        }
        Bitmap clipped = clipView.getClippedBitmap();
        // The crop is square, so checking the width is enough; e.g. a 1200 px crop becomes
        // 640×640.
        if (clipped.getWidth() > MAX_OUTPUT) {
            Bitmap scaled = Bitmap.createScaledBitmap(clipped, MAX_OUTPUT, MAX_OUTPUT, true);
            // createScaledBitmap can return the same object, which must not be recycled before it
            // is compressed.
            if (scaled != clipped) {
                clipped.recycle();
            }
            clipped = scaled;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The pixels are no longer needed once they are compressed into the byte stream.
        clipped.recycle();
        Intent data = new Intent();
        data.putExtra("result", out.toByteArray());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 按比例居中显示图片，上面一个正方形裁剪框（边长为图片短边的 4/5），拖动可移动，不出图片范围。
     * 框的位置按图片像素记录，与显示大小无关。
     */
    static class ClipView extends View {
        private final Bitmap bitmap;
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint shadePaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF dst = new RectF();
        /** 裁剪框在图片中的左上角和边长（像素） */
        private float cropLeft;
        private float cropTop;
        private final float cropSide;
        private float lastX;
        private float lastY;

        ClipView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            // E.g. a 1000×600 bitmap gives a 480 px side placed at (260, 60), centred.
            cropSide = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 4f / 5f;
            cropLeft = (bitmap.getWidth() - cropSide) / 2f;
            cropTop = (bitmap.getHeight() - cropSide) / 2f;
            shadePaint.setColor(0x99000000);
            framePaint.setColor(0xFFFFFFFF);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        /**
         * Fit-inside factor: the smaller of the width and height ratios. It returns 1 before
         * layout so touch conversion never divides by zero; e.g. a 500×500 view showing 1000×600
         * gives 0.5.
         */
        private float scale() {
            if (getWidth() == 0 || getHeight() == 0) {
                return 1f;
            }
            return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float s = scale();
            float w = bitmap.getWidth() * s;
            float h = bitmap.getHeight() * s;
            // Centres the scaled image; in the example above it is drawn 500×300 with a top offset
            // of 100.
            float left = (getWidth() - w) / 2f;
            float top = (getHeight() - h) / 2f;
            dst.set(left, top, left + w, top + h);
            canvas.drawBitmap(bitmap, null, dst, bitmapPaint);

            float fl = left + cropLeft * s;
            float ft = top + cropTop * s;
            float fs = cropSide * s;
            // 框外变暗
            canvas.drawRect(left, top, left + w, ft, shadePaint);
            canvas.drawRect(left, ft + fs, left + w, top + h, shadePaint);
            canvas.drawRect(left, ft, fl, ft + fs, shadePaint);
            canvas.drawRect(fl + fs, ft, left + w, ft + fs, shadePaint);
            // Drawn after the shading so the outline lies on top.
            canvas.drawRect(fl, ft, fl + fs, ft + fs, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    // Returning true on the down event is what makes the view receive the move
                    // events that follow.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float s = scale();
                    // Screen deltas are divided by the scale to get bitmap pixels; at 0.5, a 10 px
                    // drag moves the box 20 px.
                    moveBy((event.getX() - lastX) / s, (event.getY() - lastY) / s);
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        /** 按图片像素移动裁剪框，限制在图片内 */
        void moveBy(float dx, float dy) {
            // The allowed range is 0 to width minus side; in the example, cropLeft stays within
            // 0..520.
            cropLeft = Math.max(0, Math.min(bitmap.getWidth() - cropSide, cropLeft + dx));
            cropTop = Math.max(0, Math.min(bitmap.getHeight() - cropSide, cropTop + dy));
            invalidate();
        }

        /** 裁剪框内的图片 */
        Bitmap getClippedBitmap() {
            // Rounding can push the box one pixel past the edge, so the origin is clamped again
            // against the integer side.
            int side = Math.max(1, Math.round(cropSide));
            int x = Math.max(0, Math.min(bitmap.getWidth() - side, Math.round(cropLeft)));
            int y = Math.max(0, Math.min(bitmap.getHeight() - side, Math.round(cropTop)));
            Rect src = new Rect(x, y, x + side, y + side);
            return Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
        }
    }
}
