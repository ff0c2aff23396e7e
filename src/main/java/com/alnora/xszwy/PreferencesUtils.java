/*
 * Reads and writes integers in the default preferences. putInt needs MyApp created and uses apply,
 * which changes memory at once and saves to disk in the background.
 */
package com.alnora.xszwy;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Integers in the default SharedPreferences; a missing key reads -1.
 */
public class PreferencesUtils {
	public static int getInt(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, -1);
	}

	public static void putInt(String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putInt(key, value).apply();
	}
}
