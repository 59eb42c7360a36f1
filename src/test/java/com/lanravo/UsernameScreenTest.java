package com.lanravo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.alriria.Screen;
import com.alriria.fishingfull.R;
import com.lanravo.android.client.Session;
import com.lanravo.android.client.ui.LanravoDialogActivity;
import com.lanravo.android.client.ui.MyAccountUpdateUsernameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.LanravoServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class UsernameScreenTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own server.
	 */
	private final LanravoServerStandIn server = new LanravoServerStandIn();
	private MyAccountUpdateUsernameActivity screen;

	@Before
	public void startServer() throws Exception {
		// The URL must be set before the activity is created, and the session name before the
		// field is prefilled from it.
		System.setProperty("lanravo.url", server.start());
		Session.getCurrent().username = "old";
		screen = Robolectric.setupActivity(MyAccountUpdateUsernameActivity.class);
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("lanravo.url");
	}

	private void enter(String name) {
		((EditText) screen.findViewById(R.id.lanravoUsername)).setText(name);
		screen.updateButton.performClick();
	}

	/**
	 * Polls the server's stored name for up to 5 seconds, then waits a little longer and runs the
	 * main looper so that the screen handles the answer. It returns even on timeout and leaves the
	 * failure to the assertions.
	 */
	private void waitFor(String stored) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!stored.equals(server.getUsername()) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aValidNameIsStoredByTheServerAndBecomesTheSessionsName() throws Exception {
		assertEquals("old", ((EditText) screen.findViewById(R.id.lanravoUsername)).getText().toString());
		enter("Angler");
		Dialog progress = ShadowDialog.getLatestDialog();
		// While the request is pending, a progress dialog is shown and the button is disabled
		// against a second send.
		assertTrue(progress.isShowing());
		assertFalse(screen.updateButton.isEnabled());

		waitFor("Angler");
		assertEquals("Angler", Session.getCurrent().username);
		assertFalse(progress.isShowing());
		assertTrue(screen.updateButton.isEnabled());
	}

	@Test
	public void aNameTheServerRefusesLeavesTheNameAndShowsWhy() throws Exception {
		// " A" is sent, unlike "A" in the test below, and the server's refusal comes back as a
		// started dialog activity.
		enter(" A");
		Screen.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent shown = shadowOf(screen).getNextStartedActivity();
		// The dialog activity is built from the started intent so that its title and texts can be
		// read.
		LanravoDialogActivity dialog = Robolectric.buildActivity(LanravoDialogActivity.class, shown).setup().get();
		assertEquals("Update Failed", dialog.getTitle().toString());
		assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains("Your username was not changed: A username needs two characters or more."));
		assertEquals("old", Session.getCurrent().username);
		assertTrue(screen.updateButton.isEnabled());
	}

	@Test
	public void aOneCharacterNameSendsNothing() {
		enter("A");
		// With no progress dialog shown and the button still enabled, the one-character name was
		// never sent.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(screen.updateButton.isEnabled());
	}

	@Test
	public void offlineShowsTheNetworkRequiredMessageAndSendsNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen treat the device as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		enter("Angler");
		assertNull(ShadowDialog.getLatestDialog());
		Intent shown = shadowOf(screen).getNextStartedActivity();
		assertEquals(LanravoDialogActivity.class.getName(), shown.getComponent().getClassName());
		LanravoDialogActivity dialog = Robolectric.buildActivity(LanravoDialogActivity.class, shown).setup().get();
		assertEquals("Network Required", dialog.getTitle().toString());
	}

	@Test
	public void cancellingTheProgressDialogCancelsTheRequest() throws Exception {
		synchronized (server) { // the server answers only after the cancel
			enter("Angler");
			// The cancel and the looper run happen before the server may answer, so the answer
			// reaches a request that is already cancelled.
			ShadowDialog.getLatestDialog().cancel();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(screen.updateButton.isEnabled());
		waitFor("Angler");
		// The server still stores the name, but the cancelled request leaves the session's name
		// unchanged.
		assertEquals("old", Session.getCurrent().username);
	}
}
