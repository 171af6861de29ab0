package com.ZalvoLix.util;

import android.util.Log;

/**
 * Log wrappers. i/d are written only in debug mode (LApplication.setOpenDebugMode); e always.
 */
public class L {

	private static final String TAG = "L";

	/** set by LApplication.setOpenDebugMode */
	public static boolean isDebug = true;

	public static void i(String msg) {
		if (isDebug) {
			// String.valueOf makes a null msg log as "null" instead of throwing.
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		// isDebug starts true, so logs are written until setOpenDebugMode turns them off.
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
