/*
 * Shows in-game help messages one at a time, looking each up by id in a help set loaded at
 * construction and keeping a shown message up for about two seconds before a queued one replaces
 * it. showHelpMessage either displays a message at once or queues it and posts a delayed
 * checkMessageQueue, which calls hideCurrentMessage; that clears the visible state and shows the
 * next queued message. The visible message and its timestamp are shared by these paths, and a null
 * message or a zero timestamp means nothing is showing. Calls into the game object are posted to
 * its display handler rather than made inline.
 */
package com.alriria.fishing.help;

import android.os.Handler;
import android.util.Log;

import com.alriria.fishing.Fishing;
import com.alriria.util.Util;

import java.util.LinkedList;
import java.util.Queue;

public class HelpController {
	/**
	 * Minimum time in milliseconds a message stays up before a queued message may replace it.
	 */
	private static final long MIN_MESSAGE_DISPLAY_TIME = 2000L;
	private static final String LOG_TAG = "HelpController";
	private Fishing fishing;
	private Handler displayHandler;
	private InGameHelp inGameHelp;
	private HelpMessage visibleMessage;
	private long visibleMessageDisplayTime = 0L;
	/**
	 * First-in-first-out queue of messages waiting to be shown; the same message can be queued
	 * more than once.
	 */
	private Queue<HelpMessage> helpMessageQueue = new LinkedList<HelpMessage>();
	
	
	public HelpController(Fishing fishing) {
		this.fishing = fishing;
		inGameHelp = Util.loadInGameHelp(fishing);
		displayHandler = fishing.getDisplayHandler();
	}

	
	private void checkMessageQueue() {
		Log.i(LOG_TAG, "Check Message Queue");
		long timeElapsed = getTimeSinceLastMessageDisplayed();
		Log.i(LOG_TAG, "Time Elapsed: " + timeElapsed);
		if (!helpMessageQueue.isEmpty()) {
			// Lets the check pass up to 100 ms early, so with the 2000 ms minimum any elapsed time
			// of 1900 ms or more hides the current message and advances the queue.
			if (timeElapsed >= MIN_MESSAGE_DISPLAY_TIME - 100L) {
				hideCurrentMessage();
			}
		}
	}
	
	
	private void displayMessage(final HelpMessage helpMessage) {
		Log.i(LOG_TAG, "Display Help Message");
		visibleMessage = helpMessage;
		visibleMessageDisplayTime = Util.getCurrentTimestamp();
		displayHandler.post(new Runnable() { 
			public void run() {
				fishing.displayHelpMessage(helpMessage);
			} 
		});
		// A follow-up check is scheduled only while messages wait, so a message shown with an
		// empty queue stays up until something hides it.
		if (!helpMessageQueue.isEmpty()) {
			Log.i(LOG_TAG, "Post Delayed: " + MIN_MESSAGE_DISPLAY_TIME);
			displayHandler.postDelayed(new Runnable() { 
				public void run() {
					Log.i(LOG_TAG, "Delayed Check Message Queue 2");
					checkMessageQueue();
				} 
			}, MIN_MESSAGE_DISPLAY_TIME);
		}
	}
	
	
	private void showNextMessage() {
		if (!helpMessageQueue.isEmpty()) {
			Log.i(LOG_TAG, "showNextMessage");
			displayMessage(helpMessageQueue.remove());
		}
	}
	
	
	public void clearMessageQueue() {
		helpMessageQueue.clear();
		visibleMessage = null;
	}
	
	
	public HelpMessage getHelpMessage(String id) {
		return inGameHelp.getHelpMessage(id);
	}
	
	
	public long getTimeSinceLastMessageDisplayed() {
		long timeElapsed;
		// Gives -1 when nothing is showing, which showHelpMessage treats as free to display at
		// once.
		if (visibleMessage == null || visibleMessageDisplayTime == 0L) {
			timeElapsed = -1L;
		} else {
			timeElapsed = Util.getCurrentTimestamp() - visibleMessageDisplayTime;
		}
		return timeElapsed;
	}
	
	
	public boolean hideAllMessages() {
		boolean result;
		if (visibleMessage == null && helpMessageQueue.isEmpty()) {
			result = false;
		} else {
			Log.i(LOG_TAG, "Hide all help messages");
			// The queue is cleared first so that hideCurrentMessage finds no next message to show
			// and its posted runnable hides the view.
			clearMessageQueue();
			hideCurrentMessage();
			result = true;
		}
		return result;
	}
	
	
	public void hideCurrentMessage() {
		Log.i(LOG_TAG, "hideCurrentMessage");
		// Hide the Message
		visibleMessage = null;
		visibleMessageDisplayTime = 0L;
		displayHandler.post(new Runnable() { 
			public void run() {
				// The queue is tested when the runnable runs, and any display posted by
				// showNextMessage below runs after this runnable.
				if (helpMessageQueue.isEmpty()) {
					fishing.hideHelpMessage();
				}
			} 
		});
		// Check for More Messages
		showNextMessage();
	}
	
	
	public void hideMessage(HelpMessage helpMessage) {
		if (helpMessage != null) {
			Log.i(LOG_TAG, "hideMessage: " + helpMessage.getId());
			// Compared by reference; lookups by id return the same instance stored in the help
			// set's map.
			if (helpMessage == visibleMessage) {
				hideCurrentMessage();
			}
		}
	}
	
	
	public void hideMessage(final HelpMessage helpMessage, long delay) {
		displayHandler.postDelayed(new Runnable() { 
			public void run() {
				hideMessage(helpMessage);
			} 
		}, delay);
	}
	
	
	public void hideMessage(String id) {
		HelpMessage helpMessage = getHelpMessage(id);
		if (helpMessage != null) {
			hideMessage(helpMessage);
		}
	}
	
	
	public void hideMessage(String id, int delay) {
		HelpMessage helpMessage = getHelpMessage(id);
		if (helpMessage != null) {
			hideMessage(helpMessage, delay);
		}
	}
	
	
	public boolean isMessageInQueue(String id) {
		boolean result;
		HelpMessage helpMessage = getHelpMessage(id);
		if (helpMessage != null) {
			if (visibleMessage == helpMessage) {
				result = true;
			} else {
				result = helpMessageQueue.contains(helpMessage);
			}
		} else {
			result = false;
		}
		return result;
	}
	
	
	public void removeMessage(HelpMessage helpMessage) {
		helpMessageQueue.remove(helpMessage);
	}
	
	
	public void removeMessage(String id) {
		HelpMessage helpMessage = getHelpMessage(id);
		if (helpMessage != null) {
			hideMessage(helpMessage);
			helpMessageQueue.remove(helpMessage);
		}
	}
	
	
	/**
	 * Returns true when the message is shown, queued or already visible, and false for an unknown
	 * id or for a message that is neither forced nor marked showAlways.
	 */
	public boolean showHelpMessage(final String id, boolean force) {
		boolean result = false;
		Log.i(LOG_TAG, "showHelpMessage: " + id);
		HelpMessage helpMessage = getHelpMessage(id);
		if (helpMessage != null && helpMessage != visibleMessage) {
			Log.i(LOG_TAG, "Found Message: " + id);
			if (force || helpMessage.showAlways()) {
				long timeElapsed = getTimeSinceLastMessageDisplayed();
				Log.i(LOG_TAG, "Time Elapsed: " + timeElapsed);
				// Example: with nothing showing, the elapsed time is -1 and the message displays
				// at once. With a message up for 500 ms, this one is queued and a check is
				// scheduled 1500 ms later. With a message up for 2500 ms, it is replaced directly.
				if ((helpMessageQueue.isEmpty() && visibleMessage == null) || timeElapsed < 0L || timeElapsed >= MIN_MESSAGE_DISPLAY_TIME) {
					displayMessage(helpMessage);
				} else {
					Log.i(LOG_TAG, "Add To Queue: " + id);
					helpMessageQueue.add(helpMessage);
					final long delayTime = MIN_MESSAGE_DISPLAY_TIME - timeElapsed;
					Log.i(LOG_TAG, "Time Elapsed: " + timeElapsed + ", Time Delay: " + delayTime);
					Log.i(LOG_TAG, "Post Delayed: " + delayTime);
					displayHandler.postDelayed(new Runnable() { 
						public void run() {
							Log.i(LOG_TAG, "Delayed Check Message Queue");
							checkMessageQueue();
						} 
					}, delayTime);
				}
				result = true;
			} else {
				Log.i(LOG_TAG, "Help Message Not Shown: " + id);
			}
		} else if (helpMessage != null && helpMessage == visibleMessage) {
			result = true;
		}
		return result;
	}
}
