package com.amazon.device.iap.model;

/**
 * Stand-in for Amazon IAP v2's fulfillment results.
 */
public enum FulfillmentResult {
	FULFILLED, UNAVAILABLE
}
