package com.elvatix.luck.paradisegolf.http_data;

import com.android.pc.ioc.internet.ResponseEntity;

/**
 * 网络请求的回调，在主线程上调用。
 */
public interface OnDataGetListener {

    /** 服务器返回 HTTP 200，内容为响应正文 */
    void onGetDataSucceed(ResponseEntity status);

    /** 连接失败或非 200 状态，内容为错误说明 */
    void onGetDataFailed(ResponseEntity status);
}
