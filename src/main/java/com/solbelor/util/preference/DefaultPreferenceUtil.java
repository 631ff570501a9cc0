/*
 * Reads and writes single values in the app's default SharedPreferences. Each setter opens its own
 * editor and commits it synchronously, so the value is on disk when the setter returns, at the
 * cost of blocking the calling thread. Getters return the given default when the key is absent,
 * and reading a key stored under another type throws ClassCastException.
 */
package com.solbelor.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DefaultPreferenceUtil {
	private static SharedPreferences get(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return get(context).getInt(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static float getFloat(Context context, String key, float defValue) {
		return get(context).getFloat(key, defValue);
	}

	public static void setFloat(Context context, String key, float value) {
		get(context).edit().putFloat(key, value).commit();
	}
}
