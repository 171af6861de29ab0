/*
 * Stores the app's settings in one private SharedPreferences file through a single instance made
 * on first use. Each setter writes with apply(), so the new value can be read back at once while
 * the disk write happens later. Objects are written as Gson JSON strings and read back by class.
 */
package com.ZalvoLix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's settings, one SharedPreferences file. getString(key) gives "" for a missing key,
 * getInt(key) / getLong(key) give 0. Objects are stored as their Gson JSON.
 */
public class LSharePreference {

	private static final String FILE_NAME = "l_share_preference";
	private static LSharePreference instance;

	private final SharedPreferences sp;
	private final Gson gson = new Gson();

	private LSharePreference(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized LSharePreference getInstance(Context context) {
		if (instance == null) {
			// The application context is kept because the static instance lives as long as the
			// process, so it holds no activity.
			instance = new LSharePreference(context.getApplicationContext());
		}
		return instance;
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public long getLong(String key) {
		return sp.getLong(key, 0L);
	}

	public void setLong(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}

	/**
	 * @return the object stored under key, or null when there is none
	 */
	public <T> T getObject(String key, Class<T> cls) {
		// Reading with a null default tells a missing key apart from a stored value, so an absent
		// key returns null without reaching Gson.
		String json = sp.getString(key, null);
		return json == null ? null : gson.fromJson(json, cls);
	}

	public void setObject(String key, Object value) {
		sp.edit().putString(key, gson.toJson(value)).apply();
	}

	/**
	 * After removal, getString(key) returns "" and getObject(key, cls) returns null.
	 */
	public void delContent(String key) {
		sp.edit().remove(key).apply();
	}
}
