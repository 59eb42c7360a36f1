package com.alriria.display.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Static entry points for messages shown once. Each code's viewed flag is kept in the private
 * SharedPreferences file OneTimeMessagesViewed, keyed by message code.
 */
public class OneTimeMessage {
	
	private static final String LOG_TAG = "OneTimeMessage";
	
	//Key codes for messages that are shown only once.
	
    public static final String ACTION_CREDITS_INTRO_MESSAGE = "action_credits_intro";
	
    public static final String CHUM_GIFT_MESSAGE = "chum_gift";

	
	//Shared Prefs key
	private static final String ONE_TIME_MESSAGES_VIEWED = "OneTimeMessagesViewed";
	
	public static final String ONE_TIME_MESSAGE_FILE = "game_data/one_time_messages.xml";


	public static void initialize(Context context) {
		Log.i(LOG_TAG, "initialize");
		OneTimeMessageSingleton.initialize(context);
	}

	public static void setMessageViewed(Context context, String messageCode, boolean viewed) {
		SharedPreferences settings = context.getSharedPreferences(ONE_TIME_MESSAGES_VIEWED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(messageCode, viewed);
		// commit writes synchronously, so the flag is stored before this returns.
		editor.commit();
	}

	public static boolean showMessage(Context context, String messageCode) {
		return showMessage(context, messageCode, null);
	}
	
	/**
	 * Displays the one-time message with the specified code.
	 * 
	 * @param messageCode Code of the one-time message to show.
	 * @return True if a popup was shown.
	 */
	
	public static boolean showMessage(Context context, String messageCode, OneTimeMessageListener messageListener) {
		Log.i(LOG_TAG, "showMessage: " + messageCode);
		OneTimeMessageSingleton instance = OneTimeMessageSingleton.getInstance(context);
		// Returns false when no singleton instance is available.
		return instance != null ? instance.showMessage(context, messageCode, messageListener) : false;
	}
	
	public static boolean wasMessageViewed(Context context, String messageCode) {
		SharedPreferences settings = context.getSharedPreferences(ONE_TIME_MESSAGES_VIEWED, Context.MODE_PRIVATE);
		// Codes never recorded count as not viewed.
		return settings.getBoolean(messageCode, false);
	}
}
