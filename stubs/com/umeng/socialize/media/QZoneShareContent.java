// Stand-in for the Umeng social SDK's Qzone share content (com.umeng.socialize.media.QZoneShareContent).
package com.umeng.socialize.media;

/**
 * Share content for Qzone.
 */
public class QZoneShareContent extends BaseShareContent {
}
