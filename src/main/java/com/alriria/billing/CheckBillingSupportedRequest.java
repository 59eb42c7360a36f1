/*
 * Asks the market billing service synchronously whether billing is supported, and stores the
 * answer on the Billing object.
 */
package com.alriria.billing;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

public class CheckBillingSupportedRequest extends BillingRequest
{
	public static final String REQUEST_METHOD = "CHECK_BILLING_SUPPORTED";

    private static final String LOG_TAG = "CheckBillingSupportRequest";
    
	@Override
	public long sendRequest(Context context, BillingService billingService, Billing billing)
	{
		// Always returns the invalid id, because the answer comes back in the response bundle
		// rather than through a later response-code intent.
		long requestId = Billing.BILLING_RESPONSE_INVALID_REQUEST_ID;

		if (context != null && billingService != null && billing != null)
		{
			IMarketBillingService service = billingService.getMarketBillingService();
			
			if (service != null)
			{
				boolean supported = false;
				
				Bundle request = createBundle(context, REQUEST_METHOD);

				try
				{
		            Bundle response = service.sendBillingRequest(request);
					int responseCode = response.getInt(Billing.BILLING_RESPONSE_RESPONSE_CODE);
					Log.i(LOG_TAG, "Response Code: " + responseCode);
					
					// Any code other than RESULT_OK, such as RESULT_BILLING_UNAVAILABLE, stores
					// false; a RemoteException leaves the stored flag unchanged.
					if (responseCode == Billing.RESULT_OK)
					{
						supported = true;
					}
					
					Log.i(LOG_TAG, "Billing Supported: " + supported);
					billing.setBillingSupported(supported);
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
