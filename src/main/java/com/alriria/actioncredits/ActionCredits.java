package com.alriria.actioncredits;

import android.content.Context;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.alriria.appcontrol.AppControl;

import java.util.List;

/**
 * Static front for ActionCreditsSingleton. Every call first checks getInstance() for null, so
 * calls made before initialize return a default value or do nothing instead of throwing.
 */
public class ActionCredits {

	private static final String LOG_TAG = "ActionCredits";
	
	// Core Transaction Types
	public static final String PURCHASE_TRANS_TYPE = "purchase";
	public static final String PURCHASE_CREDITS_TRANS_TYPE = "purchase_credits";
	public static final String COMPLETE_CHALLENGE_TRANS_TYPE = "complete_challenge";
	public static final String RECEIVE_GIFT_TRANS_TYPE = "receive_gift";
	public static final String AARKI_BALANCE_UPDATE_TRANS_TYPE = "aarki_balance_update";
	public static final String INSTALL_TRANS_TYPE = "install_offer";
	public static final String PONTIFLEX_TRANS_TYPE = "pontiflex_registration_offer";
	public static final String POCKET_CHANGE_TRANS_TYPE = "pocket_change";
	public static final String GETJAR_GOLD_TRANS_TYPE = "getjar_gold";
	
	// Application transaction ids
	public static final String FV_GIFT_ID = "full_version_gift2";
	public static final String ROD_SHADOWCASTER_ID = "rod_shadowcaster";
	public static final String LOCATION_NORTH_SEA_ID = "location_north_sea";
	public static final String LOCATION_MISTFALL_ID = "location_mistfall";
	public static final String BUCKET_OF_CHUM_ID = "bucket_of_chum";
	public static final String ROD_PITCHFORK_ID = "rod_pitchfork";
	public static final String DOGFISH_REPELLENT_ID = "dogfish_repellent";
	
	/**
	 * Sentinel values from getCreditBalance. This wrapper itself returns ERROR_RESPONSE when not
	 * initialized.
	 */
	public static final long NO_BALANCE = -2;
	public static final long ERROR_RESPONSE = -1;
	
	
	
	/***********************************************
	 * PUBLIC STATIC INTERFACE FOR ActionCredits 
	 ***********************************************/
	
	/**
	 * This method initializes the ActionCredits Object and should be called at the same time the app initializes.
	 */
	public static boolean initialize(Context hContext, Context hRemoteContext, String expansionPackage) {
		Log.i(LOG_TAG, "initialize");
		return ActionCreditsSingleton.initialize(hContext, hRemoteContext, expansionPackage);
	}
	
	/**
	 * Reads AppControl directly and does not depend on whether initialize has been called.
	 */
	public static boolean isEnabled() {
		return AppControl.isActionCreditsEnabled();
	}
	
	/**
	 * This method sets the interface that will be called if application wants updates from the ActionCredits object.
	 * 
	 * @return true if ActionCredits is initialized and the interface was set
	 */
	public static boolean setUpdateInterface(ActionCreditsUpdateInterface hUpdate) {
		boolean retVal = false;
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		// Returns false if called before initialize. In that case the interface is not kept.
		if(hSingleton != null) {
			hSingleton.setUpdateInterface(hUpdate);
			retVal = true;
		}
		return retVal;
	}
	
