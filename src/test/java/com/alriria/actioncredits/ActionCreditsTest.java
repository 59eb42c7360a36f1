/*
 * Exercises the Action Credits ledger under Robolectric against a local wallet service: purchases,
 * overdrafts, offer completion, copying an old account, replaying the log to repair the balance,
 * server-side gains, the external backup file and daily challenges. Before each test, start()
 * simulates a fresh process and initializes app control, then Action Credits. It then waits for
 * the first balance sync, and close() shuts Action Credits afterwards. Several tests repeat close,
 * newProcess and initialize in that order to simulate a restart and see what was persisted.
 */
package com.alriria.actioncredits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.alriria.FishingTestCase;
import com.alriria.Screen;
import com.alriria.appcontrol.AppControl;
import com.alriria.appcontrol.Challenge;
import com.alriria.appcontrol.ClientInfo;
import com.alriria.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AarkiStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActionCreditsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Static, so a single wallet server serves the whole class and its URL is published once as
	 * the "aarki.url" system property, which tests read back for direct HTTP calls.
	 */
	private static AarkiStandIn aarki;

	/** Starts app control and Action Credits as the game does, and lets the first sync finish. */
	@Before
	public void start() throws Exception {
		if (aarki == null) {
			aarki = new AarkiStandIn();
			System.setProperty("aarki.url", aarki.start());
		}
		FishingTestCase.newProcess();
		AppControl.initialize(context, null, null, new ClientInfo(context));
		ActionCredits.initialize(context, null, null);
		Screen.waitFor(() -> Util.creditBalanceUpdated(context));
	}

	@After
	public void close() {
		ActionCredits.close(context);
	}

	@Test
	public void buyingChargesOnceAndRecordsTheItemWithItsQuantity() {
		// The "#5" suffix on the id is recorded as quantity 5 under "bucket_of_chum"; the balance
		// goes 1000 − 200 = 800, both in memory and in the stored value.
		assertTrue(ActionCredits.addCredits("Gift", ActionCredits.RECEIVE_GIFT_TRANS_TYPE, "gift_1", 1000));
		assertTrue(ActionCredits.purchaseItem("bucket_of_chum#5", 200, "Buy Chum"));
		assertEquals(800, ActionCredits.getCreditBalance());
		assertEquals(5, ActionCredits.getPurchasedItemQuantity("bucket_of_chum"));
		assertEquals(800, Util.getCreditBalance(context));
		// A zero-cost item is accepted without touching the balance, and an id with no suffix
		// counts as quantity 1.
		assertTrue(ActionCredits.purchaseItem("free_sample", 0));
		assertEquals(800, ActionCredits.getCreditBalance());
		assertEquals(1, ActionCredits.getPurchasedItemQuantity("free_sample"));
	}

	@Test
	public void anOverdrawIsRefusedHereOrByTheWallet() throws Exception {
		ActionCredits.addCredits("Gift", ActionCredits.RECEIVE_GIFT_TRANS_TYPE, "gift_1", 100);
		// 3000 exceeds the local 100, so the purchase is refused before any wallet call; balance
		// and item count stay as they were.
		assertFalse(ActionCredits.purchaseItem("rod_pitchfork", 3000));
		assertEquals(100, ActionCredits.getCreditBalance());
		assertEquals(0, ActionCredits.getPurchasedItemQuantity("rod_pitchfork"));

		// Spent at the wallet from elsewhere, so the wallet refuses a withdraw that the balance here allows.
		Screen.waitFor(() -> aarki.getBalance(FishingTestCase.walletUser(context)) == 100);
		// After this withdraw the wallet holds 100 − 80 = 20, while the local balance still says
		// 100. The 50 purchase therefore passes locally, but the wallet cannot cover it.
		Util.postHttpsString(System.getProperty("aarki.url"), "user/balance/withdraw.json", "user_id=" + FishingTestCase.walletUser(context) + "&amount=80");
		assertTrue(ActionCredits.purchaseItem("bucket_of_chum", 50));
		// updateCreditBalance runs on every poll, so the local balance is resynced until it
		// matches the wallet's 20. Afterwards no transaction may be left waiting to be recorded.
		Screen.waitFor(() -> ActionCredits.updateCreditBalance() && ActionCredits.getCreditBalance() == 20);
		assertEquals(20, ActionCredits.getCreditBalance());
		assertEquals(20, aarki.getBalance(FishingTestCase.walletUser(context)));
		assertTrue(ActionCreditsSingleton.getInstance().getTransactionDatabase(context).getUnrecordedTransactions(context).isEmpty());
	}

	@Test
	public void anOfferIsCompletedOnce() {
		assertFalse(ActionCredits.isOfferComplete("install_taptap_farm"));
		// Completion succeeds only the first time for an offer id; the second call returns false.
		assertTrue(ActionCredits.completeOffer("install_taptap_farm"));
		assertFalse(ActionCredits.completeOffer("install_taptap_farm"));
		assertTrue(ActionCredits.isOfferComplete("install_taptap_farm"));

		TransactionDatabase database = ActionCreditsSingleton.getInstance().getTransactionDatabase(context);
		// A second record for the same offer id, with timestamp 5; the lookup returns this later
		// one.
		database.addCompletedOffer(new CompletedOffer("install_taptap_farm", 5, "another"));
		assertEquals(5, database.getCompletedOffer("install_taptap_farm").getOfferTimestamp());
	}

	@Test
	public void theOldAccountIsCopiedOnceAndTheCopiedSumIsTheBalance() throws Exception {
		String url = System.getProperty("aarki.url");
		String wallet = FishingTestCase.walletUser(context);
		// 100 goes to the current wallet user and 500 to the account under the public id. Clearing
		// the copied flag makes the next initialize copy the old account again.
		Util.postHttpsString(url, "user/balance/add.json", "user_id=" + wallet + "&amount=100");
		Util.postHttpsString(url, "user/balance/add.json", "user_id=" + Util.getAlririaPublicId(context) + "&amount=500");
		ActionCredits.close(context);
		Util.setACBalanceCopied(context, false);
		FishingTestCase.newProcess();
		// The stand-in answers nothing while held, so the copy is still running when asked again.
		synchronized (aarki) {
			ActionCredits.initialize(context, null, null);
			Screen.idle();
			ActionCredits.updateCreditBalance();
		}
		// 100 + 500 = 600 is the expected result of one copy, on the wallet and locally.
		Screen.waitFor(() -> Util.acBalanceCopied(context) && ActionCredits.getCreditBalance() == 600);
		// The pause and idle let a second copy, if one had been started by the extra update call,
		// reach the balances before they are checked.
		Thread.sleep(200);
		Screen.idle();
		assertEquals(600, aarki.getBalance(wallet));
		assertEquals(600, ActionCredits.getCreditBalance());
	}

	@Test
	public void theRepairReplaysTheLogWithItsBalanceUpdates() throws Exception {
		TransactionDatabase database = ActionCreditsSingleton.getInstance().getTransactionDatabase(context);
		// The expected result 20 is 30 − 10. The entry at index 2 has type "aarki_balance_update",
		// and the replay takes it as the balance at that point, so the 50 and 20 before it drop
		// out. A plain sum would give 90.
		long[] amounts = { 50, 20, 30, -10 };
		for (int i = 0; i < amounts.length; i++) {
			String type = (i == 2) ? "aarki_balance_update" : "gift_" + i;
			CreditTransaction transaction = new CreditTransaction(Util.generateUniqueId(), i, "user", "Earlier", type, amounts[i], 0, type);
			// Each entry is marked recorded, so it is part of the log that the repair replays.
			transaction.setTransactionState(CreditTransaction.STATE_RECORDED_TRANSACTION);
			database.addTransaction(transaction);
		}
		ActionCredits.close(context);
		// With the repaired flag cleared and the stored balance zeroed, initialize has to rebuild
		// the balance from the log alone.
		Util.setACBalanceRepaired(context, false);
		Util.setCreditBalance(context, 0);
		FishingTestCase.newProcess();
		ActionCredits.initialize(context, null, null);
		assertEquals(20, ActionCredits.getCreditBalance());
	}

	@Test
	public void queuedCreditsReachTheWalletAndAHigherServerBalanceIsAGain() throws Exception {
		ActionCredits.addCredits("Gift", ActionCredits.RECEIVE_GIFT_TRANS_TYPE, "gift_1", 300);
		ActionCredits.purchaseItem("rod_shadowcaster", 100);
		// 300 − 100 = 200 reaches the wallet once the queued gift and purchase have been sent.
		Screen.waitFor(() -> aarki.getBalance(FishingTestCase.walletUser(context)) == 200);
		ActionCreditsSingleton credits = ActionCreditsSingleton.getInstance();
		Screen.waitFor(() -> credits.getTransactionDatabase(context).getUnrecordedTransactions(context).isEmpty());
		assertTrue(credits.getTransactionDatabase(context).getUnrecordedTransactions(context).isEmpty());

		// The extra 500 at the wallet must show up locally after a resync as 200 + 500 = 700, and
		// be reported as an update amount of 500.
		Util.postHttpsString(System.getProperty("aarki.url"), "user/balance/add.json", "user_id=" + FishingTestCase.walletUser(context) + "&amount=500");
		Screen.waitFor(() -> ActionCredits.updateCreditBalance() && ActionCredits.getCreditBalance() == 700);
		assertEquals(700, ActionCredits.getCreditBalance());
		assertEquals(500, ActionCredits.getBalanceUpdateAmount());
	}

	@Test
	public void theBackupRestoresItemsAndATamperedOrCutOneIsIgnored() throws Exception {
		ActionCredits.addCredits("Gift", ActionCredits.RECEIVE_GIFT_TRANS_TYPE, "gift_1", 1000);
		ActionCredits.purchaseItem("rod_shadowcaster", 100);
		ActionCredits.close(context);
		// Dropping the transactions database forces the purchased item to come back from the
		// backup file on the next initialize.
		context.deleteDatabase("transactions.db");
		ActionCredits.initialize(context, null, null);
		assertEquals(1, ActionCredits.getPurchasedItemQuantity("rod_shadowcaster"));
		assertNotNull(Util.loadDBBackup(context));

		File file = new File(Environment.getExternalStorageDirectory(), "Alriria/ac_backup.dat");
		RandomAccessFile backup = new RandomAccessFile(file, "rw");
		// Flips the lowest bit of the backup's last byte; one changed bit is enough for the whole
		// backup to be rejected.
		backup.seek(backup.length() - 1);
		int last = backup.read();
		backup.seek(backup.length() - 1);
		backup.write(last ^ 1);
		backup.close();
		assertNull(Util.loadDBBackup(context));

		long balance = ActionCredits.getCreditBalance();
		ActionCredits.close(context);
		backup = new RandomAccessFile(file, "rw");
		// Cut to 5 bytes. After a restart the balance must be the same as before and the backup
		// still unreadable.
		backup.setLength(5);
		backup.close();
		FishingTestCase.newProcess();
		ActionCredits.initialize(context, null, null);
		assertEquals(balance, ActionCredits.getCreditBalance());
		assertNull(Util.loadDBBackup(context));
	}

	@Test
	public void aBackupIsReadUpToItsDigestAndAWrongLengthEndsIt() throws Exception {
		ActionCredits.purchaseItem("free_sample", 0);
		ActionCredits.close(context);
		File file = new File(Environment.getExternalStorageDirectory(), "Alriria/ac_backup.dat");
		// Appends a second part after the digest, holding another item. The load still yields only
		// "free_sample", so nothing past the digest is read.
		try (FileOutputStream backup = new FileOutputStream(file, true)) {
			backup.write(new DBBackup().getDataPartBytes(1, DBBackupItem.getPurchasedItemBytes(new PurchasedItem("rod_pitchfork", 0, 1, "someone"))));
		}
		DBBackup backup = Util.loadDBBackup(context);
		assertEquals(1, backup.getPurchasedItems().size());
		assertEquals("free_sample", backup.getPurchasedItems().get(0).getItemId());

		// A part whose length reads as -8
		byte[] data = { 'D', 'B', 'B', 0, 0, 0, 1, 0, 0, 0, 9, -1, -1, -1, -8 };
		Files.write(file.toPath(), data);
		// Loaded on its own thread with a 5-second join, so a load that never ends on the negative
		// length fails the assertion instead of hanging the run.
		Thread load = new Thread(() -> Util.loadDBBackup(context));
		load.start();
		load.join(5000);
		assertFalse(load.isAlive());
	}

	@Test
	public void theDailyChallengesComeFromTheLevelsAndTheConfig() throws Exception {
		String fishOfTheDay = AppControl.getChallenges().getChallenge("fish_of_the_day").getDescription();
		// The fish of the day is one of three descriptions; the message argument shows the one
		// actually picked.
		assertTrue(fishOfTheDay, Arrays.asList("Catch a Guppy today.", "Catch a Trout today.", "Catch a Flounder today.").contains(fishOfTheDay));
		Challenge challenge = AppControl.getChallenges().getChallenge("catch_a_fish");
		assertEquals(50, challenge.getReward());
		assertTrue(AppControl.completeChallenge(challenge));
		assertTrue(challenge.isCompleted());
		// A challenge already completed cannot be completed again.
		assertFalse(AppControl.completeChallenge(challenge));

		// After a simulated restart the completion persists, the other challenge stays open, and
		// the same fish of the day is kept.
		FishingTestCase.newProcess();
		AppControl.initialize(context, null, null, new ClientInfo(context));
		assertTrue(AppControl.getChallenges().getChallenge("catch_a_fish").isCompleted());
		assertFalse(AppControl.getChallenges().getChallenge("catch_a_big_fish").isCompleted());
		assertEquals(fishOfTheDay, AppControl.getChallenges().getChallenge("fish_of_the_day").getDescription());
		// A CreditChallenges built from the same list reports the same state as app control.
		CreditChallenges sameDay = new CreditChallenges(context, null, null, AppControl.getChallenges());
		assertTrue(sameDay.isChallengeCompleted("catch_a_fish"));
		assertTrue(sameDay.isChallengeAvailable("catch_a_big_fish"));
	}
}
