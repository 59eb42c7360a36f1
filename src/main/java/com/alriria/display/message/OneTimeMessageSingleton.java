/*
 * Loads a set of one-time messages from an XML asset once per process and shows each one as a
 * dialog only if it has not been viewed before. The shared instance is created lazily by
 * getInstance or initialize. Its constructor reads the asset through loadOneTimeMessages and the
 * parse overloads, which go from input stream to DOM document to root element. showMessage looks
 * up a message by ID, builds and shows its dialog, and records it as viewed. The action credits
 * intro message also gets a dismiss hook that may grant credits.
 */
package com.alriria.display.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.util.Log;

import com.alriria.actioncredits.ActionCredits;
import com.alriria.actioncredits.display.ActionCreditsUpdateDialog;
import com.alriria.appcontrol.AppControl;
import com.alriria.fishing.Fishing;
import com.alriria.util.Util;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class OneTimeMessageSingleton {
	private static final String LOG_TAG = "OneTimeMessageSingleton";
	private static final String ONE_TIME_MESSAGES_VIEWED = "OneTimeMessagesViewed";

	/**
	 * Stays null until initialize runs; after that, further initialize calls leave it unchanged.
	 */
	private static OneTimeMessageSingleton otmInstance;
	/**
	 * Null when the asset could not be read or parsed, in which case showMessage always returns
	 * false.
	 */
	private OneTimeMessages oneTimeMessages;

	public OneTimeMessageSingleton(Context context) {
		Context applicationContext = context.getApplicationContext();

		oneTimeMessages = loadOneTimeMessages(applicationContext);
	}

	public static OneTimeMessageSingleton getInstance(Context context) {
		if (otmInstance == null)
			initialize(context);
		return otmInstance;
	}

	public static void initialize(Context context) {
		if (otmInstance == null)
			otmInstance = new OneTimeMessageSingleton(context);
	}

	/**
	 * The sound and update dialog appear only when the context is a Fishing activity and
	 * ActionCredits.giveFVGift reports success; any other message ID does nothing here.
	 */
	private void onMessageDismiss(Context context, String messageID) {
		// message specific actions on dismiss
		if (messageID.equals("action_credits_intro")) {
			if (context != null && context instanceof Fishing) {
				Fishing fish = (Fishing) context;

				if (ActionCredits.giveFVGift(1800)) {
					fish.recordAnalytics("Action Credits", "AC Metrics",
							"AC Gifted", 2000);

					fish.recordAnalytics("Client Group Metrics",
							AppControl.getClientGroupName(), "AC Gifted", 2000);

					ActionCreditsUpdateDialog actionCreditsUpdateDialog = Util
							.getActionCreditsUpdateDialog(
									fish,
									"You received 2000 Action Credits for purchasing Big Sport Fishing!");

					fish.playKachingSound();
					actionCreditsUpdateDialog.show();
				}
			}
		}
	}

	private static OneTimeMessages parse(InputStream inStream) {
		try {
			Document doc = Util.parseXML(inStream);

			return parse(doc);
		} catch (IOException e) {
			Log.e(LOG_TAG, "IO Exception Parsing OneTimeMessage Data", e);
		} catch (SAXException e) {
			Log.e(LOG_TAG, "SAX Exception Parsing OneTimeMessage Data", e);
		}

		return null;
	}

	public static OneTimeMessages parse(Document doc) {
		if (doc != null) {
			Element docElem = doc.getDocumentElement();
			return parse(docElem);
		}
		return null;
	}

	/**
	 * Any root whose tag is not OneTimeMessages.ELEMENT_NAME yields null rather than an empty
	 * message set.
	 */
	private static OneTimeMessages parse(Element root) {
		if (root != null
				&& root.getNodeName().equals(OneTimeMessages.ELEMENT_NAME)) {
			return new OneTimeMessages(root);
		}
		return null;
	}

	public OneTimeMessages loadOneTimeMessages(Context context) {
		AssetManager assets = context.getAssets();
		InputStream stream;
		try {
			stream = assets.open("game_data/one_time_messages.xml");
			if (stream != null) {
				OneTimeMessages messages = parse(stream);
				stream.close();
				return messages;
			}
		} catch (IOException e) {
			Log.e("Util", "Error Loading OneTimeMessage Data: ", e);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception parsing OneTimeMessages", e);
		}

		return null;
	}

	/**
	 * Returns true when an unviewed message with this ID exists, even if the builder produced no
	 * dialog. Returns false when messages are not loaded, the context is null, the message was
	 * already viewed, the ID is unknown, or an exception or out-of-memory error is caught.
	 */
	public boolean showMessage(final Context context, final String messageID,
			OneTimeMessageListener listener) {
		try {
			if (oneTimeMessages != null && context != null) {
				if (!OneTimeMessage.wasMessageViewed(context, messageID)) {
					final OneTimeMessageNode oneTime = oneTimeMessages
							.getOneTimeMessage(messageID);
					if (oneTime != null) {
						OneTimeMessageDialog dialog = new OneTimeMessageDialog.Builder(
								context, oneTime, listener).create();
						if (dialog != null) {
							// additional message specific setup
							if (messageID.equals("action_credits_intro")) {
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										onMessageDismiss(context, messageID);
									}
								});
							}
							dialog.show();

							// The message is marked viewed only after show returns, so a failure
							// while showing leaves it eligible to appear again.
							OneTimeMessage.setMessageViewed(context, messageID,
									true);
						}

						return true;
					}
				}
			}
		} catch (OutOfMemoryError e) {
			Log.e(LOG_TAG, "Out of Memory displaying One Time Message:", e);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception displaying One Time Message", e);
		}

		return false;
	}
}
