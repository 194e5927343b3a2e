// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), written from this app's callers.
package com.tencent.mm.sdk.modelbase;

/**
 * A request from WeChat to the app. Without a WeChat client none ever arrives.
 */
public abstract class BaseReq {
}
