package com.alriria.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

/**
 * Stand-in for the IabHelper of Google's Play Billing v3 sample code, with no store behind it:
 * setup succeeds when the device has the Play Store's billing service, the inventory holds no
 * purchases, consuming succeeds, and a purchase flow ends the way the store's screen ends one
 * that is cancelled, with a cancelled result handed to handleActivityResult. Every answer comes
 * on the UI thread.
 */
public class IabHelper {
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	private static final int IABHELPER_BAD_RESPONSE = -1002;
	private static final int IABHELPER_USER_CANCELLED = -1005;
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String BILLING_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		this.context = context;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent service = new Intent(BILLING_SERVICE_ACTION).setPackage("com.android.vending");
		final boolean storeFound = !context.getPackageManager().queryIntentServices(service, 0).isEmpty();
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(storeFound ? new IabResult(BILLING_RESPONSE_RESULT_OK, "store ready")
						: new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "no Play Store billing on this device"));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "nothing owned"), new Inventory());
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, purchase.getSku() + " used up"));
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, final int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		handler.post(new Runnable() {
			public void run() {
				handleActivityResult(requestCode, Activity.RESULT_CANCELED, null);
			}
		});
	}

	/**
	 * Ends the pending purchase flow with the store's result; false when none is pending for
	 * that request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (resultCode == Activity.RESULT_OK && data != null
				&& data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK) == BILLING_RESPONSE_RESULT_OK) {
			try {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "paid"),
						new Purchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA)));
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "unreadable purchase data"), null);
			}
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "cancelled at the store"), null);
		}
		return true;
	}

	public void dispose() {
		purchaseListener = null;
	}
}
