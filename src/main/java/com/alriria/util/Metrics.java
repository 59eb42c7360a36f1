package com.alriria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.alriria.appcontrol.AppControl;

/**
 * The Metrics class manages recording all of the application usage
 * metrics with Google Analytics.
 * 
 */
public class Metrics {
	
	/** Private Constants **/
	private static final String LOG_TAG = "Metrics";

	//Properties
	private static final String METRICS_RECORDED = "MetricsRecorded";
	
	/** Public Methods **/
	
	/**
	 * Record a usage metric with the given category and action (no optional label or value)
	 * @param analytics The Google Analytics Instance
	 * @param category The category of this usage metric
	 * @param action The action performed in this usage metric
	 */
	public static void record(GoogleAnalyticsTracker analytics,
			String category,
			String action) {
		// The overloads stand for a missing label with null and a missing value with 0.
		record(analytics, category, action, null, 0);
	}
	
	/**
	 * Record a usage metric with the given category, action and label (no optional value)
	 * @param analytics The Google Analytics Instance
	 * @param category The category of this usage metric
	 * @param action The action performed in this usage metric
	 * @param label The optional label for this usage metric
	 */
	public static void record(GoogleAnalyticsTracker analytics,
			String category,
			String action,
			String label) {
		record(analytics, category, action, label, 0);
	}

	/**
	 * Record a usage metric with the given category, action and value (no optional label)
	 * @param analytics The Google Analytics Instance
	 * @param category The category of this usage metric
	 * @param action The action performed in this usage metric
	 * @param value The optional value for this usage metric
	 */
	public static void record(GoogleAnalyticsTracker analytics,
			String category,
			String action,
			int value) {
		record(analytics, category, action, null, value);
	}
	
	/**
	 * Record a usage metric with the given category, action, label and value
	 * @param analytics The Google Analytics Instance
	 * @param category The category of this usage metric
	 * @param action The action performed in this usage metric
	 * @param label The optional label for this usage metric
	 * @param value The optional value for this usage metric
	 */
	public static void record(GoogleAnalyticsTracker analytics,
			String category,
			String action,
			String label,
			int value) {
		// With a null tracker nothing is sent, yet the one-time methods still store their flag
		// afterwards, so that metric is never sent later.
		if(analytics != null) {
			Log.i(LOG_TAG, "Record Analytics Event: " + category + ", " + action + ", " + label + ", " + value);
			analytics.trackEvent(category, action, label, value);
		}
	}
	
	/**
	 * Record a one time usage metric with the given category and action (no optional label or value)
	 * @param analytics The Google Analytics Instance
	 * @param context The Application Context
	 * @param metricId The one time metric to record
	 * @param category The category of this usage metric
	 * @param action The action performed in this usage metric
	 */
	public static void recordOneTime(GoogleAnalyticsTracker analytics,
			Context context,
			String metricId,
			String category,
			String action) {
		// The flag is keyed by metricId alone. A later call with the same id but a different label
		// or value records nothing.
		recordOneTime(analytics, context, metricId, category, action, null, 0);
	}
	
	/**
	 * Record a one time usage metric with the given category, action and label (no optional value)
	 * @param analytics The Google Analytics Instance
	 * @param context The Application Context
	 * @param metricId The one time metric to record
	 * @param category The category of this usage metric
	 * @param action The action performed in this usage metric
	 * @param label The optional label for this usage metric
	 */
	public static void recordOneTime(GoogleAnalyticsTracker analytics,
			Context context,
			String metricId,
			String category,
			String action,
			String label) {
		recordOneTime(analytics, context, metricId, category, action, label, 0);
	}

	/**
	 * Record a one time usage metric with the given category, action and value (no optional label)
	 * @param analytics The Google Analytics Instance
	 * @param context The Application Context
	 * @param metricId The one time metric to record
	 * @param category The category of this usage metric
	 * @param action The action performed in this usage metric
	 * @param value The optional value for this usage metric
	 */
	public static void recordOneTime(GoogleAnalyticsTracker analytics,
			Context context,
			String metricId,
			String category,
			String action,
			int value) {
		recordOneTime(analytics, context, metricId, category, action, null, value);
	}
	
	/**
	 * Record a one time usage metric with the given category, action, label and value
	 * @param analytics The Google Analytics Instance
	 * @param context The Application Context
	 * @param metricId The one time metric to record
	 * @param category The category of this usage metric
	 * @param action The action performed in this usage metric
	 * @param label The optional label for this usage metric
	 * @param value The optional value for this usage metric
	 */
	public static void recordOneTime(GoogleAnalyticsTracker analytics,
			Context context,
			String metricId,
			String category,
			String action,
			String label,
			int value) {
		//Check whether or not this metric was already recorded
		if(!wasMetricRecorded(context, metricId)) {
			//Record this one time metric as a regular metric
			record(analytics, category, action, label, value);
			
			//Save flag to indicate this one time metric was already recorded
			setMetricRecorded(context, metricId, true);
		}
	}
	
