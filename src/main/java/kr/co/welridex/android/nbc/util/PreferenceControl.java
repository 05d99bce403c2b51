/*
 * Static helpers that open a named private SharedPreferences file on each call and read or write
 * one key. Writes use commit, so each call blocks until the store reports back.
 */
package kr.co.welridex.android.nbc.util;

import android.content.Context;
import android.content.SharedPreferences;

// SharedPreferences 를 파일명과 키로 읽고 쓴다
public final class PreferenceControl {

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	// -1 when the key was never saved.
	public static int getInt(Context context, String file, String key) {
		// A stored -1 and an absent key read back alike, so -1 can't serve as a real value.
		return prefs(context, file).getInt(key, -1);
	}

	public static void saveInt(Context context, String file, String key, int value) {
		prefs(context, file).edit().putInt(key, value).commit();
	}

	public static String getString(Context context, String file, String key) {
		return prefs(context, file).getString(key, null);
	}

	public static void putString(Context context, String file, String key, String value) {
		prefs(context, file).edit().putString(key, value).commit();
	}

	/**
	 * Only delegates to putString, so the two behave the same.
	 */
	public static void setString(Context context, String file, String key, String value) {
		putString(context, file, key, value);
	}

	/**
	 * A missing key reads as false, wrapped so callers get a non-null Boolean.
	 */
	public static Boolean getBoolean(Context context, String file, String key) {
		return Boolean.valueOf(prefs(context, file).getBoolean(key, false));
	}

	public static void putBoolean(Context context, String file, String key, boolean value) {
		prefs(context, file).edit().putBoolean(key, value).commit();
	}

	public static void setBoolean(Context context, String file, String key, boolean value) {
		putBoolean(context, file, key, value);
	}
}
