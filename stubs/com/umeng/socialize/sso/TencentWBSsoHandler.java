// Stand-in for the Umeng social SDK's Tencent Weibo handler (com.umeng.socialize.sso.TencentWBSsoHandler).
package com.umeng.socialize.sso;

/**
 * The Tencent Weibo platform handler.
 */
public class TencentWBSsoHandler extends UMSsoHandler {
}
