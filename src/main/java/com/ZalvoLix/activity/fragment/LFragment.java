package com.ZalvoLix.activity.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.handler.ILHandlerCallback;
import com.ZalvoLix.util.ObserverManager;

/**
 * Base of the app's fragments (hosted by an LActivity), with lazy loading: setUserVisibleHint
 * keeps isVisible and calls onVisible() (which calls lazyLoad()) or onInvisible(). While
 * attached it hears night-mode changes through listviewNotifyDataSetChanged. It is the result
 * callback of the handlers built with it.
 */
public abstract class LFragment extends Fragment implements ILHandlerCallback {

	/** the host activity, set in onAttach */
	protected LActivity mActivity;
	/** whether the fragment is the one shown to the user (setUserVisibleHint) */
	protected boolean isVisible;

	private final ObserverManager.OnNightModeChangedListener nightModeListener = new ObserverManager.OnNightModeChangedListener() {
		@Override
		public void onModeChanged(boolean isNight) {
			listviewNotifyDataSetChanged(isNight);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an LActivity; any other host throws ClassCastException here.
		mActivity = (LActivity) activity;
		// Paired with the removal in onDetach, so only an attached fragment hears night-mode
		// changes.
		ObserverManager.getInstance().addNightModeObserver(nightModeListener);
	}

	@Override
	public void onDetach() {
		ObserverManager.getInstance().removeNightModeObserver(nightModeListener);
		super.onDetach();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can be called before onAttach and before the views exist, so lazyLoad
		// implementations have to check for both.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	/** the fragment became visible: loads its data */
	protected void onVisible() {
		// Runs every time the fragment becomes visible, not only the first time.
		lazyLoad();
	}

	/** the fragment was hidden */
	protected void onInvisible() {
	}

	/** loads the data once the fragment is visible and its views exist */
	protected abstract void lazyLoad();

	/** loads the data again (e.g. after the user or the city changed) */
	public abstract void reloadData();

	/** night mode was switched on or off: redraw the lists */
	protected void listviewNotifyDataSetChanged(boolean isNight) {
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
	}

	public void showProgressDialog(String msg) {
		// Uses mActivity, so it only works between onAttach and onDetach.
		mActivity.showProgressDialog(msg);
	}

	public void dismissProgressDialog() {
		mActivity.dismissProgressDialog();
	}
}
