package com.ZalvoLix.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ZalvoLix.application.LApplication;

/**
 * Short toasts. Safe to call from any thread: off the main thread the toast is posted to it.
 */
public class T {

	/** short toast through the application context */
	public static void ss(String msg) {
		ss(LApplication.getInstance(), msg);
	}

	public static void ss(final Context context, final String msg) {
		// A toast must be shown on the main thread; any other thread hands the work over to it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			// The Handler is tied to the main looper, so this works from threads that have no
			// looper of their own.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
