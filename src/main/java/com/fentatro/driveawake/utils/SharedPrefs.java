/*
 * Wraps the default SharedPreferences in static typed getters and setters, so callers pass only a
 * context, a key and a value. Each getter returns the given default when the key is absent. Each
 * setter opens its own editor and writes with commit, which blocks until the value is stored.
 */
package com.fentatro.driveawake.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * Static access to the app's default shared preferences.
 */
public class SharedPrefs {

	/**
	 * Looked up again on each call, so every read and write goes to the same default preferences
	 * file of the context's package.
	 */
	private static SharedPreferences prefs(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c);
	}

	public static boolean getPreferenceBoolean(Context c, String key, boolean defValue) {
		return prefs(c).getBoolean(key, defValue);
	}

	public static String getPreferenceString(Context c, String key, String defValue) {
		return prefs(c).getString(key, defValue);
	}

	public static int getPreferenceInt(Context c, String key, int defValue) {
		return prefs(c).getInt(key, defValue);
	}

	public static float getPreferenceFloat(Context c, String key, float defValue) {
		return prefs(c).getFloat(key, defValue);
	}

	public static Set<String> getPreferenceStringSet(Context c, String key, Set<String> defValue) {
		return prefs(c).getStringSet(key, defValue);
	}

	public static void setPreference(Context c, String key, boolean value) {
		prefs(c).edit().putBoolean(key, value).commit();
	}

	public static void setPreference(Context c, String key, String value) {
		prefs(c).edit().putString(key, value).commit();
	}

	public static void setPreference(Context c, String key, int value) {
		prefs(c).edit().putInt(key, value).commit();
	}

	public static void setPreference(Context c, String key, float value) {
		prefs(c).edit().putFloat(key, value).commit();
	}

	public static void setPreference(Context c, String key, Set<String> value) {
		prefs(c).edit().putStringSet(key, value).commit();
	}
}
