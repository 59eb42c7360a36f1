package com.alriria.util;

import android.content.Context;
import android.util.Log;

/**
 * Reports Action Credit events to the game's app server, each on a thread of its own. The system
 * property appserver.url names another server (scheme, host and port).
 */
public class AppServer {
	private static final String LOG_TAG = "AppServer";
	private static final String APP_SERVER_HOST = "app.alriria.com";
	private static final String REPORT_PATH = "actioncredits/report";

	public static void postACSpent(Context context, Context remoteContext, String expansionPackage, long cost) {
		post(context, expansionPackage, "spent", cost);
	}

	public static void postACPurchased(Context context, Context remoteContext, String expansionPackage, long credits) {
		post(context, expansionPackage, "purchased", credits);
	}

	public static void postACRewarded(Context context, Context remoteContext, String expansionPackage, long amount) {
		post(context, expansionPackage, "rewarded", amount);
	}

	public static void postACPurchaseIncome(Context context, Context remoteContext, String expansionPackage, int revenue) {
		post(context, expansionPackage, "income", revenue);
	}

	public static void postACPocketChangeIncome(Context context, Context remoteContext, String expansionPackage, long tokens) {
		post(context, expansionPackage, "pocket_change_income", tokens);
	}

	/**
	 * The report names the event, the amount, the game package (the expansion's when one is
	 * played) and the user.
	 */
	private static void post(Context context, String expansionPackage, String event, long amount) {
		final String host = System.getProperty("appserver.url", APP_SERVER_HOST);
		final String body = "event=" + event + "&amount=" + amount
				+ "&package=" + (expansionPackage != null ? expansionPackage : context.getPackageName())
				+ "&user_id=" + Util.getAlririaPublicId(context);
		new Thread(new Runnable() {
			public void run() {
				if (Util.postHttpsString(host, REPORT_PATH, body) == null) {
					Log.e(LOG_TAG, "Report not delivered: " + body);
				}
			}
		}).start();
	}
}
