package com.elvatix.luck.paradisegolf.tools;

import android.os.Environment;

/**
 * 本地文件位置。
 */
public class ConstantSet {

    /** 拍照等临时图片存放目录（外部存储下的 paradise/），以 "/" 结尾 */
    public static final String LOCALFILE =
            Environment.getExternalStorageDirectory().getPath() + "/paradise/";
}
