/*
 * Writes bitmaps as JPEG files into a folder chosen by imageDir: the paradise folder on external
 * storage when storage is mounted and the folder is writable, otherwise an images folder in the
 * app cache directory. saveBitmap returns the written file, or null when there is no bitmap, no
 * usable folder or the write fails.
 */
package com.elvatix.luck.paradisegolf.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.tools.ConstantSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的保存。
 */
public class FileUtils {

    /**
     * 把图片以 JPEG 存为 &lt;目录&gt;/&lt;name&gt;.jpg 并返回该文件。目录为外部存储的 paradise/，
     * 不可写时用应用缓存目录。保存失败返回 null。
     */
    public static File saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        File dir = imageDir();
        if (dir == null) {
            return null;
        }
        // An existing file with the same name is overwritten.
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG quality 90 on a 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            // The stream is still closed in finally after this return value has been chosen.
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static File imageDir() {
        // External storage is used only when it is mounted, the folder exists or can be made, and
        // the folder is writable.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(ConstantSet.LOCALFILE);
            if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
                return dir;
            }
        }
        // The fallback needs the application instance; when it is null no folder is found and
        // saving returns null.
        MyApplication app = MyApplication.getInstance();
        if (app != null) {
            File dir = new File(app.getCacheDir(), "images");
            if (dir.isDirectory() || dir.mkdirs()) {
                return dir;
            }
        }
        return null;
    }
}
