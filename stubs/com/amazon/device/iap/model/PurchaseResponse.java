package com.amazon.device.iap.model;

/**
 * Stand-in for Amazon IAP v2's answer to a purchase.
 */
public class PurchaseResponse {
	public enum RequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED }

	private final RequestStatus requestStatus;
	private final UserData userData;
	private final Receipt receipt;

	/**
	 * Unlike Amazon's response, this stub has no getRequestId.
	 */
	public PurchaseResponse(RequestStatus requestStatus, UserData userData, Receipt receipt) {
		this.requestStatus = requestStatus;
		this.userData = userData;
		this.receipt = receipt;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public UserData getUserData() {
		return userData;
	}

	public Receipt getReceipt() {
		return receipt;
	}
}
