package com.alriria.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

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

	private static final String AC_BALANCE_COPIED = "ACBalanceCopied";
	private static final String AC_BALANCE_REPAIRED = "ACBalanceRepaired";
	private static final String ALRIRIA_PUBLIC_ID = "AlririaPublicId";
	private static final String CREDIT_BALANCE = "CreditBalance";
	private static final String CREDIT_BALANCE_UPDATED = "CreditBalanceUpdated";
	private static final String FIRST_INSTALLED_VERSION = "FirstInstalledVersion";
	private static final String LAST_APPCTRL_SERIAL_NUMBER = "LastAppCtrlSerialNumber";
	private static final String LAST_POST_COUNT = "LastPostCount";
	private static final String SELECTED_PURCHASE_EXPANSION_FULL_VERSION = "SelectedPurchaseExpansionFullVersion:";
	private static final String MARKET_INSTALLER = "com.android.vending";
	private static final String FULL_VERSION_SUFFIX = "full";
	private static final int HTTP_TIMEOUT = 15000;

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	//********* Conversions: absent or bad text gives 0 or false, never an exception

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static int stringToInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long stringToLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float stringToFloat(String text) {
		try {
			return Float.parseFloat(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean stringToBoolean(String text) {
		return stringToBoolean(text, false);
	}

	public static boolean stringToBoolean(String text, boolean defaultValue) {
		if (isEmpty(text)) {
			return defaultValue;
		}
		return text.trim().equalsIgnoreCase("true");
	}

	/**
	 * The four bytes of an int, most significant first; getIntFromBytes reads them back.
	 */
	public static byte[] getIntBytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static int getIntFromBytes(byte[] bytes) {
		return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
	}

	public static byte[] parseHexString(String hex) {
		if (hex == null) {
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * The form that signatures of XML text are made over: line breaks and the white space between
	 * tags removed, and the ends trimmed.
	 */
	public static String canonicalizeXmlString(StringBuilder xml) {
		return xml.toString().replaceAll(">\\s+<", "><").replaceAll("[\\r\\n]", "").trim();
	}

	public static String convertStreamToString(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = inputStream.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		inputStream.close();
		return out.toString("UTF-8");
	}

	//********* Time and ids

	public static long getCurrentTimestamp() {
		return System.currentTimeMillis();
	}

	public static String generateUniqueId() {
		return UUID.randomUUID().toString();
	}

	//********* Device

	public static int getAndroidVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean hasXLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public static boolean hasLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int getMemoryClass(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The package name without the full version's suffix, so the lite and full versions of a game
	 * share it.
	 */
	public static String getPackageRoot(String packageName) {
		if (packageName.endsWith(FULL_VERSION_SUFFIX)) {
			return packageName.substring(0, packageName.length() - FULL_VERSION_SUFFIX.length());
		}
		return packageName;
	}

	public static String getAppName(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		CharSequence label = info != null ? context.getPackageManager().getApplicationLabel(info) : null;
		return label != null ? label.toString() : null;
	}

	//********* Stored settings and flags

	public static boolean getBooleanProperty(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setBooleanProperty(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * The version code this install started with, stored the first time it is asked for.
	 */
	public static int getFirstInstalledVersion(Context context) {
		SharedPreferences preferences = getPreferences(context);
		if (!preferences.contains(FIRST_INSTALLED_VERSION)) {
			int version = 0;
			try {
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(LOG_TAG, "Own package not found", e);
			}
			preferences.edit().putInt(FIRST_INSTALLED_VERSION, version).commit();
		}
		return preferences.getInt(FIRST_INSTALLED_VERSION, 0);
	}

	/**
	 * Whether the app was installed from the Market.
	 */
	public static boolean verifiedInstall(Context context) {
		return MARKET_INSTALLER.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
	}

	/**
	 * This install's public user id, made the first time it is asked for.
	 */
	public static String getAlririaPublicId(Context context) {
		SharedPreferences preferences = getPreferences(context);
		String id = preferences.getString(ALRIRIA_PUBLIC_ID, null);
		if (id == null) {
			id = generateUniqueId();
			preferences.edit().putString(ALRIRIA_PUBLIC_ID, id).commit();
		}
		return id;
	}

	public static boolean acBalanceCopied(Context context) {
		return getBooleanProperty(context, AC_BALANCE_COPIED, false);
	}

	public static void setACBalanceCopied(Context context, boolean copied) {
		setBooleanProperty(context, AC_BALANCE_COPIED, copied);
	}

	public static boolean acBalanceRepaired(Context context) {
		return getBooleanProperty(context, AC_BALANCE_REPAIRED, false);
	}

	public static void setACBalanceRepaired(Context context, boolean repaired) {
		setBooleanProperty(context, AC_BALANCE_REPAIRED, repaired);
	}

	public static long getCreditBalance(Context context) {
		return getPreferences(context).getLong(CREDIT_BALANCE, 0);
	}

	public static void setCreditBalance(Context context, long balance) {
		getPreferences(context).edit().putLong(CREDIT_BALANCE, balance).commit();
	}

	public static boolean creditBalanceUpdated(Context context) {
		return getBooleanProperty(context, CREDIT_BALANCE_UPDATED, false);
	}

	public static void setLastPostCount(Context context, int count) {
		getPreferences(context).edit().putInt(LAST_POST_COUNT, count).commit();
	}

	public static boolean getSelectedPurchaseExpansionFullVersion(Context context, String packageName) {
		return getBooleanProperty(context, SELECTED_PURCHASE_EXPANSION_FULL_VERSION + packageName, false);
	}

	public static void setSelectedPurchaseExpansionFullVersion(Context context, String packageName, boolean selected) {
		setBooleanProperty(context, SELECTED_PURCHASE_EXPANSION_FULL_VERSION + packageName, selected);
	}

	public static void setLastAppCtrlSerialNumber(Context context, int serialNumber) {
		getPreferences(context).edit().putInt(LAST_APPCTRL_SERIAL_NUMBER, serialNumber).commit();
	}

	//********* XML

	public static Document parseXML(InputStream inputStream) throws IOException, SAXException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	public static Document parseXML(File file) throws IOException, SAXException {
		InputStream inputStream = new FileInputStream(file);
		try {
			return parseXML(inputStream);
		} finally {
			inputStream.close();
		}
	}

	//********* Network: called off the UI thread

	/**
	 * POSTs the form body to https://host/path and returns the reply, or null when it fails. A
	 * host given with its scheme (http://127.0.0.1:8080) is used as it is.
	 */
	public static String postHttpsString(String host, String path, String formBody) {
		String base = host.contains("://") ? host : "https://" + host;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(base + "/" + path).openConnection();
			connection.setConnectTimeout(HTTP_TIMEOUT);
			connection.setReadTimeout(HTTP_TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(formBody.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(LOG_TAG, "POST " + path + " answered " + connection.getResponseCode());
				return null;
			}
			return convertStreamToString(connection.getInputStream());
		} catch (IOException e) {
			Log.e(LOG_TAG, "POST " + path + " failed", e);
			return null;
		}
	}

	/**
	 * The body of a GET, or null when it fails.
	 */
	public static InputStream getHttpStream(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(HTTP_TIMEOUT);
			connection.setReadTimeout(HTTP_TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return connection.getInputStream();
		} catch (IOException e) {
			Log.e(LOG_TAG, "GET " + url + " failed", e);
			return null;
		}
	}

	public static void pingUrl(String url) {
		InputStream inputStream = getHttpStream(url);
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				Log.e(LOG_TAG, "Ping " + url, e);
			}
		}
	}

	/**
	 * Downloads the image on a thread of its own, keeps it in ImageCache under its URL and hands it
	 * to the target on the handler's thread.
	 */
	public static void getRemoteImage(final ImageUpdateInterface target, final String url, final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				InputStream inputStream = getHttpStream(url);
				final Bitmap image = inputStream != null ? BitmapFactory.decodeStream(inputStream) : null;
				if (image != null) {
					ImageCache.addImage(url, image);
					handler.post(new Runnable() {
						public void run() {
							target.onImageUpdate(url, image);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * The reply's object, or the first object of a reply that is an array; null for anything else.
	 */
	public static JSONObject getFirstJSONObject(String text) {
		try {
			Object value = new JSONTokener(text).nextValue();
			if (value instanceof JSONArray) {
				value = ((JSONArray) value).opt(0);
			}
			return value instanceof JSONObject ? (JSONObject) value : null;
		} catch (Exception e) {
			Log.e(LOG_TAG, "No JSON object in: " + text);
			return null;
		}
	}

	//********* Analytics

	public static void recordAnalytics(GoogleAnalyticsTracker analytics, String category, String action) {
		recordAnalytics(analytics, category, action, null, 0);
	}

	public static void recordAnalytics(GoogleAnalyticsTracker analytics, String category, String action, int value) {
		recordAnalytics(analytics, category, action, null, value);
	}

	public static void recordAnalytics(GoogleAnalyticsTracker analytics, String category, String action, String label) {
		recordAnalytics(analytics, category, action, label, 0);
	}

	public static void recordAnalytics(GoogleAnalyticsTracker analytics, String category, String action, String label, int value) {
		if (analytics != null) {
			Log.i(LOG_TAG, "Record Analytics Event: " + category + ", " + action + ", " + label + ", " + value);
			analytics.trackEvent(category, action, label, value);
		}
	}

	/**
	 * Income in Action Credits from the given source.
	 */
	public static void recordIncomeAnalytics(Context context, GoogleAnalyticsTracker analytics, String source, long amount) {
		recordAnalytics(analytics, "Action Credits", "Income", source, (int) amount);
	}
}
