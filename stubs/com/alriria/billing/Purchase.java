package com.alriria.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Purchase of Google's Play Billing v3 sample code: an order read from the
 * store's purchase data (JSON).
 */
public class Purchase {
	private final String orderId;
	private final String sku;
	private final long purchaseTime;
	private final String developerPayload;

	public Purchase(String purchaseData) throws JSONException {
		JSONObject json = new JSONObject(purchaseData);
		orderId = json.optString("orderId");
		sku = json.optString("productId");
		purchaseTime = json.optLong("purchaseTime");
		developerPayload = json.optString("developerPayload");
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
