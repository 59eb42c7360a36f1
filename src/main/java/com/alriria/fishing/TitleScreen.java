package com.alriria.fishing;

import android.app.Activity;

import com.alriria.util.Util;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * The title screen's type, which the large image cache records analytics through; it is no screen
 * of this version.
 */
public class TitleScreen extends Activity {

	public void recordAnalytics(String category, String action, String label) {
		Util.recordAnalytics(GoogleAnalyticsTracker.getInstance(), category, action, label);
	}
}
