package com.ZalvoLix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ZalvoLix.application.LApplication;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.handler.ILHandlerCallback;
import com.ZalvoLix.util.ObserverManager;

/**
 * Base of the app's screens. onCreate sets mContext, puts the screen on the application's
 * activity stack, registers it for night-mode changes (changeRbColor) and then calls onLCreate.
 * It is the result callback of the handlers built with it.
 */
public abstract class LActivity extends AppCompatActivity implements ILHandlerCallback {

	protected Context mContext;
	private ProgressDialog progressDialog;
	private boolean needBackGesture;

	private final ObserverManager.OnNightModeChangedListener nightModeListener = new ObserverManager.OnNightModeChangedListener() {
		@Override
		public void onModeChanged(boolean isNight) {
			changeRbColor(isNight);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before onLCreate runs, so subclasses can use mContext during their setup.
		mContext = this;
		LApplication.addActivity(this);
		// Registered before onLCreate, so a night-mode change during setup already reaches
		// changeRbColor.
		ObserverManager.getInstance().addNightModeObserver(nightModeListener);
		onLCreate(savedInstanceState);
	}

	/** the screen's onCreate: set the content view and the views up */
	protected abstract void onLCreate(Bundle savedInstanceState);

	@Override
	protected void onDestroy() {
		// Undoes both registrations made in onCreate, so the manager stops calling changeRbColor
		// on a destroyed screen.
		ObserverManager.getInstance().removeNightModeObserver(nightModeListener);
		LApplication.removeActivity(this);
		super.onDestroy();
	}

	/** night mode was switched on or off (ObserverManager.notifyNightModeChanged) */
	protected void changeRbColor(boolean isNight) {
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
	}

	/** shows a progress dialog with msg (one per screen, reused) */
	public void showProgressDialog(String msg) {
		// Created on first use and then reused, so repeated calls update one dialog instead of
		// opening more.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		// Does nothing when no dialog was ever created or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** whether a swipe from the left edge should close the screen (recorded only) */
	protected void setNeedBackGesture(boolean needBackGesture) {
		this.needBackGesture = needBackGesture;
	}

	/** starts the activity cls with the extras (may be null) */
	public static void skipTo(Context context, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		// Null extras start the activity with a bare intent.
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}
}
