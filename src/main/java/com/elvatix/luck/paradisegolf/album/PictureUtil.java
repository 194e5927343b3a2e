/*
 * Prepares photos for upload. getSmallBitmap reads the file's dimensions, picks a power-of-two
 * sample size with calculateInSampleSize, and decodes at that reduced size. It then rotates the
 * bitmap by the angle readPictureDegree reads from EXIF. getAlbumDir returns a subdirectory of the
 * public Pictures directory, creating it when missing.
 */
package com.elvatix.luck.paradisegolf.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 上传前压缩图片：按目标尺寸缩小解码，并按 EXIF 方向转正；压缩后的文件放在相册目录下。
 */
public class PictureUtil {
    /** 解码后的图片不超过这个宽高（按短边/长边比较） */
    private static final int REQ_WIDTH = 480;
    private static final int REQ_HEIGHT = 800;
    /** 相册目录名，位于系统图片目录下 */
    private static final String ALBUM_NAME = "paradise";

    /**
     * 计算缩小倍数：取 2 的幂，使宽高都不小于目标尺寸的一半以上，例如 1920x1080 → 2。
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // The short side is compared with reqWidth and the long side with reqHeight, so portrait
        // and landscape photos get the same factor. A doubling is taken only while both sides stay
        // at or above the target. For 4000x3000, a factor of 2 gives 2000x1500 and 4 gives
        // 1000x750, while 8 would give 375 < 480, so the result is 4.
        int width = Math.min(options.outWidth, options.outHeight);
        int height = Math.max(options.outWidth, options.outHeight);
        int inSampleSize = 1;
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 按目标尺寸缩小解码图片文件，并按拍摄方向转正。文件不是图片时返回 null。
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight without allocating pixels; the flag
        // must be cleared before the second, real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, REQ_WIDTH, REQ_HEIGHT);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // A file BitmapFactory can't decode yields null here.
        if (bitmap == null) {
            return null;
        }
        int degree = readPictureDegree(filePath);
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself, and recycling it then would destroy the
        // result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 读图片 EXIF 中的旋转角度（0、90、180、270），读不到为 0
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Any other EXIF orientation, including mirrored ones, counts as no rotation.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 压缩图片存放的相册目录（系统图片目录下的 paradise），不存在时创建
     */
    public static File getAlbumDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), ALBUM_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
