package com.eltetor.loader;

import android.content.Context;
import android.widget.ImageView;

import com.eltetor.utils.ImageUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * The app's image loading: hands an address to Universal-Image-Loader (placeholder while loading,
 * memory and disk cache). An address not starting with "http" is a local file.
 */
public class ProjectImageLoader {

    /**
     * "https" also starts with "http", so both web schemes pass through unchanged.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        // An empty or null address shows the placeholder (UIL's empty-uri image).
        if (url != null && url.length() > 0 && !url.startsWith("http")) {
            url = ImageDownloader.Scheme.FILE.wrap(url);
        }
        ImageUtil.getImageLoader(context).displayImage(url, imageView,
                ImageUtil.getDefaultDisplayOptions().build());
    }
}
