/*
 * Connects the Billing base class to Amazon's PurchasingService. The constructor registers a
 * purchasing listener, and onStart asks for user data and then for product data until products
 * arrive. Product responses fill productMap, and the first product found marks billing as
 * supported. requestPurchase starts a purchase; completePurchase reports the purchase to the base
 * class and tells Amazon whether it was fulfilled.
 */
package com.alriria.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.RequestId;
import com.alriria.util.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmazonBilling extends Billing
{
	private static final String LOG_TAG = "AmazonBilling";
	private AmazonPurchasingListener amazonPurchasingListener;
	private Map<String,Product> productMap;
	/**
	 * Written by setUserData and setUserId, but never read in this class.
	 */
	private String currentUserId = null;
	private String currentMarketplace = null;
	/**
	 * Stays false until a product data response holds at least one product, and gates further
	 * product requests.
	 */
	private boolean productsInitialized = false;

	public AmazonBilling(Activity activity, BillingResponseListener billingResponseListener)
	{
		super(activity, billingResponseListener);
		currentUserId = null;
		currentMarketplace = null;
		productsInitialized = false;
		productMap = new HashMap<String, Product>();
		// productMap is created first so that it exists before the listener is registered.
		setupIAP();
	}

	private void setupIAP()
	{
		Log.i(LOG_TAG, "Start Amazon Billing");
		amazonPurchasingListener = new AmazonPurchasingListener(this);
	    Log.i(LOG_TAG, "Setup Amazon IAP");
		Context context = getActivity().getApplicationContext();
	    PurchasingService.registerListener(context, amazonPurchasingListener);
	    Log.d(LOG_TAG, "IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
	}

	public void completePurchase(String productId, String receiptId)
	{
		// When the base class accepts the purchase, the receipt is marked FULFILLED; otherwise it
		// is marked UNAVAILABLE.
		boolean success = NotifyPurchaseComplete(productId, receiptId, Util.getCurrentTimestamp(), null);
		if (success)
		{
	        Log.i(LOG_TAG, "completePurchase: " + productId);
	        PurchasingService.notifyFulfillment(receiptId,FulfillmentResult.FULFILLED);
		}
		else
		{
	        Log.i(LOG_TAG, "purchaseFailed: " + productId);
	        PurchasingService.notifyFulfillment(receiptId,FulfillmentResult.UNAVAILABLE);
		}
	}

	public Product getProductData(String productName)
	{
		Log.i(LOG_TAG,"Get Amazon Product: " + productName);
		return productMap.get(productName);
	}

	public void getProductData()
	{
		Log.i(LOG_TAG, "Amazon Billing: getProductData");
		Set<String> productSkus = new HashSet<String>();

		Activity activity = getActivity();

		// Each SKU is the package name plus ".item." plus a suffix, so package com.example.app
		// gives com.example.app.item.buy_ac_1000.
		productSkus.add(activity.getPackageName() + ".item." + "buy_ac_1000");
		productSkus.add(activity.getPackageName() + ".item." + "buy_ac_2500");
		productSkus.add(activity.getPackageName() + ".item." + "buy_ac_5000");
		productSkus.add(activity.getPackageName() + ".item." + "buy_ac_10000");
		productSkus.add(activity.getPackageName() + ".item." + "buy_ac_15000");
		productSkus.add(activity.getPackageName() + ".item." + "buy_ac_40000");

		// Products come back asynchronously, and onProductDataResponse caches them.
		PurchasingService.getProductData(productSkus);
	}

	public void getUserData()
	{
		Log.i(LOG_TAG,"Amazon Billing: getUserData");
		PurchasingService.getUserData();
	}

	@Override
	public boolean isAmazonBilling()
	{
		return true;
	}

	public void onProductDataResponse(ProductDataResponse response)
	{
		Log.i(LOG_TAG, "Amazon Billing: onProductDataResponse");
        Map<String, Product> productData = response.getProductData();
        if (productData != null)
        {
        	Set<String> productIdSet = productData.keySet();
        	for (String productId : productIdSet)
        	{
        		Product product = productData.get(productId);
        		if (product!=null)
        		{
        			productMap.put(productId, product);
        			Log.i(LOG_TAG,"Add Amazon Product: " + productId);
        			// Billing is marked supported once, at the first non-null product; a response
        			// with no products leaves it unsupported.
        			if (productsInitialized==false)
        			{
                        Log.i(LOG_TAG,"Amazon Billing: Products Initialized");
        				setBillingSupported(true);
        				productsInitialized = true;
        			}
        		}
        	}
        }
        Set<String> unavailableSkus = response.getUnavailableSkus();
        // Unavailable SKUs are only logged and are never removed from productMap.
        for (String unavailableSku : unavailableSkus)
        {
            Log.i(LOG_TAG,"Unavailable SKU:" + unavailableSku);
        }
	}

	@Override
	public void onStart()
	{
		getUserData();
		// The product request repeats on every start until one response has delivered a product.
		if (!productsInitialized)
			getProductData();
	}

	@Override
	public void requestPurchase(String productId)
	{
		// The request id is only logged; the purchase outcome arrives later through the listener.
		RequestId requestId = PurchasingService.purchase(productId);
		Log.i(LOG_TAG, "initiatePurchase (" + String.valueOf(requestId) + "): " + productId);
	}

	public void setUserData(String userId, String marketplace)
	{
        currentUserId = userId;
        currentMarketplace = marketplace;
	}

	public void setUserId(String userId)
	{
        currentUserId = userId;
	}
}
