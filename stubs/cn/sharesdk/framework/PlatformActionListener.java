// Stand-in for the ShareSDK sharing/sign-in SDK, written from this app's callers.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Told how a platform action (a share) ended. The stand-in calls it on the main thread.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
