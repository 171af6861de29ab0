package com.ZalvoLix.util;

import java.util.ArrayList;
import java.util.List;

public class ObserverManager {

	private boolean isNight = false;
	private boolean isNetOK = false;
	private boolean isNoImage = false;

	private static ObserverManager mObserverManager;
	/**
	 * 监听器集合
	 */
	private List<OnNightModeChangedListener> mNightModeObservers = new ArrayList<>();	
	private List<OnNoImageModeChangedListener> mNoImageModeObservers = new ArrayList<>();
	private List<OnNetChangedListener> mNetObservers = new ArrayList<>();

	/**
	 * 构造器
	 */
	private ObserverManager() {
	}

	/**
	 * 获取当前调度器实例
	 */
	public synchronized static ObserverManager getInstance() {
		// The static method is synchronized, so two threads calling at once still get the same
		// single instance.
		if (mObserverManager == null) {
			mObserverManager = new ObserverManager();
		}
		return mObserverManager;
	}

	/**
	 * 添加一个夜间模式监听器mObserver
	 * 
	 * @param mObserver 
	 */
	public void addNightModeObserver(OnNightModeChangedListener mObserver) {
		// A null listener is ignored here, which keeps the notify loops free of null entries.
		if(mObserver ==null)
			return;
		synchronized (mNightModeObservers) {
			// Keeps each listener at most once, so a repeated add never leads to duplicate
			// callbacks.
			if (!mNightModeObservers.contains(mObserver)) {
				this.mNightModeObservers.add(mObserver);
			}
		}
	}
	
	/**
	 * 添加无图模式监听器mNoImageModeObservers
	 * 
	 * @param mObserver 
	 */
	public void addNoImageModeObserver(OnNoImageModeChangedListener mObserver) {
		if(mObserver ==null)
			return;
		synchronized (mNoImageModeObservers) {
			if (!mNoImageModeObservers.contains(mObserver)) {
				this.mNoImageModeObservers.add(mObserver);
			}
		}
	}

	/**
	 * 添加网络监听器mNetObservers
	 * 
	 * @param mObserver
	 */
	public void addNetObserver(OnNetChangedListener mObserver) {
		if(mObserver == null)
			return;
		synchronized (mNetObservers) {
			if (!mNetObservers.contains(mObserver)) {
				this.mNetObservers.add(mObserver);
			}
		}
	}

	/**
	 * 移除一个夜间模式监听器
	 * 
	 * @param mObserver 
	 */
	public void removeNightModeObserver(OnNightModeChangedListener mObserver) {
		synchronized (mNightModeObservers) {
			// Removing an unknown or null listener does nothing.
			if (mNightModeObservers.contains(mObserver)) {
				this.mNightModeObservers.remove(mObserver);
			}
		}
	}
	
	/**
	 * 移除一个无图模式监听器
	 * 
	 * @param mObserver 
	 */
	public void removeNoImageModeObserver(OnNoImageModeChangedListener mObserver) {
		synchronized (mNoImageModeObservers) {
			if (mNoImageModeObservers.contains(mObserver)) {
				this.mNoImageModeObservers.remove(mObserver);
			}
		}
	}
	
	/**
	 * 移除一个网络监听器
	 * 
	 * @param mObserver
	 */
	public void removeNetObserver(OnNetChangedListener mObserver) {
		synchronized (mNetObservers) {
			if (mNetObservers.contains(mObserver)) {
				this.mNetObservers.remove(mObserver);
			}
		}
	}
	
	/**
	 * 修改夜间模式
	 * 
	 * @param isNight
	 */
	public synchronized void changeMode(boolean isNight) {
		// Only stores the flag; listeners hear nothing until notifyNightModeChanged is called, so
		// callers must call both in that order.
		this.isNight = isNight;
	}

	/**
	 * 修改无图模式
	 * 
	 * @param isNoImage
	 */
	public synchronized void changeNoImageMode(boolean isNoImage) {
		this.isNoImage = isNoImage;
	}

	/**
	 * 修改网络状态
	 * 
	 * @param isNetOK
	 */
	public synchronized void changeNet(boolean isNetOK) {
		this.isNetOK = isNetOK;
	}

	/**
	 * notify the observers of night mode changed
	 */
	public void notifyNightModeChanged() {
		// The flag is read without the manager's own lock, so listeners may see a value written
		// just before by changeMode on another thread only if visibility happens to hold.
		synchronized (mNightModeObservers) {
			for (OnNightModeChangedListener mObserver : new ArrayList<>(mNightModeObservers)) {
				// Runs while holding the list lock over a copy, so a listener that calls add or
				// remove on this same list from inside the callback does not disturb the
				// for-each iterator.
				mObserver.onModeChanged(isNight);
			}
		}
	}

	/**
	 * notify the observers of no image mode changed
	 */
	public void notifyNoImageModeChanged() {
		synchronized (mNoImageModeObservers) {
			for (OnNoImageModeChangedListener mObserver : mNoImageModeObservers) {
				mObserver.onNoImageModeChanged(isNoImage);
			}
		}
	}

	/**
	 * notify the observers of network changes
	 */
	public void notifyNetChanged() {
		synchronized (mNetObservers) {
			for (OnNetChangedListener mObserver : mNetObservers) {
				mObserver.onNetChanged(isNetOK);
			}
		}
	}
	
	/**
	 * 监听器接口
	 * 
	 */
	public interface OnNightModeChangedListener {
		void onModeChanged(boolean isNight);
	}
	
	public interface OnNoImageModeChangedListener {
		void onNoImageModeChanged(boolean isNoImage);
	}

	public interface OnNetChangedListener {
		void onNetChanged(boolean isNetOK);
	}

}
