// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), written from this app's callers.
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request of the app: its type (5 for a payment) and an error code
 * (0 success, -1 failed, -2 cancelled by the user).
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
