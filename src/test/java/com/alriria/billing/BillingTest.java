/*
 * Covers the three store paths for buying an Action Credits pack: in-app billing v3 (Billing3),
 * used by default; the market billing v1 path (Billing with BillingService); and the Amazon path.
 * For v1, marketBilling binds both services in the Robolectric application, and deliverCommands
 * plays Android's part of passing started intents to BillingService, so marketBilling must run
 * first. Each purchase test checks that an unpaid or refused answer adds nothing and that a paid
 * answer adds the 1000-credit pack once, even when it arrives twice.
 */
package com.alriria.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.alriria.FishingTestCase;
import com.alriria.Screen;
import com.alriria.actioncredits.ActionCredits;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.android.vending.billing.MarketBillingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class BillingTest extends FishingTestCase {
	private static final String PACK = "com.alriria.fishingfull.item.buy_ac_1000";
	/**
	 * Set by marketBilling and used by deliverCommands to run the commands it receives.
	 */
	private BillingService billingService;

	/** Billing v1 bound as Android binds it: the app's BillingService, and the market's service. */
	private Billing marketBilling() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		billingService = Robolectric.setupService(BillingService.class);
		// The app's own BillingService intent binds to the service's binder, and the market action
		// aimed at "com.android.vending" binds to MarketBillingService's binder.
		app.setComponentNameAndServiceForBindServiceForIntent(new Intent(fishing, BillingService.class),
				new ComponentName(fishing, BillingService.class), billingService.onBind(null));
		app.setComponentNameAndServiceForBindServiceForIntent(new Intent(Billing.MARKET_BILLING_SERVICE_ACTION).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", MarketBillingService.class.getName()),
				Robolectric.setupService(MarketBillingService.class).onBind(null));
		Billing billing = new Billing(fishing, fishing, "key");
		// Idling lets the bindings complete before the Billing is returned.
		Screen.idle();
		return billing;
	}

	/** Hands the commands that the receiver started BillingService with to the service, as Android does. */
	private String deliverCommands() {
		String actions = "";
		Screen.idle();
		// Drains every started-service intent. Only those aimed at BillingService and carrying an
		// action are passed on, each action followed by a space, so tests can compare the exact
		// sequence.
		for (Intent command; (command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (command.getComponent() != null && command.getComponent().getClassName().equals(BillingService.class.getName())
					&& command.getAction() != null) {
				actions += command.getAction() + " ";
				billingService.onStartCommand(command, 0, 1);
			}
		}
		Screen.idle();
		return actions;
	}

	private Intent paidPurchase(String orderId) throws Exception {
		// The developer payload is Billing3.DP, and RESPONSE_CODE 0 marks the result as paid.
		JSONObject purchase = new JSONObject().put("orderId", orderId).put("productId", PACK)
				.put("purchaseTime", 1).put("developerPayload", Billing3.DP);
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString());
	}

	@Test
	public void eachPathReportsBillingAsItsStoreAnswers() {
		assertTrue(menus().getBilling() instanceof Billing3);
		assertTrue(menus().getBilling().isBillingSupported());

		AmazonBilling amazon = new AmazonBilling(fishing, fishing);
		// Amazon reports no billing until onStart has run and the screen has idled.
		assertFalse(amazon.isBillingSupported());
		amazon.onStart();
		Screen.idle();
		assertTrue(amazon.isBillingSupported());

		assertTrue(marketBilling().isBillingSupported());
		// The two-argument Billing reports billing as unsupported.
		assertFalse(new Billing(fishing, fishing).isBillingSupported());
	}

	@Test
	public void onAPhoneWithoutThePlayStoreTheGreenButtonSaysSo() throws Exception {
		// With the Play Store billing service removed before the restart, the menu finds no
		// billing and shows the message instead.
		shadowOf(context.getPackageManager()).removeService(PLAY_STORE_BILLING);
		restart();
		tap("Get More");
		assertTrue(screen().contains("In App Purchases are not currently available. Please check your internet connection and try again later."));
	}

	@Test
	public void anUnpaidPurchaseAddsNothingAndAPaidOneAddsThePackOnce() throws Exception {
		tap("Get More");
		tap("Buy Action Credits");
		tap("1,000 Action Credits");
		// The first attempt is answered with -1005, so nothing is added.
		assertEquals("Error purchasing: -1005 cancelled at the store", lastLog("Billing3"));
		assertEquals(0, ActionCredits.getCreditBalance());

		Billing billing = menus().getBilling();
		billing.requestPurchase(PACK);
		// Request code 7 is passed with the paid result; the pack adds 1000 and shows its notice.
		assertTrue(billing.handleActivityResult(7, Activity.RESULT_OK, paidPurchase("GPA.1")));
		Screen.idle();
		assertEquals(1000, ActionCredits.getCreditBalance());
		assertTrue(screen().contains("You just received 1000 Action Credits!"));

		billing.requestPurchase(PACK);
		// The same order id a second time leaves the balance at 1000.
		billing.handleActivityResult(7, Activity.RESULT_OK, paidPurchase("GPA.1"));
		Screen.idle();
		assertEquals(1000, ActionCredits.getCreditBalance());
	}

	@Test
	public void aMarketPurchaseStateWhoseSignatureDoesNotVerifyIsRefused() throws Exception {
		Billing billing = marketBilling();
		billing.requestPurchase(PACK);
		Screen.idle();
		// The request opens the market's purchase page. The only command delivered is the response
		// code, logged as a user cancel.
		assertEquals(MarketBillingService.ACTION_PURCHASE_PAGE, shadowOf(fishing).getNextStartedActivity().getAction());
		assertEquals(Billing.ACTION_RESPONSE_CODE + " ", deliverCommands());
		assertEquals("Purchase response for " + PACK + ": " + Billing.RESULT_USER_CANCELED, lastLog("Fishing"));

		JSONObject order = new JSONObject().put("purchaseState", Billing.PURCHASED).put("productId", PACK)
				.put("packageName", fishing.getPackageName()).put("purchaseTime", 1).put("orderId", "12345");
		// Signed data carries the billing's own nonce and one purchased order. The fixed signature
		// value was not made with the key, so the state change is delivered but refused and
		// nothing is credited.
		JSONObject data = new JSONObject().put("nonce", billing.generateNonce()).put("orders", new JSONArray().put(order));
		fishing.sendBroadcast(new Intent(Billing.ACTION_PURCHASE_STATE_CHANGED).setPackage(fishing.getPackageName())
				.putExtra(Billing.INAPP_SIGNED_DATA, data.toString()).putExtra(Billing.INAPP_SIGNATURE, "c2lnbmF0dXJl"));
		assertEquals(Billing.ACTION_PURCHASE_STATE_CHANGED + " ", deliverCommands());
		assertEquals(0, ActionCredits.getCreditBalance());
		assertEquals("Purchase failed: " + PACK, lastLog("Fishing"));
	}

	@Test
	public void withAmazonTheBuyMenuShowsItsCatalogueAndOnlyAPaidAnswerAddsThePackOnce() throws Exception {
		// Marking the app as installed by Amazon's store and restarting makes the menus pick
		// AmazonBilling.
		fishing.getPackageManager().setInstallerPackageName(fishing.getPackageName(), "com.amazon.venezia");
		restart();
		assertTrue(menus().getBilling() instanceof AmazonBilling);
		tap("Get More");
		tap("Buy Action Credits");
		assertTrue(screen().contains("$1.00"));
		tap("Pack of 1,000 Action Credits");
		// The tap ends in a FAILED response, so the balance stays 0.
		assertEquals("onPurchaseResponse: FAILED", lastLog("AmazonPurchaseListener"));
		assertEquals(0, ActionCredits.getCreditBalance());

		AmazonPurchasingListener store = new AmazonPurchasingListener((AmazonBilling) menus().getBilling());
		PurchaseResponse paid = new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL, new UserData("amazon_user", "US"), new Receipt("receipt_1", PACK));
		// A successful answer with receipt "receipt_1" adds 1000; the same answer again adds
		// nothing.
		store.onPurchaseResponse(paid);
		Screen.idle();
		assertEquals(1000, ActionCredits.getCreditBalance());
		store.onPurchaseResponse(paid);
		Screen.idle();
		assertEquals(1000, ActionCredits.getCreditBalance());
	}
}