	/**
	 * Record a one time usage metric with the given label.
	 * As a result of record this One Time Metric, records the same event in the
	 * User Metrics, Verified Users or Non Verified Users and Verified User Device Metrics or 
	 * User Device Metrics parent categories depending on whether the installation was verified.
	 * If the installation was verified the one time metric id will be prepended with Verified. 
	 * @param analytics The Google Analytics Instance
	 * @param context The Application Context
	 * @param label The label of this usage metric (Example "App Launch")
	 */
	public static void recordOneTimeUserMetric(GoogleAnalyticsTracker analytics,
			Context context,
			String label) {
		recordOneTimeUserMetric(analytics, context, label, 0);
	}
	
	/**
	 * Record a one time usage metric with the given label and value.
	 * As a result of record this One Time Metric, records the same event in the
	 * User Metrics, Verified Users or Non Verified Users and Verified User Device Metrics or 
	 * User Device Metrics parent categories depending on whether the installation was verified.
	 * If the installation was verified the one time metric id will be prepended with Verified. 
	 * @param analytics The Google Analytics Instance
	 * @param context The Application Context
	 * @param label The label of this usage metric (Example "App Launch")
	 * @param value The optional value for this usage metric
	 */
	public static void recordOneTimeUserMetric(GoogleAnalyticsTracker analytics,
			Context context,
			String label,
			int value) {
		//Check whether or not this One Time User Metric was already recorded.
		//Verified and non verified installs use separate metric ids
		boolean verifiedInstall = Util.verifiedInstall(context);
		// Because the ids differ, a metric recorded as non verified is recorded again once the
		// install becomes verified. Example: "App Launch" gives "VerifiedOneTimeUserApp Launch" or
		// "OneTimeUserApp Launch".
		String metricId = verifiedInstall ? "VerifiedOneTimeUser" + label : "OneTimeUser" + label; 
		// The flag is stored only after every record call, so an exception partway through leaves
		// it unset and the events are sent again on the next call.
		if(!wasMetricRecorded(context, metricId)) {
			if(verifiedInstall) {
				//Record One Time Verified User Metrics.
				//One Time User Metrics analytics category is parent analytics category to
				//All verified and non verified user metrics
				record(analytics, "User Metrics", "Verified Users", label, value);
				
				//Client group name
				String groupName = AppControl.getClientGroupName();
				if(groupName != null) {
					//Record Verified User Client Event Metrics
					record(analytics, "Verified User Metrics", AppControl.getClientGroupName(), label, value);
				}
				
				//New Users get an extra metric
				int firstVersionInstalled = Util.getFirstInstalledVersion(context);
				// Both branches use the same version threshold and must be changed together.
				if(firstVersionInstalled >= 53) {
					//Record Verified User New Client Event Metrics
					record(analytics, "Verified User Metrics", "New Users", label, value);
				}
				
				//Record Device Group Event Metrics
				record(analytics, "Verified User Device Metrics", Build.MODEL, label, value);
			} else {
				//Record One Time Non Verified User Metrics.
				//One Time User Metrics analytics category is parent analytics category to
				//All verified and non verified user metrics
				record(analytics, "User Metrics", "Non Verified Users", label, value);
				
				//Client group name
				String groupName = AppControl.getClientGroupName();
				if(groupName != null) {
					//Record Non Verified User Client Metrics
					record(analytics, "User Metrics", AppControl.getClientGroupName(), label, value);
				}

				//New Users get an extra metric
				int firstVersionInstalled = Util.getFirstInstalledVersion(context);
				if(firstVersionInstalled >= 53) {
					//Record New Client Event Metrics
					record(analytics, "User Metrics", "New Users", label, value);
				}

				//Record Device Group Event Metrics
				record(analytics, "User Device Metrics", Build.MODEL, label, value);
			}
			
			//Save flag to indicate this One Time User Metric was already recorded.
			setMetricRecorded(context, metricId, true);
		}
	}

	/**
	 * Is this one time metric marked as recorded
	 * @param context Application Activity Context
	 * @param metricId The metric Id
	 * @return True if the metric was marked as recorded
	 */
	public static boolean wasMetricRecorded(Context context, String metricId) {
		boolean wasMetricRecorded = false;
		// All one-time flags share the MetricsRecorded preferences file, keyed by metric id.
		SharedPreferences settings = context.getSharedPreferences(METRICS_RECORDED, Context.MODE_PRIVATE);
		// A key that was never set reads as not recorded.
		wasMetricRecorded = settings.getBoolean(metricId, false);
		return wasMetricRecorded;
	}

	/**
	 * Set this metric as being recorded or not recorded.
	 * @param context Application Activity Context
	 * @param metricId The metric Id
	 * @param metricRecorded True if we recorded this metric
	 */
	public static void setMetricRecorded(Context context,
			String metricId,
			boolean metricRecorded) {
		SharedPreferences settings = context.getSharedPreferences(METRICS_RECORDED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(metricId, metricRecorded);
		// commit writes to disk synchronously, so the calling thread blocks until the flag is
		// saved.
		editor.commit();
	}	
}
