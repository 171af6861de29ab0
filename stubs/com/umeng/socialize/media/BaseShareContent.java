// Stand-in for the Umeng social SDK's share content base (com.umeng.socialize.media.BaseShareContent).
package com.umeng.socialize.media;

/**
 * Text, title, link and image of a share to one platform.
 */
public class BaseShareContent {

    public String shareContent;
    public String title;
    public String targetUrl;
    public UMImage shareImage;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }
}
