/*
 * Banner image loader that passes each path to the shared Universal Image Loader, sending web
 * paths unchanged and wrapping local paths as file URIs.
 */
package com.eltetor.thridcustom.youthbanner;

import android.content.Context;
import android.widget.ImageView;

import com.eltetor.utils.ImageUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.youth.banner.loader.ImageLoader;

public class BannerUniversalImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path must be a String or null; any other type throws ClassCastException, and a null
        // path displays nothing.
        String filePath = (String) path;
        if (filePath != null) {
            // Any path starting with "http", including https, loads remotely; a path such as
            // "/sdcard/a.jpg" instead becomes a file URI through the library's file scheme.
            if (filePath.startsWith("http")) {
                ImageUtil.getImageLoader(context).displayImage(filePath, imageView);
            } else {
                ImageUtil.getImageLoader(context).displayImage(ImageDownloader.Scheme.FILE.wrap(filePath), imageView);
            }
        }

    }
}
