/*
 * Drives the "Get More" then "Free Action Credits" path three times, reading the screen each time:
 * first with offers served, then with the wallet service set to offer none, then with it set to
 * fail. restart() comes after each setting change, so the app's next visit to the offer screen
 * sees the new setting. In the middle it also parses an offer response directly.
 */
package com.alriria.aarki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alriria.FishingTestCase;
import com.alriria.Screen;

import org.junit.Test;

public class AarkiOffersTest extends FishingTestCase {

	@Test
	public void offersArriveAsMenuItemsOrTheirAbsenceIsSaid() throws Exception {
		tap("Get More");
		tap("Free Action Credits");
		Screen.waitFor(() -> screen().contains("Puzzle Quest"));
		assertTrue(screen().contains("Tap Tap Farm"));
		assertTrue(screen().contains("Earn 50 Action Credits Free!"));
		assertTrue(screen().contains("Try Tap Tap Farm"));
		String offer = "\"ad_copy\":\"Play it.\",\"reward\":\"5\",\"payout\":1,\"install\":true,\"offer_type\":\"install\",\"purchase\":false,\"url\":\"u\",\"image_url\":\"i\"";
		// Both entries share the same fields, and only the second has a "name"; the assertion
		// requires that exactly one offer comes out of the two.
		assertEquals(1, new AarkiOfferResponse("[{" + offer + "},{\"name\":\"Named\"," + offer + "}]").getAarkiOfferList().size());

		aarki.setOffersAvailable(false);
		restart();
		tap("Get More");
		tap("Free Action Credits");
		Screen.waitFor(() -> screen().contains("No Offers Available"));
		tap("OK");
		assertTrue(screen().contains("Get Action Credits"));

		// The offers-available flag set above is not reset, so this run has no offers and a
		// failing service at once; the expected screen is the connection error.
		aarki.setFailing(true);
		restart();
		tap("Get More");
		tap("Free Action Credits");
		Screen.waitFor(() -> screen().contains("Bad Connection"));
		assertTrue(screen().contains("Bad Connection"));
	}
}
