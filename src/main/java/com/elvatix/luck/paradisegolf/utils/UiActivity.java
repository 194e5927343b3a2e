/*
 * Starts an activity of the given class from any Context, adding the new-task flag when that
 * Context is not an Activity.
 */
package com.elvatix.luck.paradisegolf.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 从任意 Context（如列表适配器）打开界面。
 */
public class UiActivity {

    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A non-Activity Context has no task to launch into, so Android needs
        // FLAG_ACTIVITY_NEW_TASK here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
