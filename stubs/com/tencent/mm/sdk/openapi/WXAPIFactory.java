// Stand-in for the WeChat open SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory): WeChat is not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Makes the WeChat API handle. There is no WeChat app here, so the handle says it is not installed.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }
        };
    }
}
