package com.alriria.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers shared by the whole app.
 */
public class Util {
	private static final String LOG_TAG = "Util";

	/**
	 * One store for every stored setting, so a value written through one Context is read back
	 * through any other.
	 */
	private static final String PREFERENCES_NAME = "FishingPreferences";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBooleanProperty(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setBooleanProperty(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
