/*
 * Turns photos upright. getExifOrientation reads a file's EXIF orientation tag and gives a
 * clockwise angle, and rotaingImageView rotates a bitmap by that angle, so calling them in that
 * order gives an upright bitmap.
 */
package com.elvatix.luck.paradisegolf.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 本地照片的方向处理：读出拍摄方向，把图片转正。
 */
public class HttpPhotoUtil {

    /**
     * 读取照片 EXIF 中的方向，换算成顺时针旋转角度（0、90、180、270）；读不到时为 0。
     */
    public static int getExifOrientation(String filepath) {
        if (filepath == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(filepath);
            // -1 is returned when the tag is missing; it and the mirrored orientation values all
            // fall to 0 below.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * 把图片顺时针旋转 angle 度；角度为 0 或图片为空时原样返回。
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // Any multiple of 360, including 0 and -360, skips the work and returns the same object.
        if (bitmap == null || angle % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            // filter true smooths the result; at 90 or 270 degrees the width and height swap.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }
}
