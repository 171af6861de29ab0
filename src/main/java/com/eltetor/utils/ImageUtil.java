package com.eltetor.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.ZalvoLix.application.LApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.teldafen.njh.R;

/**
 * The Universal-Image-Loader instance and the display options the screens use.
 */
public class ImageUtil {

    /** The app's shared loader (LApplication sets it up on first use). */
    public static ImageLoader getImageLoader(Context context) {
        // The context is not used; there is one loader for the whole app.
        return LApplication.getInstance().getImageLoader();
    }

    /** Network images: placeholder while loading, cached in memory and on disk. */
    public static DisplayImageOptions.Builder getDefaultDisplayOptions() {
        // The builder is returned unbuilt, so callers can add options before build(). RGB_565 uses
        // 2 bytes per pixel instead of 4 and has no alpha, so transparent pictures lose their
        // transparency.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.detail_loading)
                .showImageForEmptyUri(R.drawable.detail_loading)
                .showImageOnFail(R.drawable.detail_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /** Full-screen pictures: kept on disk at full size (the file is read back from the disk cache). */
    public static DisplayImageOptions.Builder getDisplayOptionsForFullscreen() {
        // No memory cache, since full-size bitmaps would push the list thumbnails out of it;
        // EXACTLY scales the picture to the view's size.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /** Local files: scaled to the view, memory cache only. */
    public static DisplayImageOptions.Builder getDisplayOptionsForLocal() {
        // No disk cache, because the source file is already on the device. considerExifParams
        // turns camera photos upright.
        return new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.detail_loading)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
