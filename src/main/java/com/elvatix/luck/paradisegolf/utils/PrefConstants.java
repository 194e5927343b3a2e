/*
 * Reads and writes integers in one private preferences file named app_prefs.
 */
package com.elvatix.luck.paradisegolf.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用级的偏好设置（与用户无关，注销时不清除），存放在 "app_prefs" 中。
 */
public class PrefConstants {

    public static final String APP_PREFS = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
    }

    /** 读取整数，没有时为 0 */
    public static int getAppPrefInt(Context context, String key) {
        // A key that was never written also gives 0, so a stored 0 and a missing key look the
        // same.
        return prefs(context).getInt(key, 0);
    }

    public static void putAppPrefInt(Context context, String key, int value) {
        // commit writes synchronously, so the value is on disk when this returns, and the calling
        // thread waits for it.
        prefs(context).edit().putInt(key, value).commit();
    }
}
