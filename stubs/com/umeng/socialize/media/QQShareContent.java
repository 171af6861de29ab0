// Stand-in for the Umeng social SDK's QQ share content (com.umeng.socialize.media.QQShareContent).
package com.umeng.socialize.media;

/**
 * Share content for QQ.
 */
public class QQShareContent extends BaseShareContent {
}
