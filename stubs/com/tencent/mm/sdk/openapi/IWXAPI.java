// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), written from this app's callers.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /**
     * Reads WeChat's answer from the intent that opened the app's entry screen and reports it to
     * the handler.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
