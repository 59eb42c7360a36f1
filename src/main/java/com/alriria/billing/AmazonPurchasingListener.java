/*
 * Receives Amazon in-app purchasing callbacks and forwards successful results to an AmazonBilling
 * instance. Product data goes to onProductDataResponse, user data to setUserData, and purchase
 * receipts to setUserId and then completePurchase. Failed statuses are only logged. Any Exception
 * or Error raised while handling a response is caught and logged, so none propagates back to the
 * caller.
 */
package com.alriria.billing;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

/**
 * The Amazon SDK calls these methods through the PurchasingListener interface when it answers a
 * request.
 */
public class AmazonPurchasingListener implements PurchasingListener {
	private static final String TAG = "AmazonPurchaseListener";
	private static final String LOG_TAG = TAG;

	/**
	 * Supplied once by the constructor and used as the target for every forwarded result.
	 */
	private AmazonBilling amazonBilling = null;
	
	public AmazonPurchasingListener(AmazonBilling amazonBilling) {
		this.amazonBilling = amazonBilling;
	}
	
	@Override
	public void onProductDataResponse(ProductDataResponse response) {
		Log.i(LOG_TAG,"onProductDataResponse");
		
        try {
        	// A null response throws here, and the catch below only logs it.
        	final ProductDataResponse.RequestStatus status = response.getRequestStatus();
            switch (status) {
                case SUCCESSFUL:
                	if(amazonBilling != null) {
                		amazonBilling.onProductDataResponse(response);
                	}
                    break;
                case FAILED:
                // NOT_SUPPORTED shares the FAILED branch and its log message.
                case NOT_SUPPORTED:
					Log.v(LOG_TAG, "ProductDataRequestStatus: FAILED");
                    break;
            }
            
        } catch (Exception e) {
        	Log.e(LOG_TAG, "Exception handling Amazon ProductDataResponse", e);

		} catch (Error e) {
			Log.e(LOG_TAG, "Error handling Amazon ProductDataResponse", e);
		}
	}

	@Override
    public void onPurchaseResponse(PurchaseResponse response) {
		Log.i(LOG_TAG, "onPurchaseResponse");
		
        if (response != null) {
            try {
				final PurchaseResponse.RequestStatus status = response.getRequestStatus();
				switch (status) {
					case SUCCESSFUL:
						final Receipt receipt = response.getReceipt();

						// If either the user data or the receipt is missing, the case ends without
						// completing the purchase.
						if (response.getUserData() == null || receipt == null) {
							break;
						}
						// The user ID is stored first, and then the receipt's SKU and receipt ID
						// are passed to completePurchase.
						amazonBilling.setUserId(response.getUserData().getUserId());
						Log.i(LOG_TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());
						amazonBilling.completePurchase(receipt.getSku(), receipt.getReceiptId());

						break;
					case FAILED:
						Log.i(LOG_TAG, "onPurchaseResponse: FAILED");

						break;
					case INVALID_SKU:
						Log.i(LOG_TAG, "onPurchaseResponse: INVALID_SKU");

						break;
					case ALREADY_PURCHASED:
						Log.i(LOG_TAG, "onPurchaseResponse: ALREADY_PURCHASED");

						break;
					case NOT_SUPPORTED:
						Log.i(LOG_TAG, "onPurchaseResponse: NOT_SUPPORTED");

						break;
					// Any other status is ignored without logging.
					default:
						break;
				}

			} catch (Exception e) {
				Log.e(LOG_TAG, "Exception handling Amazon PurchaseResponse", e);
			} catch (Error e) {
				Log.e(LOG_TAG, "Error handling Amazon PurchaseResponse", e);
			}
        }
	}
	
	@Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		Log.i(LOG_TAG,"onPurchaseUpdatesResponse");
		
        try {
        	// The status is read, but no branch acts on it, so the only visible effect is the
        	// entry log line.
        	final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
            switch (status) {
                case SUCCESSFUL:
                    break;
                case FAILED:
                case NOT_SUPPORTED:
                    break;
            }
            
        } catch (Exception e) {
			Log.e(LOG_TAG, "Exception handling Amazon PurchaseUpdatesResponse", e);
		} catch (Error e) {
			Log.e(LOG_TAG, "Error handling Amazon PurchaseUpdatesResponse", e);
		}
	}
	
	@Override
    public void onUserDataResponse(UserDataResponse response) {
		Log.i(LOG_TAG,"onUserDataResponse");
		
        try {
        	final UserDataResponse.RequestStatus status = response.getRequestStatus();
            switch (status) {
                case SUCCESSFUL:
                	if(amazonBilling != null) {
                		// A successful status with no user data is skipped silently.
                		if(response.getUserData() != null) {
		                	amazonBilling.setUserData(response.getUserData().getUserId(), response.getUserData().getMarketplace());
                		}
	                }
                    break;
                case FAILED:
                case NOT_SUPPORTED:
					// Both failure statuses log the same error and change no state.
					Log.e(LOG_TAG, "Failed to get User Data for Amazon IAP");
           			break;
            }
            
        } catch (Exception e) {
			Log.e(LOG_TAG, "Exception handling Amazon UserDataResponse", e);
		} catch (Error e) {
			Log.e(LOG_TAG, "Error handling Amazon UserDataResponse", e);
		}
	}
}
