package com.ZalvoLix.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ZalvoLix.bitmap.listener.FinalImageLoadingListener;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * Shows images from urls in ImageViews, through its own Universal-Image-Loader (memory cache and
 * a disk cache in the configured folder). The loader is set up on the first display.
 */
public class FinalBitmap {

	private final Context context;
	private String diskCachePath;
	private int loadingImage;
	private int loadfailImage;
	private ImageLoader loader;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		// Keeps the application context, so the loader never holds on to an activity.
		return new FinalBitmap(context.getApplicationContext());
	}

	/** folder of the disk cache; set before the first display */
	public void configDiskCachePath(String path) {
		this.diskCachePath = path;
	}

	/** drawable shown while loading */
	public void configLoadingImage(int resId) {
		this.loadingImage = resId;
	}

	/** drawable shown when loading fails */
	public void configLoadfailImage(int resId) {
		this.loadfailImage = resId;
	}

	public void display(View imageView, String uri) {
		// -1 selects the configured loading and fail images.
		display(imageView, uri, -1, null);
	}

	/**
	 * @param defaultImage drawable shown while loading and on failure; -1 for the configured ones
	 */
	public void display(View imageView, String uri, int defaultImage) {
		display(imageView, uri, defaultImage, null);
	}

	public void display(View imageView, String uri, FinalImageLoadingListener listener) {
		display(imageView, uri, -1, listener);
	}

	/**
	 * @param imageView    an ImageView
	 * @param defaultImage drawable shown while loading and on failure; -1 for the configured ones
	 */
	public void display(View imageView, String uri, int defaultImage, final FinalImageLoadingListener listener) {
		// Any value <= 0 falls back, not only -1: with defaultImage 0, loadingImage shows while
		// loading and loadfailImage on failure.
		int loading = defaultImage > 0 ? defaultImage : loadingImage;
		// The fail drawable is also shown for a null or empty uri.
		int fail = defaultImage > 0 ? defaultImage : loadfailImage;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loading).showImageForEmptyUri(fail).showImageOnFail(fail)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Without a listener the loader gets null and no callbacks are made.
		SimpleImageLoadingListener uilListener = listener == null ? null : new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.loadCompleted(view, loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// The failure reason is dropped; the listener always gets a null bitmap.
				listener.loadFail(view, null);
			}
		};
		// The cast requires an ImageView; any other view throws ClassCastException.
		getLoader().displayImage(uri, (ImageView) imageView, options, uilListener);
	}

	/**
	 * Built on the first display with the settings at that moment; later config calls change only
	 * the per-display options, not the disk cache.
	 */
	private synchronized ImageLoader getLoader() {
		if (loader == null) {
			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
			if (diskCachePath != null) {
				File dir = new File(diskCachePath);
				// Creates any missing folders; a folder that already exists is fine.
				dir.mkdirs();
				config.diskCache(new UnlimitedDiskCache(dir));
			}
			// ImageLoader's constructor is protected, hence the empty subclass; it gives this
			// class a loader of its own, separate from the ImageLoader.getInstance() one that
			// LApplication sets up.
			loader = new ImageLoader() {
			};
			loader.init(config.build());
		}
		return loader;
	}
}
