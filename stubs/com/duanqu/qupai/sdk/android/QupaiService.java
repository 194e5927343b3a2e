// Stand-in for the Qupai video recorder SDK (com.duanqu.qupai), written from this app's callers.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The recorder. This device has no camera recorder, so the record page closes at once with
 * nothing recorded: the activity's onActivityResult gets the request code, RESULT_CANCELED and no
 * data, later on the main thread.
 */
public class QupaiService {
    private VideoSessionCreateInfo sessionInfo;
    private ProjectOptions projectOptions;
    private UISettings uiSettings;

    QupaiService() {
    }

    public void initRecord(VideoSessionCreateInfo info, ProjectOptions options, UISettings settings) {
        this.sessionInfo = info;
        this.projectOptions = options;
        this.uiSettings = settings;
    }

    public void showRecordPage(final Activity activity, final int requestCode, boolean multiSegment) {
        if (sessionInfo == null || projectOptions == null || uiSettings == null) {
            throw new IllegalStateException("initRecord must be called before showRecordPage");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(activity, requestCode, Activity.RESULT_CANCELED, null);
            }
        });
    }

    private static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Android returns a result to an activity through its own result dispatch, but this stub
        // calls onActivityResult directly by reflection. It does so only while the activity is
        // neither finishing nor destroyed, so in those cases no result arrives at all.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
