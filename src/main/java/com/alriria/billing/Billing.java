package com.alriria.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.alriria.util.SecurityUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Billing {

	public final static String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
	public final static String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
	public final static String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";

	public final static String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	public final static String BILLING_REQUEST_API_VERSION = "API_VERSION";
	public final static String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	public final static String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	public final static String BILLING_REQUEST_NONCE = "NONCE";
	public final static String BILLING_REQUEST_NOTIFY_IDS = "NOTIFY_IDS";
	public final static String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";

	public final static String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	public final static String BILLING_RESPONSE_PURCHASE_INTENT = "PURCHASE_INTENT";
	public final static String BILLING_RESPONSE_REQUEST_ID = "REQUEST_ID";

	public static long BILLING_RESPONSE_INVALID_REQUEST_ID = -1;

	public static int API_VERSION = 1;

	public final static int PURCHASED = 0;
	public final static int CANCELED = 1;
	public final static int REFUNDED = 2;

	/**
	 * These are the result codes for the responses from Android Market Billing Service
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_SERVICE_UNAVAILABLE = 2;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;
	public static final int RESULT_DEVELOPER_ERROR = 5;
	public static final int RESULT_ERROR = 6;

	public static final String INAPP_REQUEST_ID = "request_id";
	public static final String INAPP_RESPONSE_CODE = "response_code";
	public static final String NOTIFICATION_ID = "notification_id";
	public static final String INAPP_SIGNED_DATA = "inapp_signed_data";
	public static final String INAPP_SIGNATURE = "inapp_signature";
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";

	private static final String LOG_TAG = "Billing";

	private final static SecureRandom random = new SecureRandom();
	public static final String LK = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48EYykR1MJ/qcnoMZw/Em+jeNaktt+5";

	/**
	 *  In-memory set of generated nonces for generating requests. This set stores all the nonces
	 *  that are generated until they are removed.
	 */
	private static HashSet<Long> nonceSet = new HashSet<Long>();

	protected Activity activity;
	protected BillingResponseListener billingResponseListener;
	
	protected String fk;
	private BillingService billingService;
	
	private boolean isBillingSupported = false;
	
	private Queue<BillingRequest> requestQueue = new LinkedList<BillingRequest>();
	private Map<Long, BillingRequest> sentRequests = new HashMap<Long, BillingRequest>();

	private ServiceConnection billingConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(LOG_TAG, "onServiceConnected");
			
			if(!isAmazonBilling()) {
				billingService = ((BillingService.BillingBinder)service).getService();		
	
				if(billingService != null) {
					billingService.setBilling(Billing.this);
				}
		
				checkBillingAvailable();
			}
		}
		public void onServiceDisconnected(ComponentName name) {
			billingService = null;
			Log.e(LOG_TAG, "Billing Service Disconnected");
		}
	};
	
	public Billing() {
		
	}
	
	public Billing(Activity activity, BillingResponseListener billingResponseListener) {
		this.activity = activity;
		this.billingResponseListener = billingResponseListener;
		this.fk = null;
	}

	public Billing(Activity activity, BillingResponseListener billingResponseListener, String fk) {
		this.activity = activity;
		this.billingResponseListener = billingResponseListener;
		this.fk = fk;
				
		activity.bindService(new Intent(this.activity, BillingService.class), billingConnection, Context.BIND_AUTO_CREATE);
	}
	
	private void addToNotifyList(List<String> notifyIds, BillingPurchase purchase) {
		String id = purchase.notificationId;
		Log.i(LOG_TAG, "Add Notify Id: " + id);

		if(id != null && id.length() > 0) {
			notifyIds.add(id);			
		}		
	}

	/**
	 * Enqueues the request and then tries to send all queued requests.
	 * @param request the request to send
	 */
	private void sendRequest(BillingRequest request) {
		requestQueue.add(request);
		sendRequests();
	}
	
	public boolean NotifyPurchaseComplete(String productId, String orderId, long purchaseTime, String developerPayload) {
		return billingResponseListener.onPurchaseComplete(productId, orderId, purchaseTime, developerPayload);
	}
	
	/**
	 * Sends a request checking whether the Billing API is supported.
	 */
	public void checkBillingAvailable() {
		Log.i(LOG_TAG, "Check Billing Available");
		sendRequest(new CheckBillingSupportedRequest());
	}
	
	public void close() {
		Log.i(LOG_TAG, "Close Billing");
		
		if(billingService != null) {
			billingService.unbind();
			billingService.stopSelf();

			activity.unbindService(billingConnection);
		}		
	}

	/**
	 * @param startId the service start ID
	 * @param notifyId a single notification ID
	 */
	public void confirmNotification(int startId, String notifyId) {
		Log.i(LOG_TAG, "Confirm Notification: " + notifyId);
		sendRequest(new ConfirmNotifications(startId, notifyId));
	}

	/**
	 * @param startId the service start ID
	 * @param notifyIds the list of notification IDs
	 */
	public void confirmNotifications(int startId, String[] notifyIds) {
		Log.i(LOG_TAG, "Confirm Notifications");

		for(String value : notifyIds) {
			Log.i(LOG_TAG, "Confirm Notification: " + value);
		}
		sendRequest(new ConfirmNotifications(startId, notifyIds));
	}

	/**
	 * Generates a new nonce (number used once) for Market security.
	 * The nonce generated by this method is stored so that
	 * {@link #isNonceKnown(long)} recognizes it.
	 * 
	 * @return the generated nonce
	 */
	public long generateNonce() {
		long nonce = random.nextLong();
		nonceSet.add(nonce);
		return nonce;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * @param startId the service start ID
	 * @param notifyId a single notification ID
	 */
	public void getPurchaseInformation(int startId, String notifyId) {
		Log.i(LOG_TAG, "Get Purchase Information: " + notifyId);
		
		sendRequest(new GetPurchaseInformation(startId, notifyId));
	}

	/**
	 * @param startId the startId from the service request
	 * @param notifyIds the list of notification IDs
	 */
	public void getPurchaseInformation(int startId, String[] notifyIds) {
		Log.i(LOG_TAG, "Get Purchase Information");
		
		sendRequest(new GetPurchaseInformation(startId, notifyIds));
	}

	/**
	 * Extracts purchase information from a call to RESPONSE_CODE or PURCHASE_STATE_CHANGED.
	 * This information includes the purchase state, packageName, product id, order id, purchase time, 
	 * notification id and the developer payload. This method verifies the nonce of the response. If 
	 * the nonce is verified, then a list of purchase information is returned, otherwise null is returned.
	 * 
	 * @param data either the string returned from getPurchaseInformation or the INAPP_SIGNED_DATA string 
	 * returned from the PURCHASE_STATE_CHANGED action
	 * @param signature the INAPP_SIGNATURE string returned from the PURCHASE_STATE_CHANGED action
	 * @return a list of purchase information
	 */
	public List<BillingPurchase> getPurchases(String data, String signature) {
		
		if (data != null) {
            // Signature check of the signed data
			boolean verified = false;
            JSONObject jsonObj = null;
            
            if(signature != null && signature.length() > 0
            		&& SecurityUtil.verify(SecurityUtil.getPublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48EYykR1MJ/qcnoMZw/Em+jeNaktt+5Dywre8PpPr9NHlaDxJ/W5+b6BmAlaUSinpiXf9Yym1ni1ktx2XuTbTXM8g1QQP5AjS3pFes4ikieuk55NifZG8as9J41Kh1NjZKKB/9+dIW5mMlRABiUf3CKw6OjC5tUXZHJkSLyB28tCLjbxI8nVPopipMkhPfClpI0LdQFIz2lCCvL76b8clWz"
            		+ fk), data, signature)) {
            	verified = true;
            }
            
    		try {
    			jsonObj = new JSONObject(data);
    			final long nonce = jsonObj.optLong("nonce");
    			final JSONArray orders = jsonObj.optJSONArray("orders");
    			
    			int numOrders = 0;
    			
    			if (orders != null) {
    				numOrders = orders.length();
    			}

    			if(!isNonceKnown(nonce)) {
    				return null;	
    			}
    			
    			List<BillingPurchase> purchases = new ArrayList<BillingPurchase>();

    			for (int i = 0; i < numOrders; i++) {
    				
    				JSONObject jsonObject = orders.getJSONObject(i);
    				int purchaseState = jsonObject.getInt("purchaseState");
    				String productId = jsonObject.getString("productId");
    				String packageName = jsonObject.getString("packageName");
    				long purchaseTime = jsonObject.getLong("purchaseTime");
    				String orderId = jsonObject.optString("orderId", "");
    				String notifyId = null;
    				
    				if (jsonObject.has("notificationId")) {
    					notifyId = jsonObject.getString("notificationId");
    				}
    				
    				String developerPayload = jsonObject.optString("developerPayload", null);
    				
    				Log.i(LOG_TAG, "Purchase Response - Purchase State: " + purchaseState + ", Notify Id: " + notifyId + ", Product Id: " + productId + ", Purchase Time: " + purchaseTime + ", Developer Payload: " + developerPayload + ", Package: " + packageName + ", Verified: " + verified);

					purchases.add(new BillingPurchase(purchaseState, notifyId, productId, orderId, purchaseTime, developerPayload, verified));
    			}
    			
    			removeNonce(nonce);
    			
    			return purchases;
    		} catch (JSONException e) {
    			Log.e(LOG_TAG, "Exception parsing purchase info: ", e);
    		} catch (Exception e) {
    			Log.e(LOG_TAG, "Exception parsing purchase info: ", e);
    		}
        }
		return null;
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean isAmazonBilling() {
		return false;
	}

	public boolean isBillingSupported() {
		Log.i(LOG_TAG,"Is Billing Supported: " + isBillingSupported);
		return isBillingSupported;
	}
	
	/**
	 * Checks if the specified nonce exists in the list of nonces.
	 * 
	 * @param nonce request nonce
	 * @return true if nonce exists
	 */
	public boolean isNonceKnown(long nonce) {
		return nonceSet.contains(nonce);
	}

	public void onNotify(int startId, String notifyId) {
		Log.i(LOG_TAG, "onNotify: " + notifyId);
		getPurchaseInformation(startId, notifyId);
	}

	/**
	 * Handles PURCHASE_STATE_CHANGED, the server's callback. The purchase state change is
	 * passed into this method, which calls the purchase callbacks and sends confirmation
	 * requests back to Android Market.
	 * 
	 * @param startId an identifier for the invocation instance of this service
	 * @param data the data containing the signed response from a purchase state change request
	 * @param signature the signature in the purchase response
	 */
	public void onPurchaseStateChanged(int startId, String data, String signature) {
		Log.i(LOG_TAG, "onPurchaseStateChanged");
		List<BillingPurchase> purchases = getPurchases(data, signature);

		if(purchases != null) {

			List<String> notifyIds = new ArrayList<String>();

    		for(BillingPurchase purchase : purchases) {

				switch (purchase.purchaseState) {
					case PURCHASED:
						// A verified purchase is confirmed only if the listener accepts it;
						// an unverified one is reported as failed and confirmed.
						
						if(purchase.verified) {
							
							if(billingResponseListener.onPurchaseComplete(purchase.productId, purchase.orderId, purchase.purchaseTime, purchase.developerPayload)) {
								addToNotifyList(notifyIds, purchase);
							}
							
						} else {
							
							billingResponseListener.onPurchaseFailed(purchase.productId, purchase.orderId, purchase.purchaseTime, purchase.developerPayload);
							addToNotifyList(notifyIds, purchase); 							

						}
						
						break;
	                case CANCELED:
						billingResponseListener.onPurchaseCanceled(purchase.productId, purchase.orderId, purchase.purchaseTime, purchase.developerPayload);
						addToNotifyList(notifyIds, purchase);
	                	break;
	                case REFUNDED:
						billingResponseListener.onPurchaseRefunded(purchase.productId, purchase.orderId, purchase.purchaseTime, purchase.developerPayload);
						addToNotifyList(notifyIds, purchase);
	                	break;
				}    			
    		}
    		
    		if(notifyIds.size() > 0) {
    			confirmNotifications(startId, notifyIds.toArray(new String[notifyIds.size()]));			
    		}
		}
	}

	public void onResponseCode(long requestId, int responseCode) {
		Log.i(LOG_TAG, "onResponseCode(" + requestId + "): " + responseCode);
		
		BillingRequest request = sentRequests.get(requestId);
		
		if(request != null) {
			request.handleResponse(this, responseCode);
			sentRequests.remove(requestId);
		}
	}

	public void onStart() {
	}

	/**
	 * Removes the specified nonce from the list of generated nonces.
	 * 
	 * @param nonce request nonce
	 */
	public void removeNonce(long nonce) {
		nonceSet.remove(nonce);
	}

	public void reportPurchaseResponseCode(String productId, int responseCode) {
		if(billingResponseListener != null) {
			billingResponseListener.onPurchaseResponse(productId, responseCode);
		} 
	}

	public void requestPurchase(String itemId) {
		Log.i(LOG_TAG, "Request Purchase: " + itemId);
		sendRequest(new PurchaseRequest(itemId));
	}

	/**
	 * Sends enqueued requests to Android Market until the queue becomes empty.
	 * If the Market billing service is not bound yet, binding is started instead.
	 */
	public void sendRequests() {
		if (billingService != null && !isAmazonBilling()) {
			Log.i(LOG_TAG, "Send Requests");
			if (billingService.getMarketBillingService() != null) {
				while (!requestQueue.isEmpty()) {

					BillingRequest request = requestQueue.remove();
					long requestId = request.sendRequest(activity, billingService, this);
					if(requestId != BILLING_RESPONSE_INVALID_REQUEST_ID) {
						sentRequests.put(requestId, request);
					}
				} 			
			} else {
				billingService.bindToMarketBillingService();
			}
		} else {
			Log.i(LOG_TAG, "Send Requests: billingService = null");
		}
	}

	public void setBillingService(BillingService billingService) {		
		this.billingService = billingService;
		checkBillingAvailable();
	}

	public void setBillingSupported(boolean isBillingSupported) {
		Log.i(LOG_TAG,"Set Billing Supported: " + isBillingSupported);
		this.isBillingSupported = isBillingSupported;
	}

	/**
	 * Opens the purchase page from the specified PendingIntent.
	 * @param pendingIntent the PendingIntent that opens the checkout page
	 */
	public boolean showPurchasePage(PendingIntent pendingIntent) {
		return showPurchasePage(pendingIntent, new Intent());
	}

	/**
	 * Opens the purchase page from the specified PendingIntent with the specified fillIntent.
	 * @param pendingIntent the PendingIntent that opens the checkout page
	 * @param fillIntent the Intent to populate the PendingIntent with
	 */
	public boolean showPurchasePage(PendingIntent pendingIntent, Intent fillIntent) {
		if(activity != null) {
			try {
				Log.i(LOG_TAG, "Show Purchase Page");
				activity.startIntentSender(pendingIntent.getIntentSender(), fillIntent, 0, 0, 0);
	            return true;	
			} catch (Exception e) {
				Log.e(LOG_TAG, "Exception showing purchase page");
			} 
		}
        return false;
    }
}
