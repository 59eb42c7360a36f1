package com.amazon.device.iap.model;

import org.json.JSONObject;

/**
 * Stand-in for Amazon IAP v2's purchase receipt.
 */
public class Receipt {
	private final String receiptId;
	private final String sku;

	public Receipt(String receiptId, String sku) {
		this.receiptId = receiptId;
		this.sku = sku;
	}

	public String getReceiptId() {
		return receiptId;
	}

	public String getSku() {
		return sku;
	}

	public JSONObject toJSON() {
		try {
			// Unlike Amazon's, this JSON omits product type and dates.
			return new JSONObject().put("receiptId", receiptId).put("sku", sku);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
