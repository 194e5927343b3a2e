// Stand-in for the Getui push SDK (com.igexin.sdk), written from this app's callers.
package com.igexin.sdk;

import android.content.Context;

/**
 * Push service. This device reaches no push server, so no client id is ever assigned.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the push service for the app. There is no push server to register with here, so
     * nothing is started and no client id will arrive.
     */
    public void initialize(Context context) {
    }

    /** The client id the push server assigned: none here, so null. */
    public String getClientid(Context context) {
        return null;
    }
}
