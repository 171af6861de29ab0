// Stand-in for the WeChat open SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory): WeChat counts as installed only while stub.social.user is set.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Makes the WeChat API handle. There is no WeChat app here: the handle says it is installed
 * while the system property {@code stub.social.user} (the user the sign-in stand-in answers
 * with, read at call time) is set, and not installed otherwise.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                // The real SDK handle checks whether the WeChat app is installed; this one only
                // reads the property.
                return !System.getProperty("stub.social.user", "").trim().isEmpty();
            }
        };
    }
}
