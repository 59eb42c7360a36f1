package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for the Android Market's billing v1 service. Billing is supported, and every purchase
 * ends cancelled: REQUEST_PURCHASE answers with a purchase page and a request id, then the
 * market broadcasts RESPONSE_CODE with RESULT_USER_CANCELED for that request to the app. Other
 * requests are answered RESULT_OK.
 */
public class MarketBillingService extends Service {
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	public static final String ACTION_PURCHASE_PAGE = "com.android.vending.billing.PURCHASE";
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;

	private long lastRequestId = 0;

	private final IMarketBillingService.Stub binder = new IMarketBillingService.Stub() {
		public Bundle sendBillingRequest(Bundle request) {
			Bundle response = new Bundle();
			response.putInt("RESPONSE_CODE", RESULT_OK);
			if ("REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"))) {
				long requestId = ++lastRequestId;
				response.putLong("REQUEST_ID", requestId);
				response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(MarketBillingService.this, 0,
						new Intent(ACTION_PURCHASE_PAGE).putExtra("ITEM_ID", request.getString("ITEM_ID")), PendingIntent.FLAG_IMMUTABLE));
				sendBroadcast(new Intent(ACTION_RESPONSE_CODE).setPackage(request.getString("PACKAGE_NAME"))
						.putExtra("request_id", requestId).putExtra("response_code", RESULT_USER_CANCELED));
			}
			return response;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
