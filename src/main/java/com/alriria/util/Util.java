package com.alriria.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alriria.actioncredits.ActionCredits;
import com.alriria.actioncredits.DBBackup;
import com.alriria.actioncredits.display.ActionCreditsUpdateDialog;
import com.alriria.actioncredits.display.NeedActionCreditsDialog;
import com.alriria.appcontrol.ActiveInstallOffers;
import com.alriria.display.dialog.UpgradePromptDialog;
import com.alriria.fishing.FishingConfirmDialog;
import com.alriria.fishing.FishingPopup;
import com.alriria.fishingfull.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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
	private static final String ACTIVE_INSTALL_OFFERS = "ActiveInstallOffers";
	private static final String LAST_LOCATION_PURCHASED = "LastLocationPurchased:";
	private static final String AC_BALANCE_REPAIRED = "ACBalanceRepaired";
	private static final String ALRIRIA_PUBLIC_ID = "AlririaPublicId";
	private static final String CREDIT_BALANCE = "CreditBalance";
	private static final String CREDIT_BALANCE_UPDATED = "CreditBalanceUpdated";
	private static final String FIRST_INSTALLED_VERSION = "FirstInstalledVersion";
	private static final String LAST_APPCTRL_SERIAL_NUMBER = "LastAppCtrlSerialNumber";
	private static final String LAST_POST_COUNT = "LastPostCount";
	private static final String SELECTED_PURCHASE_EXPANSION_FULL_VERSION = "SelectedPurchaseExpansionFullVersion:";
	private static final String MARKET_INSTALLER = "com.android.vending";
	private static final String AMAZON_INSTALLER = "com.amazon.venezia";
	public static final String MARKET_GOOGLE = "google";
	public static final String MARKET_AMAZON = "amazon";
	private static final String LOCATION_PREFERENCES = "LocationPreferences";
	private static final String ALRIRIA_DIRECTORY = "Alriria";
	private static final String BACKUP_FILE = "ac_backup.dat";
	private static final String LEVEL_DATA_FILE = "levels.xml";
	private static final String REMOTE_DATA_DIRECTORY = "remote_data";
	private static final String LATEST_APPCTRL_FILE = "appctrl.xml";
	/**
	 * The end of the backup key, after the public id; ActionCreditsSingleton.saveDatabaseBackup
	 * builds the key the same way.
	 */
	private static final String BACKUP_KEY_SUFFIX = "BACKUP_KEY_PLACEHOLDER";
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
	 * The four bytes of an int, most significant first; getIntFromBytes reads them back, and reads
	 * fewer than four (what is left at the end of the data) as 0.
	 */
	public static byte[] getIntBytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static int getIntFromBytes(byte[] bytes) {
		if (bytes.length < 4) {
			return 0;
		}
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
		return new String(readStream(inputStream), "UTF-8");
	}

	/**
	 * The whole stream, which is closed afterwards.
	 */
	private static byte[] readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = inputStream.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		inputStream.close();
		return out.toByteArray();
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

	public static void setCreditBalanceUpdated(Context context, boolean updated) {
		setBooleanProperty(context, CREDIT_BALANCE_UPDATED, updated);
	}

	public static ActiveInstallOffers getActiveInstallOffers(Context context) {
		return new ActiveInstallOffers(getPreferences(context).getString(ACTIVE_INSTALL_OFFERS, ""));
	}

	public static void saveActiveInstallOffers(Context context, ActiveInstallOffers offers) {
		getPreferences(context).edit().putString(ACTIVE_INSTALL_OFFERS, offers.encode()).commit();
	}

	/**
	 * The text of the last app control document downloaded, or null when there is none.
	 */
	public static String getLatestAppCtrlString(Context context) {
		File file = context.getFileStreamPath(LATEST_APPCTRL_FILE);
		try {
			return file.exists() ? convertStreamToString(new FileInputStream(file)) : null;
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error reading " + file, e);
			return null;
		}
	}

	//********* Locations, levels and expansions; remoteContext and expansionPackage are null for the game itself

	/**
	 * The highest location level bought, counted from 1; the first location comes with the game.
	 */
	public static int getLastLocationPurchased(Context context, Context remoteContext, String expansionPackage) {
		return getPreferences(context).getInt(LAST_LOCATION_PURCHASED + expansionPackage, 1);
	}

	public static void setLastLocationPurchased(Context context, String expansionPackage, int level) {
		getPreferences(context).edit().putInt(LAST_LOCATION_PURCHASED + expansionPackage, level).commit();
	}

	/**
	 * The highest location level that can be played: the last one bought.
	 */
	public static int getLastUnlockedLevel(Context context, Context remoteContext, String expansionPackage) {
		return getLastLocationPurchased(context, remoteContext, expansionPackage);
	}

	/**
	 * The number of locations, one leaderboard each.
	 */
	public static int getMaxLevel(Context remoteContext, String expansionPackage) {
		return AppIds.HEYZAP_LOCATION_LEADERBOARDS.length;
	}

	/**
	 * The name of the preferences file that keeps a game's (or expansion's) challenge state.
	 */
	public static String getLocationPreferences(String expansionPackage) {
		return expansionPackage != null ? LOCATION_PREFERENCES + ":" + expansionPackage : LOCATION_PREFERENCES;
	}

	/**
	 * Whether an expansion's data files were downloaded (to getRemoteData's folder) rather than
	 * shipped in its assets.
	 */
	public static boolean useAlternateRemoteAssets(Context remoteContext, String expansionPackage) {
		return remoteContext != null && getRemoteDataFolder(remoteContext, expansionPackage).isDirectory();
	}

	/**
	 * A downloaded data file of an expansion; null when it has none.
	 */
	public static InputStream getRemoteData(Context remoteContext, String expansionPackage, String fileName) throws IOException {
		File file = new File(getRemoteDataFolder(remoteContext, expansionPackage), fileName);
		return file.exists() ? new FileInputStream(file) : null;
	}

	private static File getRemoteDataFolder(Context remoteContext, String expansionPackage) {
		return new File(new File(remoteContext.getFilesDir(), REMOTE_DATA_DIRECTORY), expansionPackage);
	}

	/**
	 * A level data file on the SD card, which replaces the bundled one; null when there is none.
	 */
	public static File getSDCardLevelFile(Context context) {
		File file = new File(getAlririaDirectory(), LEVEL_DATA_FILE);
		return file.exists() ? file : null;
	}

	/**
	 * The app's folder on external storage, which outlives a reinstall.
	 */
	private static File getAlririaDirectory() {
		return new File(Environment.getExternalStorageDirectory(), ALRIRIA_DIRECTORY);
	}

	public static boolean showActionCredits(Context context, Context remoteContext, String expansionPackage) {
		return ActionCredits.isEnabled();
	}

	//********* Action Credits backup

	/**
	 * The backup saved on external storage, checked with the key that
	 * ActionCreditsSingleton.saveDatabaseBackup signs it with; null when there is none or its
	 * digest does not match.
	 */
	public static DBBackup loadDBBackup(Context context) {
		File file = new File(getAlririaDirectory(), BACKUP_FILE);
		try {
			if (!file.exists()) {
				return null;
			}
			String id = getAlririaPublicId(context);
			byte[] key = id != null ? (id + BACKUP_KEY_SUFFIX).getBytes("UTF-8") : null;
			return DBBackup.loadData(readStream(new FileInputStream(file)), key);
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error reading the backup", e);
			return null;
		}
	}

	public static void saveDBBackup(byte[] data, Context context) {
		if (data == null) {
			return;
		}
		File directory = getAlririaDirectory();
		directory.mkdirs();
		try {
			OutputStream out = new FileOutputStream(new File(directory, BACKUP_FILE));
			out.write(data);
			out.close();
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error writing the backup", e);
		}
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

	/**
	 * An app control document from its text; null when it is none.
	 */
	public static Document getAppCtrlDocument(String xml) {
		try {
			return xml != null ? parseXML(new ByteArrayInputStream(xml.getBytes("UTF-8"))) : null;
		} catch (Exception e) {
			Log.e(LOG_TAG, "Invalid AppCtrl document", e);
			return null;
		}
	}

	//********* Markets

	/**
	 * The store the app was installed from: amazon for the Amazon Appstore, otherwise google.
	 */
	public static String getMarket(Context context, Context remoteContext, String expansionPackage) {
		return AMAZON_INSTALLER.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()))
				? MARKET_AMAZON : MARKET_GOOGLE;
	}

	/**
	 * Opens a package's page in the store the app came from.
	 */
	public static void downloadPackage(String packageName, Activity activity, Context remoteContext, String expansionPackage) {
		String uri = MARKET_AMAZON.equals(getMarket(activity, remoteContext, expansionPackage))
				? "amzn://apps/android?p=" + packageName : "market://details?id=" + packageName;
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (Exception e) {
			Log.e(LOG_TAG, "No store for " + uri, e);
		}
	}

	/**
	 * Opens the store page of the expansion, or of the game itself.
	 */
	public static void updateApp(Activity activity, Context remoteContext, String expansionPackage) {
		downloadPackage(expansionPackage != null ? expansionPackage : activity.getPackageName(), activity, remoteContext, expansionPackage);
	}

	//********* Dialogs

	public static void displayMessage(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}

	public static void displayMessage(Context context, String title, String message) {
		displayMessage(context, title, message, null);
	}

	public static void displayMessage(Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", onClickListener).show();
	}

	/**
	 * OK calls the listener; Cancel only closes the message.
	 */
	public static void confirmMessage(Context context, String title, String message, DialogInterface.OnClickListener onOkListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", onOkListener).setNegativeButton("Cancel", null).show();
	}

	public static FishingPopup getFishingPopup(Activity activity, String title, String message) {
		return new FishingPopup(activity, title, message);
	}

	public static void displayFishingPopup(Activity activity, String title, String message) {
		getFishingPopup(activity, title, message).show();
	}

	public static void displayFishingMessagePopup(Activity activity, String title, String message) {
		new FishingPopup(activity, R.layout.fishing_message_popup, title, message).show();
	}

	public static FishingConfirmDialog getFishingConfirmDialog(Activity activity, String title, String message) {
		return new FishingConfirmDialog(activity, title, message);
	}

	public static ActionCreditsUpdateDialog getActionCreditsUpdateDialog(Context context, String updateText) {
		return new ActionCreditsUpdateDialog.Builder(context, updateText).create();
	}

	public static NeedActionCreditsDialog getNeedActionCreditsDialog(Activity activity, long creditsNeeded) {
		return new NeedActionCreditsDialog.Builder(activity, creditsNeeded).create();
	}

	public static NeedActionCreditsDialog getNeedPocketChangeDialog(Activity activity, long tokensNeeded) {
		return new NeedActionCreditsDialog.Builder(activity, tokensNeeded, true).create();
	}

	public static UpgradePromptDialog getUpgradePromptDialog(Activity activity, String title, String text) {
		return new UpgradePromptDialog.Builder(activity, title, text).create();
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

	/**
	 * A GET whose answer is not read. The system property ping.url names another host (scheme,
	 * host and port) to send pings to, with their path and query unchanged.
	 */
	public static void pingUrl(String url) {
		String pingHost = System.getProperty("ping.url");
		if (pingHost != null) {
			Uri uri = Uri.parse(url);
			url = pingHost + uri.getEncodedPath() + (uri.getEncodedQuery() != null ? "?" + uri.getEncodedQuery() : "");
		}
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
