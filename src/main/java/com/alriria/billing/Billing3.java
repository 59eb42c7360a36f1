/*
 * Runs in-app purchases through an IabHelper. The three-argument constructor builds the helper
 * from an assembled key and starts asynchronous setup. When setup succeeds, the code marks billing
 * as supported and scans inventory. Purchases found that way, and purchases finished by
 * requestPurchase, follow one path: check the developer payload, report to the listener through
 * NotifyPurchaseComplete, then consume only when the listener returns true. The activity must
 * forward its results to handleActivityResult so the helper can finish a purchase flow. close
 * disposes the helper, and every helper-backed method then does nothing.
 */
package com.alriria.billing;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alriria.util.Util;

public class Billing3 extends Billing
{
	/**
	 * Intent actions that BillingService.handleCommand compares against to decide which Billing
	 * callback receives an incoming intent.
	 */
	public static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	public static final String NOTIFICATION_ID = "notification_id";

	/**
	 * Extra keys that BillingService.handleCommand reads from those intents.
	 */
	public static final String INAPP_SIGNED_DATA = "inapp_signed_data";
	public static final String INAPP_SIGNATURE = "inapp_signature";
	public static final String INAPP_REQUEST_ID = "request_id";
	public static final String INAPP_RESPONSE_CODE = "response_code";

	// These are the names of the fields in the request bundle.
	public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	public static final String BILLING_REQUEST_API_VERSION = "API_VERSION";
	public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	public static final String BILLING_REQUEST_NOTIFY_IDS = "NOTIFY_IDS";
	public static final String BILLING_REQUEST_NONCE = "NONCE";
	public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";

	// These are the names of the fields in the response bundle.
	public static final String BILLING_RESPONSE_REQUEST_ID = "REQUEST_ID";
	public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BILLING_RESPONSE_PURCHASE_INTENT = "PURCHASE_INTENT";

	public static final int PURCHASED = 0;
	public static final int CANCELED = 1;
	public static final int REFUNDED = 2;

	/**
	 * A value of -1 marks a request for which no valid request id was obtained.
	 */
	public static long BILLING_RESPONSE_INVALID_REQUEST_ID = -1;

	public static int API_VERSION = 1;
	
	/**
	 * Action bound by BillingService.bindToMarketBillingService, which also pins the intent to the
	 * Market package.
	 */
	public static final String MARKET_BILLING_SERVICE_ACTION =
		    "com.android.vending.billing.MarketBillingService.BIND";
 
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_SERVICE_UNAVAILABLE = 2;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;
	public static final int RESULT_DEVELOPER_ERROR = 5;
	/**
	 * BillingService.handleCommand uses RESULT_ERROR as the default response code when an intent
	 * lacks one.
	 */
	public static final int RESULT_ERROR = 6;
    
	private static final String LOG_TAG = "Billing3";

	/**
	 * Stays false until the asynchronous setup callback succeeds, so a caller that checks right
	 * after construction sees false; setBillingSupported can also overwrite it.
	 */
	private boolean isBillingSupported = false;
	
	/**
	 * Joined with a fixed middle part and the constructor's key suffix to form the key passed to
	 * IabHelper.
	 */
	public static final String LK = "YOUR_LICENSE_KEY_PREFIX";
	/**
	 * Null after the first two constructors and after close; each method that uses it checks for
	 * null first.
	 */
	private IabHelper iabHelper;
	/**
	 * Sent as the developer payload in launchPurchaseFlow; verifyDP accepts only purchases that
	 * carry exactly this string, so purchases made under a different value are never reported or
	 * consumed.
	 */
	public static final String DP = "71834eb4-22a0-4bdb-a09b-8ff70b4527a3";
	
	public Billing3()
	{
	}
	
	/**
	 * Creates no IabHelper, so purchasing, inventory checks and consumption do nothing, and
	 * billing stays unsupported unless setBillingSupported is called.
	 */
	public Billing3(Activity activity, BillingResponseListener listener)
	{
		this.activity = activity;
		this.billingResponseListener = listener;
		fk = null;
	}

