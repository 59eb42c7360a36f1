/*
 * Checks the Action Credits and Pocket Change dialogs inside the running fishing screen by reading
 * their visible texts. It covers the first-run intro with its one-time gift of 2000, the gift
 * dialog from the config shown at start, and each dialog built straight from its Builder together
 * with the values it computes. The intro's measured width is also compared with the confirm
 * dialog's.
 */
package com.alriria.actioncredits.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.alriria.FishingTestCase;
import com.alriria.Screen;
import com.alriria.actioncredits.ActionCredits;
import com.alriria.fishing.PocketChangeConfirmDialog;
import com.alriria.fishing.PocketChangeDialog;
import com.alriria.fishing.PocketChangeFreeTokensDialog;
import com.alriria.fishing.PocketChangeInfoDialog;
import com.alriria.fishingfull.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Native graphics, so that text is measured as on a device. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest extends FishingTestCase {

	/**
	 * Shows the dialog and idles the screen so it is laid out before its texts are collected.
	 */
	private List<String> show(Dialog dialog) {
		dialog.show();
		Screen.idle();
		return screen();
	}

	/**
	 * Width of the topmost dialog's decor view, which follows the measured text because graphics
	 * are native.
	 */
	private int width() {
		return Screen.topDialog(fishing).getWindow().getDecorView().getWidth();
	}

	@Test
	public void theIntroShowsOnceAndItsCloseGivesTheGiftOnce() {
		tap("Round Summary");
		tap("Continue");
		assertTrue(screen().contains("Action Credits buy new locations, rods, chum and repellent. Complete the daily challenges to earn more. Close this message to collect your gift of 2000 Action Credits."));
		int introWidth = width();
		// Closing the intro is what pays the gift: the balance becomes 2000 and a receipt message
		// follows.
		tap("OK");
		assertEquals(2000, ActionCredits.getCreditBalance());
		assertTrue(screen().stream().anyMatch(text -> text.startsWith("You received 2000 Action Credits for purchasing ")));
		tap("OK");
		show(new ActionCreditsConfirmDialog.Builder(fishing).create());
		// The intro, with its long text, must be at least as wide as the confirm dialog.
		assertTrue(introWidth >= width());
		tap("OK");

		// Going back and continuing again must show no dialog and add nothing, so the gift is
		// given once.
		tap("Back");
		tap("Continue");
		assertNull(Screen.topDialog(fishing));
		assertEquals(2000, ActionCredits.getCreditBalance());
	}

	@Test
	public void theConfigsGiftShowsAtStart() {
		// The first dialog shown since start is taken to be the config's gift dialog.
		List<String> texts = Screen.texts(ShadowDialog.getShownDialogs().get(0).getWindow().getDecorView());
		assertTrue(texts.contains("Welcome Back!"));
		assertTrue(texts.contains("Visit the store: 1500 Action Credits buy your next rod."));
		assertTrue(texts.contains("Thanks!"));
	}

	@Test
	public void theDialogsWithNoOpenerShowWhatTheyCompute() {
		ActionCredits.addCredits("Gift", ActionCredits.RECEIVE_GIFT_TRANS_TYPE, "gift_1", 300);

		List<String> texts = show(new ActionCreditsConfirmDialog.Builder(fishing).create());
		// With 300 credits and a 500-credit location, the dialog computes 500 − 300 = 200 needed.
		assertTrue(texts.contains("Action Credits: 300"));
		assertTrue(texts.contains("Location Cost: 500"));
		assertTrue(texts.contains("Credits Needed: 200"));
		tap("OK");

		texts = show(new ActionCreditsDialog.Builder(fishing).create());
		assertTrue(texts.contains("Thunder Cove"));
		assertTrue(texts.contains("500 Action Credits"));
		assertTrue(texts.contains("300"));
		// The title has to fit on one line at this dialog's width.
		assertEquals(1, ((TextView) Screen.topDialog(fishing).findViewById(R.id.dialogTitle)).getLineCount());
		// Captured before Buy is tapped so the location cost is read from this dialog afterwards.
		ActionCreditsDialog locationDialog = (ActionCreditsDialog) Screen.topDialog(fishing);
		tap("Buy");
		assertEquals(500, locationDialog.getLocationCost());

		assertTrue(show(new ActionCreditsInfoDialog.Builder(fishing).create())
				.contains("Action Credits buy new locations, rods, chum and repellent. Earn them with challenges and offers, or buy them in the store."));
		tap("OK");

		texts = show(new OutOfItemDialog.Builder(fishing, "Out of Chum", "Buy more chum in the store.", "icon_chum_128").create());
		assertTrue(texts.contains("Out of Chum"));
		assertTrue(texts.contains("Buy more chum in the store."));
		tap("Cancel");

		texts = show(new PocketChangeDialog.Builder(fishing).create());
		assertTrue(texts.contains("Thunder Cove"));
		assertTrue(texts.contains("500 Tokens"));
		PocketChangeDialog tokenDialog = (PocketChangeDialog) Screen.topDialog(fishing);
		tap("Buy");
		assertEquals(500, tokenDialog.getLocationCost());

		texts = show(new PocketChangeConfirmDialog.Builder(fishing).create());
		assertTrue(texts.contains("Location Cost: 500"));
		// Tokens needed equals the whole 500 cost, unlike the 200 credits needed above: the 300
		// added earlier were Action Credits, not tokens.
		assertTrue(texts.contains("Tokens Needed: 500"));
		tap("OK");

		assertTrue(show(new PocketChangeInfoDialog.Builder(fishing).create()).contains("Pocket Change"));
		tap("OK");
		assertTrue(show(new PocketChangeFreeTokensDialog.Builder(fishing).create())
				.contains("Free tokens are earned by completing offers, and buy new locations."));
		tap("OK");
	}
}
