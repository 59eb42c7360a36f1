package com.alriria.actioncredits.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.alriria.FishingTestCase;
import com.alriria.Screen;
import com.alriria.actioncredits.ActionCredits;
import com.alriria.fishing.Fishing;
import com.alriria.fishing.PocketChangeConfirmDialog;
import com.alriria.fishing.PocketChangeDialog;
import com.alriria.fishing.PocketChangeFreeTokensDialog;
import com.alriria.fishing.PocketChangeInfoDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class DialogsTest extends FishingTestCase {

	private List<String> show(Dialog dialog) {
		dialog.show();
		Screen.idle();
		return screen();
	}

	@Test
	public void theIntroShowsOnceAndItsCloseGivesTheGiftOnce() {
		tap("Round Summary");
		tap("Continue");
		assertTrue(screen().contains("Action Credits buy new locations, rods, chum and repellent. Complete the daily challenges to earn more. Close this message to collect your gift of 2000 Action Credits."));
		tap("OK");
		assertEquals(2000, ActionCredits.getCreditBalance());
		assertTrue(screen().contains("You received 2000 Action Credits for purchasing Big Sport Fishing!"));
		tap("OK");

		tap("Back");
		tap("Continue");
		assertNull(Screen.topDialog());
		assertEquals(2000, ActionCredits.getCreditBalance());
	}

	@Test
	public void theConfigsGiftShowsAtStart() throws Exception {
		controller.pause().stop().destroy();
		newProcess();
		controller = Robolectric.buildActivity(Fishing.class).setup();
		fishing = controller.get();
		List<String> texts = Screen.texts(Screen.topDialog().getWindow().getDecorView());
		assertTrue(texts.contains("Welcome Back!"));
		assertTrue(texts.contains("Visit the store: 1500 Action Credits buy your next rod."));
		assertTrue(texts.contains("Thanks!"));
	}

	@Test
	public void theDialogsWithNoOpenerShowWhatTheyCompute() {
		ActionCredits.addCredits("Gift", ActionCredits.RECEIVE_GIFT_TRANS_TYPE, "gift_1", 700);

		List<String> texts = show(new ActionCreditsDialog.Builder(fishing).create());
		assertTrue(texts.contains("Thunder Cove"));
		assertTrue(texts.contains("500 Action Credits"));
		assertTrue(texts.contains("700"));
		ActionCreditsDialog locationDialog = (ActionCreditsDialog) Screen.topDialog();
		tap("Buy");
		assertEquals(500, locationDialog.getLocationCost());

		texts = show(new ActionCreditsConfirmDialog.Builder(fishing).create());
		assertTrue(texts.contains("Action Credits: 700"));
		assertTrue(texts.contains("Location Cost: 500"));
		assertTrue(texts.contains("Credits Needed: -200"));
		tap("OK");

		assertTrue(show(new ActionCreditsInfoDialog.Builder(fishing).create()).contains("OK"));
		tap("OK");

		texts = show(new OutOfItemDialog.Builder(fishing, "Out of Chum", "Buy more chum in the store.", "icon_chum_128").create());
		assertTrue(texts.contains("Out of Chum"));
		assertTrue(texts.contains("Buy more chum in the store."));
		tap("Cancel");

		texts = show(new PocketChangeDialog.Builder(fishing).create());
		assertTrue(texts.contains("Thunder Cove"));
		assertTrue(texts.contains("500 Tokens"));
		PocketChangeDialog tokenDialog = (PocketChangeDialog) Screen.topDialog();
		tap("Buy");
		assertEquals(500, tokenDialog.getLocationCost());

		texts = show(new PocketChangeConfirmDialog.Builder(fishing).create());
		assertTrue(texts.contains("Location Cost: 500"));
		assertTrue(texts.contains("Tokens Needed: 500"));
		tap("OK");

		assertTrue(show(new PocketChangeInfoDialog.Builder(fishing).create()).contains("Pocket Change"));
		tap("OK");
		assertTrue(show(new PocketChangeFreeTokensDialog.Builder(fishing).create()).contains("Free Tokens"));
		tap("OK");
	}
}
