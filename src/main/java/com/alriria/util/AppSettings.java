/*
 * Writes the current rod id to its own AppSettings preferences file, separate from Util's store.
 */
package com.alriria.util;

import android.content.Context;

/**
 * Stored game settings.
 */
public class AppSettings {
	public static final String PREFERENCES_NAME = "AppSettings";
	public static final String CURRENT_ROD = "CurrentRod";

	public static void setCurrentRod(Context context, String rodId) {
		// commit writes synchronously before returning.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(CURRENT_ROD, rodId).commit();
	}
}
