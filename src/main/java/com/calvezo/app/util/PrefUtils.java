package com.calvezo.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {

	/**
	 * Key in the default shared preferences.
	 */
	public static final String PREF_DRAWER_LEARNED = "pref_drawer_learned";

	/**
	 * @return true if user has learned about drawer.
     */
	public static boolean isDrawerLearned(final Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false, so the drawer hint is shown until it is marked as learned.
		return sp.getBoolean(PREF_DRAWER_LEARNED, false);
	}

	/**
	 * Marks that user has learned about drawer.
	 */
	public static void markDrawerLearned(final Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Uses apply, so the write runs in the background; a read right after still sees the new
		// value in memory.
		sp.edit().putBoolean(PREF_DRAWER_LEARNED, true).apply();
	}

}
