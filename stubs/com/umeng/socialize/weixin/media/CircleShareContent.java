// Stand-in for the Umeng social SDK's WeChat Moments share content (com.umeng.socialize.weixin.media.CircleShareContent).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Share content for WeChat Moments.
 */
public class CircleShareContent extends BaseShareContent {
}
