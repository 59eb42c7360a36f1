/*
 * Starts a purchase of one product through the market billing service. sendRequest gets a purchase
 * PendingIntent, has Billing show it, and returns the request id. handleResponse later passes the
 * response code, together with the product id, back to Billing.
 */
package com.alriria.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

public class PurchaseRequest extends BillingRequest
{
	private static final String LOG_TAG = "PurchaseRequest";
	public static final String REQUEST_METHOD = "REQUEST_PURCHASE";
	
	private String productId;
	
	public PurchaseRequest(String productId)
	{
		this.productId = productId;
	}
	
	@Override
	public void handleResponse(Billing billing, int resultCode)
	{
		if (billing != null)
		{
			// The stored productId pairs the response code with the product, since the code itself
			// only arrives with the request id.
			billing.reportPurchaseResponseCode(productId, resultCode);
		}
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
				Bundle request = createBundle(context, REQUEST_METHOD);
				request.putString(Billing.BILLING_REQUEST_ITEM_ID, productId);
				try
				{
					Bundle response = service.sendBillingRequest(request);
					PendingIntent pendingIntent = response.getParcelable(Billing.BILLING_RESPONSE_PURCHASE_INTENT);
					// With no purchase intent, no page is shown and the invalid id is returned,
					// even if the response held a request id.
					if (pendingIntent == null)
						return requestId;
					// The page is shown before the request id is read, so a missing id still
					// leaves the purchase UI open while returning the invalid id.
					billing.showPurchasePage(pendingIntent);
					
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
