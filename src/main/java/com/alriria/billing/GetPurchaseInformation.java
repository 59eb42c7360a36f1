/*
 * Sends a purchase-information request for the given notification ids to the market billing
 * service. It includes a nonce from the Billing object and returns the request id from the
 * response.
 */
package com.alriria.billing;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

public class GetPurchaseInformation extends BillingRequest
{
	public static final String REQUEST_METHOD = "GET_PURCHASE_INFORMATION";

	private static final String LOG_TAG = "GetPurchaseInformation";
	
	private int startId;
	private String[] notifyIds;
	
	public GetPurchaseInformation(int startId, String notifyId)
	{
		this.startId = startId;
		notifyIds = new String[] { notifyId };
	}

	public GetPurchaseInformation(int startId, String[] notifyIds)
	{
		this.startId = startId;
		this.notifyIds = notifyIds;
	}

	@Override
	public long sendRequest(Context context, BillingService billingService, Billing billing)
	{
		long requestId = Billing.BILLING_RESPONSE_INVALID_REQUEST_ID;
		
		if (context != null && billingService != null && billing != null)
		{
			IMarketBillingService service = billingService.getMarketBillingService();
			
			if (service != null)
			{
				// A new nonce is drawn on every send, so resending this request carries a
				// different nonce.
				long nonce = billing.generateNonce();
				Bundle request = createBundle(context, REQUEST_METHOD);
				request.putLong(Billing.BILLING_REQUEST_NONCE, nonce);
				request.putStringArray(Billing.BILLING_REQUEST_NOTIFY_IDS, notifyIds);

				try
				{
					Bundle response = service.sendBillingRequest(request);
					// Falls back to the invalid id when the response has no request id; a
					// RemoteException also leaves the invalid id.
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
