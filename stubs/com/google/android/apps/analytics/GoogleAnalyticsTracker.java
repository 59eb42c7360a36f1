package com.google.android.apps.analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the tracker of the Google Analytics SDK for Android v1, which no registry serves:
 * it sends nothing, but keeps each event it is given and prints it, so that a test or the start
 * can see it.
 */
public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	private final List<String> events = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		String event = category + " / " + action + " / " + label + " / " + value;
		events.add(event);
		System.out.println("[analytics] " + event);
	}

	/** The events tracked so far, oldest first. */
	public synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}
}