	/**
	 * The key is LK, then the fixed remainder, then keySuffix; a null suffix is appended as the
	 * text "null" by Java string concatenation.
	 */
	public Billing3(Activity activity, BillingResponseListener listener, String keySuffix)
	{
		this.activity = activity;
		this.billingResponseListener = listener;
		this.fk = keySuffix;
		// The public key is assembled from the fixed part and the supplied suffix.
		iabHelper = new IabHelper(this.activity, LK + "YOUR_LICENSE_KEY_REMAINDER" + this.fk);

		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(IabResult result)
			{
				if (!result.isSuccess())
				{
					Log.d(LOG_TAG, "Problem setting up In-app Billing: " + result);
					isBillingSupported = false;
				}
				else
				{
					isBillingSupported = true;
					// Scanning inventory right after setup picks up purchases that are still
					// owned, for example ones whose earlier completion or consumption failed, and
					// runs them through the same report-and-consume path.
					checkForPurchasedItems();
				}
			}
		});
	}
	
	/**
	 * Returns true only for a non-null purchase whose payload equals DP; a null purchase or a null
	 * payload gives false.
	 */
	private boolean verifyDP(Purchase purchase)
	{
		if (purchase != null)
		{
			String dp = purchase.getDeveloperPayload();
			if ((dp != null) && (dp.equals(DP)))
				return true;
		}
		return false;
	}

	public boolean NotifyPurchaseComplete(String productId, String orderId, long purchaseTime, String developerPayload)
	{
		String purchaseOrderId = orderId;
		// For the product "android.test.purchased", the supplied order id is replaced with
		// Util.generateUniqueId(); any other product, including a null one, passes its orderId
		// through unchanged.
		if (productId != null
				&& productId.equals("android.test.purchased"))
			purchaseOrderId = Util.generateUniqueId();
		// The listener's boolean decides whether the callers consume the item.
		return billingResponseListener.onPurchaseComplete(productId, purchaseOrderId, purchaseTime, developerPayload);
	}
	
    /**
     * Starts the query only when the helper exists; the callback then handles each owned SKU on
     * its own.
     */
    public void checkForPurchasedItems()
    {
    	if (iabHelper != null)
    	{
	    	IabHelper.QueryInventoryFinishedListener queryFinished = new IabHelper.QueryInventoryFinishedListener()
	    	{
	            public void onQueryInventoryFinished(IabResult result, Inventory inventory)
	            {
	                Log.d(LOG_TAG, "Query inventory finished.");
	                
	                // Checked again because close may have nulled the helper before the
	                // asynchronous result arrived.
	                if (iabHelper != null)
	                {
		                // Is it a failure?
		                if (result.isFailure())
		                {
		                    Log.d(LOG_TAG, "Failed to query inventory");
		                }
		                else
		                {
	                        Log.d(LOG_TAG, "Query inventory was successful.");
		                	if (inventory != null)
		                	{
		                        List<String> allOwnedSkus = inventory.getAllOwnedSkus();
			                	
			                    // An empty SKU list leaves nothing to do; purchases that are null
			                    // or fail the payload check are skipped and only logged.
			                    for (String sku : allOwnedSkus)
			                    {
			                    	Log.i(LOG_TAG, "Found Purchase: " + sku);
			                    	Purchase purchase = inventory.getPurchase(sku);
			                    	if (purchase != null)
			                    	{
			                    		if (verifyDP(purchase))
			                    		{
			                    			// Consuming only after the listener accepts means a
			                    			// false return leaves the item owned, so the next
			                    			// inventory query finds it again.
			                    			if (NotifyPurchaseComplete(purchase.getSku(), purchase.getOrderId(), purchase.getPurchaseTime(), purchase.getDeveloperPayload()))
			                    			{
				                    			Log.d(LOG_TAG, "Consume Purchase: " + purchase.getSku());
				                    			consumeItem(purchase);
			                    			}
			                    			else
			                    			{
			                    				// Purchase completion code failed.
			                    				Log.d(LOG_TAG, "Unable to consume item: " + purchase.getSku());
			                    			}
			                    		}
			                    		else
			                    		{
			                    			// DP check failed.  Can't consume.
			                    			Log.d(LOG_TAG, "DP Check Failed: " + purchase.getSku());
			                    		}
			                    	}
			                    }
		                	}
		                }
	                }
	            }
	        };

	        try
	        {
	        	// An exception here is logged and swallowed; the supported flag is left unchanged.
	        	iabHelper.queryInventoryAsync(queryFinished);
	        }
	        catch (Exception exc)
	        {
	        	Log.e(LOG_TAG, "Exception starting inventory query: ", exc);
	        }
    	}
    }

    /**
     * Disposes the helper and clears it; a second call finds null and has no further effect.
     */
    public void close()
    {
    	Log.i(LOG_TAG, "Close Billing");
    	if (iabHelper != null)
    	{
    		iabHelper.dispose();
    		iabHelper = null;
    	}
    }
     
    /**
     * Consumes asynchronously; the callback only logs the outcome and does not notify the listener
     * on failure.
     */
    public void consumeItem(Purchase purchase)
    {
    	if (iabHelper != null)
    	{
		    IabHelper.OnConsumeFinishedListener consumeFinished = new IabHelper.OnConsumeFinishedListener()
		    {
		        public void onConsumeFinished(Purchase purchase, IabResult result)
		        {
		            // An empty SKU stands in the log messages when the callback gets no purchase.
		            String sku = "";
		            if (purchase != null)
		                sku = purchase.getSku();
		            if (result.isSuccess())
		            {
		                Log.d(LOG_TAG, "Item consumed: " + sku);
		            }
		            else
		            {
		                Log.d(LOG_TAG, "Failed to consume item: " + sku);
		            }
		        }
		    };

	        try
	        {
	        	iabHelper.consumeAsync(purchase, consumeFinished);
	        }
	        catch (Exception exc)
	        {
	        	Log.e(LOG_TAG, "Exception starting consume: ", exc);
	        }
	    }
    }

	public Activity getActivity()
	{
		return activity;
	}

	/**
	 * Returns the helper's answer on whether it handled the result; returns false when there is no
	 * helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(LOG_TAG, "Handle Activity Result");
		if (iabHelper != null)
			return iabHelper.handleActivityResult(requestCode, resultCode, data);
		else
			return false;
	}

	/**
	 * Always false for this implementation.
	 */
	public boolean isAmazonBilling()
	{
		return false;
	}

	public boolean isBillingSupported()
	{
		return isBillingSupported;
	}

	public void onStart()
	{
	}

    /**
     * Outcomes: a null result does nothing; a failure calls onPurchaseFailed only when a purchase
     * is present; a success with a matching payload reports the purchase and consumes it if the
     * listener accepts; a mismatched payload calls onPurchaseFailed.
     */
    public void requestPurchase(String productId)
    {
        Log.i(LOG_TAG, "Request Purchase: " + productId);
        
        // The activity is needed to launch the purchase UI, so the request is dropped without one.
        if (iabHelper != null && activity != null)
        {
        	IabHelper.OnIabPurchaseFinishedListener purchaseFinished = new IabHelper.OnIabPurchaseFinishedListener()
        	{
	            public void onIabPurchaseFinished(IabResult result, Purchase purchase)
	            {
	                if (result != null)
	                {
		                if (result.isFailure())
		                {
		                    Log.d(LOG_TAG, "Error purchasing: " + result);
		            		if (purchase != null)
		            		{
			                    billingResponseListener.onPurchaseFailed(purchase.getSku(), purchase.getOrderId(), purchase.getPurchaseTime(), purchase.getDeveloperPayload());
		            		}
		                }
		                else if (purchase != null)
		            	{
		            		if (verifyDP(purchase))
		            		{
		            			Log.d(LOG_TAG, "Order Id: " + purchase.getOrderId());
		            			
		                    	// Is Purchase bookkeeping successful?
		                    	// If it is, then we can consume the item.
		                    	if (NotifyPurchaseComplete(purchase.getSku(), purchase.getOrderId(), purchase.getPurchaseTime(), purchase.getDeveloperPayload()))
		                    	{
		                    		consumeItem(purchase);
		                    	}
		            		}
		            		else
		            		{
		            			billingResponseListener.onPurchaseFailed(purchase.getSku(), purchase.getOrderId(), purchase.getPurchaseTime(), purchase.getDeveloperPayload());
		            			Log.d(LOG_TAG, "DP check failed");
		            		}
		            	}
	                }
	            }
	        };

	        try
	        {
		        // Passes request code 7, which comes back through handleActivityResult, and DP as
		        // the payload that verifyDP checks later.
		        iabHelper.launchPurchaseFlow(activity, productId, 7, purchaseFinished, DP);
	        }
	        catch (Exception exc)
	        {
	        	Log.e(LOG_TAG, "Exception launching purchase flow: ", exc);
	        }
        }
    }
    
	/**
	 * Sets the flag directly; the setup callback can overwrite it later.
	 */
	public void setBillingSupported(boolean isBillingSupported)
    {
		this.isBillingSupported = isBillingSupported;
    }
}
