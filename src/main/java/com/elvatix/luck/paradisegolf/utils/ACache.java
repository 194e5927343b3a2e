/*
 * Stores strings on disk, one file per key, in an ACache folder inside the app cache directory.
 * get builds a new instance on every call, but every instance points at the same folder, so text
 * written through one is read through another. Each public method goes through fileFor, which
 * creates the folder on demand and turns the key into a file name. The synchronized methods lock
 * only their own instance, so two instances do not block each other.
 */
package com.elvatix.luck.paradisegolf.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 简单的文件缓存：每个键一个文件（文件名为键的 MD5），放在应用缓存目录的 ACache 子目录下。
 */
public class ACache {

    private static final String DIR_NAME = "ACache";
    private static final String CHARSET = "UTF-8";

    private final File cacheDir;

    public static ACache get(Context ctx) {
        return new ACache(new File(ctx.getCacheDir(), DIR_NAME));
    }

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * The file name is the MD5 of the UTF-8 key, printed as 32 lowercase hex digits; %032x pads
     * with leading zeros because BigInteger drops them. If hashing throws, the decimal hashCode is
     * used instead, and different keys can then share a file.
     */
    private File fileFor(String key) {
        // The folder is checked on every lookup, so writes still work after the folder has been
        // deleted.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        String name;
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(key.getBytes(CHARSET));
            name = String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            name = String.valueOf(key.hashCode());
        }
        return new File(cacheDir, name);
    }

    /** 保存字符串（null 存为 ""） */
    public synchronized void put(String key, String value) {
        File file = fileFor(key);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A null value becomes an empty file, so getAsString later returns "" for it rather
            // than null.
            out.write((value == null ? "" : value).getBytes(CHARSET));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write deletes the partial file, so a later read reports the key as absent
            // instead of returning cut-off text.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 读取字符串；没有保存过时为 null */
    public synchronized String getAsString(String key) {
        File file = fileFor(key);
        // A missing file means the key was never stored or was removed; a read error below also
        // gives null, so callers cannot tell these cases apart.
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), CHARSET);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 删除一个键 */
    public synchronized boolean remove(String key) {
        // Returns false when no file exists for the key, and also when the delete fails.
        return fileFor(key).delete();
    }
}
