// Stand-in for com.youth.banner.loader.ImageLoader (banner 1.4): the image loader a Banner hands each page's image to.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one banner image (whatever object was given to setImages/update) into a page's ImageView.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
