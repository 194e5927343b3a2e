/*
 * Measures and clears cache storage. getFolderSize adds up file lengths by walking directories
 * recursively, getFormatSize turns a byte count into a short text with a unit, and getCacheSize
 * chains the two. cleanExternalCache empties the app's external cache directory depth-first and
 * keeps the directory itself.
 */
package com.elvatix.luck.paradisegolf.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小的统计与清除（软件设置里的"清除缓存"）。
 */
public class DataCleanManager {

    /**
     * 目录（或文件）的总大小，格式化为 "0K"、"12.5KB"、"3.2MB" 这样的文本。
     */
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    /** 清除外部缓存目录（/Android/data/&lt;包名&gt;/cache）下的全部内容，目录本身保留 */
    public static void cleanExternalCache(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir != null && dir.exists()) {
            deleteContents(dir);
        }
    }

    /** 文件或目录的字节数 */
    public static long getFolderSize(File file) {
        // A null or missing path counts as 0 bytes, so a null result from getExternalCacheDir can
        // be passed straight in.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a directory that cannot be listed; such a directory adds 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Children are emptied first because File.delete fails on a directory that still has
            // entries.
            if (f.isDirectory()) {
                deleteContents(f);
            }
            // A failed delete is ignored: that entry stays and its siblings are still processed.
            f.delete();
        }
    }

    /** 字节数格式化 */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Anything under 1024 bytes shows as "0K". Example: 1536 bytes gives kiloByte 1.5 and
        // megaByte under 1, so the result is "1.5KB".
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Two decimals, rounded half up, with trailing zeros stripped: 12.0 gives "12KB" and
            // 3.456 gives "3.46KB".
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .stripTrailingZeros().toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .stripTrailingZeros().toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .stripTrailingZeros().toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString() + "TB";
    }
}
