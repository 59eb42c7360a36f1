/*
 * Robolectric tests of the Fishing activity itself: it is the launcher entry, its options menu
 * opens OptionsScreen, it shows a wallet gain made while it was stopped, and it passes analytics
 * events on to the tracker.
 */
package com.alriria.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alriria.FishingTestCase;
import com.alriria.Screen;
import com.alriria.actioncredits.ActionCredits;
import com.alriria.fishingfull.R;
import com.alriria.util.Util;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.junit.Test;

import java.util.List;

public class FishingTest extends FishingTestCase {

	@Test
	public void theLauncherIsFishingAndItsOptionsItemOpensTheOptionsScreen() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Fishing.class.getName(), launch.getComponent().getClassName());
		assertTrue(screen().contains("Store"));

		// Robolectric's clickMenuItem takes the options item's id, here 1.
		shadowOf(fishing).clickMenuItem(1);
		assertEquals(OptionsScreen.class.getName(),
				shadowOf(fishing).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWalletGainMadeWhileTheGameIsAwayIsShownWhenItComesBack() throws Exception {
		// Waits for the first balance check so that the gain below comes after it.
		Screen.waitFor(() -> Util.creditBalanceUpdated(context));
		assertEquals(0, ActionCredits.getCreditBalance());
		controller.pause().stop();
		// The gain is posted to the wallet server while the activity is stopped; restarting it
		// must fetch the gain, announce it and show 300.
		Util.postHttpsString(System.getProperty("aarki.url"), "user/balance/add.json", "user_id=" + walletUser(context) + "&amount=300");
		controller.restart().resume();
		Screen.waitFor(() -> screen().contains("You just received 300 Action Credits!"));
		assertTrue(screen().contains("You just received 300 Action Credits!"));
		assertEquals("300", ((TextView) fishing.findViewById(R.id.actionCreditsBalance)).getText().toString());
	}

	@Test
	public void analyticsEventsReachTheTracker() {
		fishing.recordAnalytics("Out of Memory", "ImageBackground", "phone");
		List<String> events = GoogleAnalyticsTracker.getInstance().getEvents();
		// Events are read as category, action, label and value; the value here is 0.
		assertEquals("Out of Memory / ImageBackground / phone / 0", events.get(events.size() - 1));
	}
}
