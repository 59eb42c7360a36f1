package com.alriria.billing;

/**
 * Stand-in for the IabResult of Google's Play Billing v3 sample code: a response code and its
 * message; 0 is success.
 */
public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return response + " " + message;
	}
}
