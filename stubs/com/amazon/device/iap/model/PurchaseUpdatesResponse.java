package com.amazon.device.iap.model;

/**
 * Stand-in for Amazon IAP v2's answer to a purchase updates request (nothing requests one here).
 */
public class PurchaseUpdatesResponse {
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

	private RequestStatus requestStatus;

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}
}
