/*
 * Makes sure a directory exists, creating missing parents, and reports whether it exists
 * afterwards.
 */
package com.elvatix.luck.paradisegolf.tools;

import java.io.File;

/**
 * 外部存储上的目录操作。
 */
public class SDCardUtils {

    /** 建立目录（含上级目录），已存在时不做事 */
    public static boolean makeRootDirectory(String filePath) {
        File file = new File(filePath);
        // isDirectory is checked first because mkdirs returns false when the directory already
        // exists.
        return file.isDirectory() || file.mkdirs();
    }
}
