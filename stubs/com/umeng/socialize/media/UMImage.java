// Stand-in for the Umeng social SDK's share image (com.umeng.socialize.media.UMImage).
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share, given by url/path or by drawable resource id.
 */
public class UMImage {

    public final String path;
    public final int resId;

    public UMImage(Context context, String path) {
        this.path = path;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.path = null;
        this.resId = resId;
    }
}
