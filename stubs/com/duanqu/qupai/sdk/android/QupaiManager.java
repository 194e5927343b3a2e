// Stand-in for the Qupai video recorder SDK (com.duanqu.qupai), written from this app's callers.
package com.duanqu.qupai.sdk.android;

import android.content.Context;

/** Hands out the recorder service. */
public final class QupaiManager {
    private static QupaiService service;

    private QupaiManager() {
    }

    public static synchronized QupaiService getQupaiService(Context context) {
        if (service == null) {
            service = new QupaiService();
        }
        return service;
    }
}
