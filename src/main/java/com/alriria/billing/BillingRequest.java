/*
 * Base class for requests sent to the market billing service. A subclass starts its request Bundle
 * with createBundle, sends it, and returns the service's request id. handleResponse lets a
 * subclass react to a response code for that id; by default it does nothing.
 */
package com.alriria.billing;

import android.content.Context;
import android.os.Bundle;

public abstract class BillingRequest
{
	public abstract long sendRequest(Context context, BillingService service, Billing billing);

	public void handleResponse(Billing billing, int responseCode)
	{
		// Default Implementation
		// Can be overridden in derived classes.
	}
	
	/**
	 * Every request carries the method name, Billing.API_VERSION and the caller's package name;
	 * subclasses add their own fields after this.
	 */
	protected Bundle createBundle(Context context, String requestMethod)
	{
		Bundle request = new Bundle();
		request.putString(Billing.BILLING_REQUEST_METHOD, requestMethod);
		request.putInt(Billing.BILLING_REQUEST_API_VERSION, Billing.API_VERSION);
		request.putString(Billing.BILLING_REQUEST_PACKAGE_NAME, context.getPackageName());
		return request;
	}
}
