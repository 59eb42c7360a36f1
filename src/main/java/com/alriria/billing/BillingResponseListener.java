/*
 * Callbacks that receive purchase outcomes by product, order id, time and payload. Billing3
 * consumes an item only when onPurchaseComplete returns true.
 */
package com.alriria.billing;

public interface BillingResponseListener
{
	public void onPurchaseResponse(String productId, int resultCode);
	public boolean onPurchaseComplete(String productId, String orderId, long purchaseTime, String developerPayload);	
	public boolean onPurchaseCanceled(String productId, String orderId, long purchaseTime, String developerPayload);	
	public boolean onPurchaseRefunded(String productId, String orderId, long purchaseTime, String developerPayload);	
	public boolean onPurchaseFailed(String productId, String orderId, long purchaseTime, String developerPayload);
}
