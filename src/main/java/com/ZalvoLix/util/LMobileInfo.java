package com.ZalvoLix.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ZalvoLix.application.LApplication;

import java.util.regex.Pattern;

/**
 * Facts about the device, read through the application context.
 */
public class LMobileInfo {

	/** 11 digits starting with 13..19 */
	private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNO(String mobiles) {
		// The whole string must match: "13812345678" passes, "+8613812345678" fails, and null
		// throws NullPointerException.
		return MOBILE_NO.matcher(mobiles).matches();
	}

	/**
	 * @return the screen size in pixels (x = width, y = height)
	 */
	public static Point getDeviceSize() {
		// Needs LApplication.getInstance() set; width and height follow the current orientation.
		DisplayMetrics dm = LApplication.getInstance().getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	public static String getDeviceUniqueId() {
		// ANDROID_ID can change after a factory reset and may differ between apps signed with
		// different keys.
		return Settings.Secure.getString(LApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getMobileType() {
		return Build.MODEL;
	}

	/**
	 * @return the SIM operator's name ("" without a SIM)
	 */
	public static String getProvidersName() {
		TelephonyManager tm = (TelephonyManager) LApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? "" : tm.getSimOperatorName();
	}

	public static String getVersionRelease() {
		return Build.VERSION.RELEASE;
	}
}
