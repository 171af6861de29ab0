// Stand-in for the Umeng social SDK's WeChat handler (com.umeng.socialize.weixin.controller.UMWXHandler).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * The WeChat platform handler (friends, or Moments when set to circle).
 */
public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /**
     * Ignored here. In the real SDK, true makes the handler share to Moments.
     */
    public void setToCircle(boolean toCircle) {
    }
}
