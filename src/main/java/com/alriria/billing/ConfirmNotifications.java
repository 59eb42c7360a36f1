/*
 * Sends a notification-confirmation request to the market billing service, carrying one or more
 * notification ids. It returns the request id from the response so a later response code can be
 * matched to it.
 */
package com.alriria.billing;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

public class ConfirmNotifications extends BillingRequest
{
	public static final String REQUEST_METHOD = "CONFIRM_NOTIFICATIONS";

	private static final String LOG_TAG = "ConfirmNotifications";
	
	private int startId;
	private String[] notifyIds;
	
	public ConfirmNotifications(int startId, String notifyId)
	{
		this.startId = startId;
		// A single id is wrapped in a one-element array so both constructors send the same array
		// field.
		notifyIds = new String[] { notifyId };
	}

	public ConfirmNotifications(int startId, String[] notifyIds)
	{
		this.startId = startId;
		this.notifyIds = notifyIds;
	}

	@Override
	public long sendRequest(Context context, BillingService billingService, Billing billing)
	{
		long requestId = Billing.BILLING_RESPONSE_INVALID_REQUEST_ID;
		
		// Without a context, a service, a billing object or a live connection, nothing is sent and
		// the invalid id is returned.
		if (context != null && billingService != null && billing != null)
		{
			IMarketBillingService service = billingService.getMarketBillingService();
			
			if (service != null)
			{
				Bundle request = createBundle(context, REQUEST_METHOD);
				request.putStringArray(Billing.BILLING_REQUEST_NOTIFY_IDS, notifyIds);

				try
				{
					Bundle response = service.sendBillingRequest(request);
					// The invalid id is returned if the response has no request id or a
					// RemoteException occurs.
					requestId = response.getLong(Billing.BILLING_RESPONSE_REQUEST_ID, Billing.BILLING_RESPONSE_INVALID_REQUEST_ID);
					Log.i(LOG_TAG, "Billing Response Request Id: " + requestId);
				}
				catch (RemoteException e)
				{
					Log.e(LOG_TAG, "Exception sending request to market billing service: ", e);
				}
			}
		}
		
		return requestId;
	}
}
