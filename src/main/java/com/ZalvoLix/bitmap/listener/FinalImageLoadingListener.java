package com.ZalvoLix.bitmap.listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told when FinalBitmap.display has shown an image or failed to; on the main thread.
 */
public interface FinalImageLoadingListener {

	/**
	 * view is the ImageView passed to display, and bitmap is the image it now shows.
	 */
	void loadCompleted(View view, Bitmap bitmap);

	/** bitmap is null */
	void loadFail(View view, Bitmap bitmap);
}
