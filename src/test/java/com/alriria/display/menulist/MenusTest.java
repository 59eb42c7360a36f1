/*
 * Robolectric tests that drive the game's menus through helpers inherited from FishingTestCase,
 * tapping rows and buttons by their visible text. Each test then checks the resulting screen
 * texts, the Action Credit balance, stored preferences or the intents the activity started.
 * Credits are granted directly through ActionCredits, so purchases can be tested without any
 * store.
 */
package com.alriria.display.menulist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.SeekBar;

import com.alriria.FishingTestCase;
import com.alriria.Screen;
import com.alriria.actioncredits.ActionCredits;
import com.alriria.appcontrol.AppControl;
import com.alriria.fishingfull.R;
import com.alriria.util.AppSettings;
import com.alriria.util.Util;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class MenusTest extends FishingTestCase {

	/**
	 * Records the credits as a gift transaction under a fresh id, then refreshes the menu's
	 * balance so the next tap sees the new amount.
	 */
	private void giveCredits(long credits) {
		ActionCredits.addCredits("Test Credits", ActionCredits.RECEIVE_GIFT_TRANS_TYPE, Util.generateUniqueId(), credits);
		menus().updateCreditBalance();
	}

	/** The menu's title, under any dialog. */
	private String title() {
		// Reads text 0 of the activity's own decor view, and dialogs draw in windows of their own.
		return Screen.texts(fishing.getWindow().getDecorView()).get(0);
	}

	/**
	 * Waits for the completion text, so callers can assert on the completion dialog as soon as
	 * this returns.
	 */
	private void confirmPurchase() throws InterruptedException {
		tap("Yes");
		Screen.waitFor(() -> screen().contains("Purchase Complete"));
	}

	@Test
	public void backAndContinueNavigateTheMenus() {
		assertEquals("Fishing", title());
		assertTrue(screen().containsAll(Arrays.asList("Tap a row to open it.", "Get more Action Credits with the button above.", "Back leaves the game.")));
		tap("Store");
		assertEquals("Store", title());
		List<String> texts = screen();
		assertTrue(texts.contains("Next Location"));
		// indexOf equal to lastIndexOf means the row text occurs at most once; both are -1 if it
		// is absent.
		assertEquals(texts.indexOf("Buy Action Credits"), texts.lastIndexOf("Buy Action Credits"));
		// The Store list holds exactly five rows.
		assertEquals(5, ((android.widget.ListView) fishing.findViewById(R.id.menuList)).getAdapter().getCount());
		fishing.onBackPressed();
		// Lets the posted UI work run before the title is read.
		Screen.idle();
		assertEquals("Fishing", title());

		tap("Round Summary");
		assertEquals("End of Round 1", title());
		tap("Continue");
		assertEquals("Daily Challenges", title());
		// The menu id shows that this Daily Challenges screen is the end-of-round one, not the
		// main-menu row.
		assertEquals("eor_credit_challenges", menus().getCurrentMenuId());
		tap("OK");
		tap("OK");
		tap("Continue");
		assertEquals("Use Action Credits", title());
		// The in-menu Back button steps back one menu, just as the system back does below.
		tap("Back");
		assertEquals("Daily Challenges", title());
		fishing.onBackPressed();
		assertEquals("End of Round 1", title());
		fishing.onBackPressed();
		assertEquals("Fishing", title());
		fishing.onBackPressed();
		// Back on the main menu finishes the activity instead of opening another menu.
		assertTrue(fishing.isFinishing());
	}

	@Test
	public void buyingAnItemChargesItOrAsksForMoreCredits() throws Exception {
		tap("Store");
		tap("Chum (5 Buckets)");
		// With no credits granted yet, the row gives the shortfall instead of a confirmation.
		assertTrue(screen().contains("You need 200 more Action Credits to purchase this."));
		tap("Get More");
		assertEquals("Get Action Credits", title());

		fishing.onBackPressed();
		Screen.idle();
		// 2000 credits less the 1500 rod price leaves the 500 checked after the purchase.
		giveCredits(2000);
		tap("Fishing Rods");
		assertEquals("Fishing Rods", title());
		tap("Shadowcaster Rod");
		assertTrue(screen().contains("Purchase Shadowcaster Rod for 1500 Action Credits?"));
		confirmPurchase();
		assertTrue(screen().contains("Shadowcaster Rod purchased for 1500 Action Credits"));
		assertEquals(500, ActionCredits.getCreditBalance());
		// Buying a rod also makes it the current rod in shared preferences.
		assertEquals("rod_shadowcaster", context.getSharedPreferences(AppSettings.PREFERENCES_NAME, 0).getString(AppSettings.CURRENT_ROD, null));
		tap("OK");
		assertTrue(screen().contains("Purchased"));
		tap("Shadowcaster Rod");
		// A second tap on an owned item gives a notice and does not charge again, so the balance
		// stays 500.
		assertTrue(screen().contains("You have already purchased this item."));
		assertEquals(500, ActionCredits.getCreditBalance());
	}

	@Test
	public void theNextLocationIsPreviewedAndBoughtUntilNoneIsLeft() throws Exception {
		// 600 credits less the 500 cost of Thunder Cove leaves the 100 checked below.
		giveCredits(600);
		tap("Store");
		tap("Next Location");
		assertTrue(screen().contains("Thunder Cove"));
		assertTrue(screen().contains("Cost: 500 Action Credits"));
		tap("Thunder Cove");
		confirmPurchase();
		assertEquals(2, Util.getLastLocationPurchased(context, null, null));
		assertEquals(100, ActionCredits.getCreditBalance());

		// Marking location 10 as last purchased leaves Next Location with nothing to offer.
		Util.setLastLocationPurchased(context, null, 10);
		tap("OK");
		tap("Next Location");
		assertTrue(screen().contains("No More Locations"));
	}

	@Test
	public void anInstallOfferIsCompletedOnResume() {
		tap("Get More");
		tap("Free Action Credits");
		tap("Try Tap Tap Farm");
		// Tapping the offer opens its market listing.
		Intent link = shadowOf(fishing).getNextStartedActivity();
		assertEquals("market://details?id=com.example.taptapfarm", link.getDataString());

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.taptapfarm";
		// Installs the offered package in Robolectric's package manager; the pause and resume that
		// follow let the game see it and pay 250.
		shadowOf(context.getPackageManager()).installPackage(installed);
		controller.pause().resume();
		Screen.idle();
		assertEquals(250, ActionCredits.getCreditBalance());
		assertTrue(screen().contains("You just received 250 Action Credits!"));
		assertTrue(ActionCredits.isOfferComplete("install_taptap_farm"));

		Screen.topDialog(fishing).dismiss();
		controller.pause().resume();
		// A further resume pays nothing more, so the offer is rewarded once.
		assertEquals(250, ActionCredits.getCreditBalance());
	}

	@Test
	public void dailyChallengesShowTheirRewardsAndACompletedOne() {
		tap("Daily Challenges");
		assertTrue(screen().contains("Reward: 50 Action Credits"));
		tap("Catch a Fish");
		assertTrue(screen().contains("Complete this challenge in the game to win 50 Action Credits! Each challenge will be rewarded only once per day."));
		tap("OK");

		AppControl.completeChallenge(AppControl.getChallenges().getChallenge("catch_a_fish"));
		// updateMenuItemList rebuilds the rows, so the completed state becomes visible.
		menus().updateMenuItemList();
		Screen.idle();
		assertTrue(screen().contains("Challenge Completed!"));
		tap("Catch a Fish");
		assertTrue(screen().contains("Challenge Completed"));
	}

	@Test
	public void aRodChangeIsStored() {
		tap("Change Fishing Rod");
		// A rod that has not been bought is not offered in the change list.
		assertFalse(screen().contains("Shadowcaster Rod"));
		tap("Basic Rod");
		assertTrue(screen().contains("Change your rod to the Basic Rod?"));
		tap("Yes");
		assertTrue(screen().contains("Your rod has been changed to the Basic Rod"));
		assertEquals("rod_basic", context.getSharedPreferences(AppSettings.PREFERENCES_NAME, 0).getString(AppSettings.CURRENT_ROD, null));
	}

	@Test
	public void anItemOfANewerVersionPromptsForTheUpgrade() {
		tap("Tournaments");
		// This row needs a newer app version, so it offers Upgrade, which opens this app's own
		// market listing.
		assertTrue(screen().contains("Upgrade"));
		tap("Upgrade");
		assertEquals("market://details?id=" + context.getPackageName(), shadowOf(fishing).getNextStartedActivity().getDataString());
	}

	@Test
	public void switchingPurchasesOrOffersOffShowsADisabledNotice() {
		Util.setBooleanProperty(context, "InAppPurchases", false);
		Util.setBooleanProperty(context, "OfferWall", false);
		tap("Get More");
		tap("Buy Action Credits");
		assertTrue(screen().stream().anyMatch(text -> text.startsWith("In-App Purchases have been disabled.")));
		tap("OK");
		tap("Free Action Credits");
		assertTrue(screen().stream().anyMatch(text -> text.startsWith("Action Credit Offers have been disabled.")));
		// The disabled notices leave the player on the Get Action Credits menu.
		assertEquals("Get Action Credits", title());
	}

	@Test
	public void theContinueChainEndsWithAFullPageAdAndThenTheHost() {
		tap("Round Summary");
		tap("Continue");
		tap("OK");
		tap("OK");
		tap("Continue");
		tap("Continue");
		assertTrue(menus().isFullPageAd());
		// Clicking the full-page ad's background opens the advertised game's market listing.
		fishing.findViewById(R.id.backgroundImage).performClick();
		assertEquals("market://details?id=com.alriria.dinofishingfull", shadowOf(fishing).getNextStartedActivity().getDataString());
		tap("Continue");
		// Continue on the ad ends the chain, and the host logs the menu it continued from.
		assertEquals("Continue from menu: full_page_bsf_ad", lastLog("Fishing"));
	}

	@Test
	public void theEndOfRoundRowAndTheDifficultySlider() {
		tap("Round Summary");
		assertTrue(screen().contains("Round Earnings:"));
		assertTrue(screen().contains("Earn $1000 in 5 rounds to advance."));
		assertTrue(screen().contains("Difficulty: Normal"));
		((SeekBar) fishing.findViewById(R.id.difficultySlider)).setProgress(5);
		// Moving the slider to 5 relabels it and also stores level 5 in the game info of the
		// summary row, adapter item 0.
		assertTrue(screen().contains("Difficulty: Very Hard"));
		EndOfRoundSummaryData row = (EndOfRoundSummaryData) ((android.widget.ListView) fishing.findViewById(R.id.menuList)).getAdapter().getItem(0);
		assertEquals(5, row.getGameInfo().getDifficultyLevel());
	}

	@Test
	public void linksOpenTheBrowserAndPingUrlsAreRequested() throws Exception {
		tap("Fishing Tips");
		Intent link = shadowOf(fishing).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://www.alriria.com/fishing/tips", link.getDataString());

		Screen.waitFor(() -> !appServer.getPings().isEmpty());
		assertEquals("/fishing/ping {item=fishing_tips}", appServer.getPings().get(0));
	}
}
