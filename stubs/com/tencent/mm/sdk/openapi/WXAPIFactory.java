// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), written from this app's callers.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Makes the API object. This device has no WeChat client, so no payment can have been made: when
 * the app's pay entry screen asks for the result, it is told the payment failed (type 5, errCode
 * -1, errStr saying WeChat is not installed).
 */
public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                PayFailure resp = new PayFailure();
                resp.errCode = PayFailure.ERR_COMM;
                resp.errStr = "WeChat is not installed: no payment was made for app " + appId;
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static final class PayFailure extends BaseResp {
        static final int COMMAND_PAY_BY_WX = 5;
        static final int ERR_COMM = -1;

        @Override
        public int getType() {
            return COMMAND_PAY_BY_WX;
        }
    }
}
