package com.ZalvoLix.application;

import android.app.Activity;
import android.app.Application;

import com.ZalvoLix.db.LDBHelper;
import com.ZalvoLix.util.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Base Application of the framework: holds the app's settings (service url, database, default
 * image, ...), the stack of open activities (LActivity adds and removes itself) and the shared
 * image loader. The subclass sets itself with setLApplication in onCreate.
 */
public class LApplication extends Application {

	private static LApplication instance;
	/**
	 * Static and shared by every activity; every access locks on the list itself.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	private boolean openDebugMode;
	private boolean destroyActivitys;
	private String appName;
	private String appServiceUrl;
	private String appShareUrl;
	private int cacheCount;
	private int defaultImage;
	private ImageLoader imageLoader;

	/** the instance set with setLApplication */
	public static LApplication getInstance() {
		// Null until the subclass calls setLApplication; LMobileInfo and LAdapter.getImageLoader
		// need it set by then.
		return instance;
	}

	public void setLApplication(LApplication application) {
		instance = application;
	}

	/** debug mode: L.i / L.d write only when it is on */
	public void setOpenDebugMode(boolean openDebugMode) {
		this.openDebugMode = openDebugMode;
		// Also sets the static L.isDebug, so logging across the app follows this flag.
		L.isDebug = openDebugMode;
	}

	public boolean isOpenDebugMode() {
		return openDebugMode;
	}

	/**
	 * Opens the app's database (LDBHelper.getInstance()); createSql runs when it is created,
	 * dropSql then createSql when its version rises.
	 */
	public void setDBInfo(String dbName, int dbVersion, String[] createSql, String[] dropSql) {
		// Replaces any helper set up earlier; later getDBHelper calls return the new one.
		LDBHelper.init(this, dbName, dbVersion, createSql, dropSql);
	}

	public LDBHelper getDBHelper() {
		return LDBHelper.getInstance();
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/** base of every request path (LReqEntity urls that do not start with "http") */
	public String getAppServiceUrl() {
		return appServiceUrl;
	}

	public void setAppServiceUrl(String appServiceUrl) {
		this.appServiceUrl = appServiceUrl;
	}

	public String getAppShareUrl() {
		return appShareUrl;
	}

	public void setAppShareUrl(String appShareUrl) {
		this.appShareUrl = appShareUrl;
	}

	public int getCacheCount() {
		return cacheCount;
	}

	public void setCacheCount(int cacheCount) {
		this.cacheCount = cacheCount;
	}

	/** drawable shown by getImageLoader() while loading and on failure */
	public void setDefaultImage(int defaultImage) {
		this.defaultImage = defaultImage;
	}

	/**
	 * The shared Universal-Image-Loader, set up on first use.
	 */
	public synchronized ImageLoader getImageLoader() {
		// Built only once: a setDefaultImage call made after the first getImageLoader has no
		// effect.
		if (imageLoader == null) {
			DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true);
			// 0 means no default image, so the placeholder drawables are left unset.
			if (defaultImage != 0) {
				options.showImageOnLoading(defaultImage).showImageForEmptyUri(defaultImage)
						.showImageOnFail(defaultImage);
			}
			imageLoader = ImageLoader.getInstance();
			// The library loader is process-wide; if something else initialised it first, that
			// configuration and its default options stay in force.
			if (!imageLoader.isInited()) {
				imageLoader.init(new ImageLoaderConfiguration.Builder(getApplicationContext())
						.defaultDisplayImageOptions(options.build()).build());
			}
		}
		return imageLoader;
	}

	/** called by LActivity.onCreate */
	public static void addActivity(Activity activity) {
		synchronized (activities) {
			activities.add(activity);
		}
	}

	/** called by LActivity.onDestroy */
	public static void removeActivity(Activity activity) {
		synchronized (activities) {
			activities.remove(activity);
		}
	}

	/** whether exitApp() finishes the open activities */
	public void setDestroyActivitys(boolean destroyActivitys) {
		this.destroyActivitys = destroyActivitys;
	}

	/**
	 * Leaves the app: finishes every open activity when setDestroyActivitys(true) was set.
	 */
	public void exitApp() {
		// Without setDestroyActivitys(true), exitApp does nothing.
		if (!destroyActivitys) {
			return;
		}
		List<Activity> open;
		synchronized (activities) {
			// The list is copied under the lock and the activities are finished outside it, so
			// removeActivity (from onDestroy) never changes the list being iterated.
			open = new ArrayList<Activity>(activities);
		}
		for (Activity activity : open) {
			activity.finish();
		}
	}
}
