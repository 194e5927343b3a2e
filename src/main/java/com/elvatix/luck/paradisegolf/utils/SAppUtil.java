/*
 * Reads the installed versionCode of the running app from the package manager.
 */
package com.elvatix.luck.paradisegolf.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息。
 */
public class SAppUtil {

    /** 当前安装的版本号（versionCode），取不到时为 0 */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup gives 0, which callers can treat as an unknown version.
            return 0;
        }
    }
}
