package com.ZalvoLix.adapter;

import android.content.Context;

import com.ZalvoLix.application.LApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Data of an LBaseAdapter (LBaseAdapter.getAdapter()): its list, its context and image
 * loading. Changes to the list show after the adapter's notifyDataSetChanged().
 */
public class LAdapter<T> {

	private final Context context;
	private List<T> list;

	/**
	 * Package-private: only LBaseAdapter creates it.
	 */
	LAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/** the list itself (not a copy) */
	public List<T> getList() {
		return list;
	}

	/** uses this list (not a copy) */
	public void setList(List<T> list) {
		this.list = list;
	}

	public void addDataLast(T item) {
		// Throws if the list was set to null or cannot be modified.
		list.add(item);
	}

	public void delData(int position) {
		// The int overload removes by index; a position outside the list throws
		// IndexOutOfBoundsException.
		list.remove(position);
	}

	public Context getContext() {
		return context;
	}

	/** the application's image loader */
	public ImageLoader getImageLoader() {
		return LApplication.getInstance().getImageLoader();
	}

	/**
	 * @param resId drawable shown while loading, for an empty url and on failure
	 */
	public DisplayImageOptions getImageOptions(int resId) {
		// Builds new options on every call, with memory and disk caching both on.
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true).build();
	}
}