	public static boolean setAnalytics(GoogleAnalyticsTracker hAnalytics) {
		boolean retVal = false;
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			hSingleton.setAnalytics(hAnalytics);
			retVal = true;
		}
		return retVal;
	}

	public static void close(Context hContext) {
		Log.i(LOG_TAG, "close");
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			hSingleton.close(hContext);
		}
	}
	
	/**
	 * This method retrieves a current credit balance. A value of -2 means the AC Host was not found.
	 * A value of -1 means the remote ActionCredits server did not return a valid response. 
	 * If a value greater than 0 is returned, it is the current Credit Balance.
	 */
	public static long getCreditBalance() {
		// Returns -1 when not initialized, so callers cannot tell that case apart from a bad
		// server response.
		long retVal = ERROR_RESPONSE;
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			retVal = hSingleton.getCreditBalance();
		}
		return retVal;
	}
	
	/**
	 * This method returns a change in credit balance that would occur after a call to postTransaction. 
	 * This after the app knows how much to award an action when a postTransaction error occurs.
	 */
	public static long getBalanceUpdateAmount() {
		// Returns 0 when not initialized, meaning no pending change.
		long retVal = 0;
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			retVal = hSingleton.getBalanceUpdateAmount();
		}
		return retVal;
	}
	
	/**
	 * This method clears the local balance update amount value.
	 */
	public static void clearBalanceUpdateAmount() {
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			hSingleton.clearBalanceUpdateAmount();
		}
	}
	
	public static boolean updateCreditBalance() {
		Log.i(LOG_TAG, "updateCreditBalance");
		boolean retVal = false;
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			retVal = hSingleton.updateCreditBalance();
		}
		return retVal;
	}
	
	/**
	 * This method updates the current user balance at the remote server. 
	 */
	public static boolean postTransaction(String description, String transactionType, String transItemId, long amount) {
		Log.i(LOG_TAG, "postTransaction: " + description + " - " + amount);
		boolean retVal = false;
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			retVal = hSingleton.postTransaction(description, transactionType, transItemId, amount);
		}
		return retVal;
	}
	
	public static boolean spendCredits(String description, String transactionType, String transItemId, long amount) {
		// The amount is negated so that spending posts a debit. For example, a price of 100
		// posts -100.
		return postTransaction(description, transactionType, transItemId, -1 * amount);
	}
	
	public static boolean addCredits(String description, String transactionType, String transItemId, long amount) {
		return postTransaction(description, transactionType, transItemId, amount);
	}
	
	/**
	 * This method marks a particular offer as completed.
	 */
	public static boolean completeOffer(String offerId) {
		boolean result = false;
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			result = hSingleton.completeOffer(offerId);
		}
		return result;
	}
	
	/**
	 * This method checks to see if a particular virtual application offer has been completed.
	 * Returns true if ActionCredits is not initialized.
	 */
	public static boolean isOfferComplete(String offerId) {
		// Defaults to true when not initialized. Because of this, giveFVGift does nothing before
		// initialize.
		boolean result = true;
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			result = hSingleton.isOfferCompleted(offerId);
		}
		return result;
	}
	
	/*
	 * This method purchases a specific application item, specified by the transactionItemId.
	 */
	public static boolean purchaseItem(String transactionItemId) {
		return purchaseItems(transactionItemId, 1);
	}
	
	public static boolean purchaseItem(String itemId, long price) {
		return purchaseItems(itemId, 1, price);
	}
	
	public static boolean purchaseItem(String itemId, long price, String description) {
		return purchaseItems(itemId, 1, price, description);
	}
	
	/**
	 * This method purchases a specific number of application items specified by the transaction item id. 
	 */
	public static boolean purchaseItems(String itemId, int qty) {
		// Records the item through the singleton only, and no credits are spent. The
		// single-argument purchaseItem also takes this path.
		boolean result = false;
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			result = hSingleton.purchaseItem(itemId, qty);
		}
		return result;
	}
	
	public static boolean purchaseItems(String itemId, int qty, long price) {
		// The default description is "Buy " plus the id, for example "Buy rod_pitchfork".
		return purchaseItems(itemId, qty, price, "Buy " + itemId);
	}
	
	public static boolean purchaseItems(String itemId, int qty, long price, String description) {
		boolean result = false;
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			
			// Credits are spent first, and the item is recorded only if the spend succeeds. The
			// price is charged once per call and is not multiplied by qty. The spend uses the full
			// id, including any "#N" suffix.
			if(spendCredits(description, PURCHASE_TRANS_TYPE, itemId, price) == true) {
				String quantityString = null;
				int quantity = qty;
				// An item id of the form "name#N" overrides the quantity with N
				int index = itemId.lastIndexOf('#');
				if(index >= 0) {
					// A trailing '#' with nothing after it leaves both the id and qty unchanged.
					if((index+1) < itemId.length()) {
						quantityString = itemId.substring(index+1);
						// The id is stripped before parsing, so a bad suffix such as "x#abc" still
						// records under "x", using the qty passed in.
						itemId = itemId.substring(0, index);
						if(quantityString != null && quantityString.length() > 0) {
							try {
								quantity = Integer.parseInt(quantityString);
							} catch(NumberFormatException e) {
								Log.e(LOG_TAG, "Exception Parsing Item Id Quantity:", e);
							}
						}
					}
				}
				result = hSingleton.purchaseItem(itemId, quantity);
			}
			
		}
		return result;
	}
	
	/**
	 * This method looks up the quantity of a particular item identified by the transaction item id passed in. 
	 */
	public static long getPurchasedItemQuantity(String itemId) {
		// Returns 0 when not initialized, the same as an item that was never bought.
		long retVal = 0;
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			retVal = hSingleton.getPurchasedItemQuantity(itemId);
		} else {
			Log.i(LOG_TAG, "AC not initialized");
		}
		return retVal;
	}
	
	public static boolean wasItemPurchased(String transactionItemId) {
		boolean retVal = false;
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			long value = hSingleton.getPurchasedItemQuantity(transactionItemId);
			// Only a positive quantity counts as purchased. Zero and negative values give false.
			if(value > 0) {
				retVal = true;
			}
		} else {
			Log.i(LOG_TAG, "AC not initialized");
		}
		return retVal;
	}
	
	public static List<PurchasedItem> getPurchasedItems() {
		// Returns null when not initialized, so callers must check before iterating.
		List<PurchasedItem> retVal = null;
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			retVal = hSingleton.getPurchasedItems();
		}
		return retVal;
	}
	
	public static boolean itemTransactionExists(String transItemId) {
		boolean retVal = false;
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			retVal = hSingleton.itemTransactionExists(transItemId);
		}
		return retVal;
	}
	
	public static boolean removePurchasedItem(String transactionItemId, int qty) {
		boolean retVal = false;
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			retVal = hSingleton.removePurchasedItem(transactionItemId, qty);
		}
		return retVal;
	}
	
	public static void saveDatabaseBackup() {
		Log.i(LOG_TAG, "saveDatabaseBackup");
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			hSingleton.saveDatabaseBackup();
		}
	}
	
	public static void updateDatabaseFromBackup() {
		Log.i(LOG_TAG, "updateDatabaseFromBackup");
		ActionCreditsSingleton hSingleton = ActionCreditsSingleton.getInstance();
		if(hSingleton != null) {
			hSingleton.updateDatabaseFromBackup();
		}
	}
	
	public static boolean giveFVGift(int appCredits) {
		boolean result = false;
		// The gift offer is marked complete after crediting, so later calls return false. For
		// example, appCredits of 50 adds 250 credits.
		if(ActionCredits.isOfferComplete(FV_GIFT_ID) == false) {
			ActionCredits.addCredits("FV Gift Received", ActionCredits.RECEIVE_GIFT_TRANS_TYPE, FV_GIFT_ID,  (200 + appCredits));
			ActionCredits.completeOffer(FV_GIFT_ID);
			result = true;
		}
		return result;
	}
}
