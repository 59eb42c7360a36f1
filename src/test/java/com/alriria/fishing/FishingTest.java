package com.alriria.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alriria.FishingTestCase;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.junit.Test;

import java.util.List;

public class FishingTest extends FishingTestCase {

	@Test
	public void theLauncherIsFishingAndItsOptionsItemOpensTheOptionsScreen() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Fishing.class.getName(), launch.getComponent().getClassName());
		assertTrue(screen().contains("Store"));

		shadowOf(fishing).clickMenuItem(1);
		assertEquals(OptionsScreen.class.getName(),
				shadowOf(fishing).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void analyticsEventsReachTheTracker() {
		fishing.recordAnalytics("Out of Memory", "ImageBackground", "phone");
		List<String> events = GoogleAnalyticsTracker.getInstance().getEvents();
		assertEquals("Out of Memory / ImageBackground / phone / 0", events.get(events.size() - 1));
	}
}
