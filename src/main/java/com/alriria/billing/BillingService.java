/*
 * An Android Service that binds to the Market billing service and routes its broadcasts to a
 * Billing object. A client binds and gets this instance through BillingBinder, calls setBilling,
 * then calls bindToMarketBillingService. When the connection arrives, onServiceConnected stores
 * the remote interface in a static field and asks billing to send its pending requests; request
 * classes read that field through getMarketBillingService. Intents delivered to onStartCommand are
 * routed by action to billing. unbind releases the connection.
 */
package com.alriria.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

public class BillingService extends Service implements ServiceConnection
{
	private static final String LOG_TAG = "BillingService";	
	private static final String MARKET_PACKAGE = "com.android.vending";
	
    private final IBinder billingBinder = new BillingBinder();
    private Billing billing;
    
    /**
     * Static, so it is shared across service instances; it is null until connected and again after
     * a disconnect or unbind, which is why every request class checks it.
     */
    private static IMarketBillingService marketBillingService;
    
    // Class for clients to access
    public class BillingBinder extends Binder
    {
        BillingService getService()
        {
            return BillingService.this;
        }
    }

    /**
     * Ignores every intent while billing is unset, and ignores unknown actions.
     */
    private void handleCommand(Intent intent, int startId)
    {
        String action = intent.getAction();
        Log.i(LOG_TAG, "Handle Command: " + action);
        
        if (billing != null)
        {
        	if (action.equals(Billing3.ACTION_PURCHASE_STATE_CHANGED))
        	{
        		String signedData = intent.getStringExtra(Billing3.INAPP_SIGNED_DATA);
        		String signature = intent.getStringExtra(Billing3.INAPP_SIGNATURE);
        		billing.onPurchaseStateChanged(startId, signedData, signature);
        	}
        	else if (action.equals(Billing3.ACTION_NOTIFY))
        	{
        		String notifyId = intent.getStringExtra(Billing3.NOTIFICATION_ID);
        		billing.onNotify(startId, notifyId);
        	}
        	else if (action.equals(Billing3.ACTION_RESPONSE_CODE))
        	{
        		// Falls back to -1 and RESULT_ERROR when the intent lacks these extras.
        		long requestId = intent.getLongExtra(Billing3.INAPP_REQUEST_ID, -1);
            	int responseCode = intent.getIntExtra(Billing3.INAPP_RESPONSE_CODE, Billing3.RESULT_ERROR);
            	billing.onResponseCode(requestId, responseCode);
        	}
        }
    }

    /**
     * Only reports whether binding started; the interface becomes usable later in
     * onServiceConnected. Exceptions are logged and give false.
     */
    public boolean bindToMarketBillingService()
    {      
      boolean bindResult = false;
    
      try
      {
          Log.i(LOG_TAG, "Binding to Market Billing Service");

          // Names the Market's package: since Android 5 a service intent must be explicit.
          bindResult = bindService(
              new Intent(Billing3.MARKET_BILLING_SERVICE_ACTION).setPackage(MARKET_PACKAGE),
              this, // ServiceConnection.
              Context.BIND_AUTO_CREATE);

          if (bindResult == false)
              Log.i(LOG_TAG, "Could not bind to Market Billing Service");
        }
        catch (SecurityException e)
        {
            Log.e(LOG_TAG, "Security Exception binding to Market Billing Service: ", e);
        }
        catch (Exception e)
        {
        	Log.e(LOG_TAG, "Exception binding to Market Billing Service: ", e);
        }
    
        return bindResult;
    }

    public IMarketBillingService getMarketBillingService()
    {
    	return marketBillingService;
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
    	Log.i(LOG_TAG, "onBind");
    	return billingBinder;
    }
    
    @Override
    public void onCreate()
    {
    	super.onCreate();
    	Log.i(LOG_TAG,"Service starting with onCreate");
    }
    
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        Log.i(LOG_TAG,"Market Billing Service Connected.");
        marketBillingService = IMarketBillingService.Stub.asInterface(service);
        // Requests are sent only once a connection exists; if billing is still null at that
        // moment, nothing is sent.
        if (billing != null && marketBillingService != null)
        {
        	Log.i(LOG_TAG, "Send Requests");
        	billing.sendRequests();
        }
    }

    public void onServiceDisconnected(ComponentName name)
    {
        Log.i(LOG_TAG,"Billing Service Disconnected");
        marketBillingService = null;
    }
    
	/**
	 * After a sticky restart the intent can be null, so dispatch is skipped but the service keeps
	 * running.
	 */
	public int onStartCommand(Intent intent, int flags, int startId)
    {
		Log.i(LOG_TAG,"On Start Command");
		
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        if (intent != null)
            handleCommand(intent, startId);
        return START_STICKY;
    }
    
    public void setBilling(Billing billing)
    {
    	this.billing = billing;
    }
    
    /**
     * Unbinds only when a connection is held; an IllegalArgumentException from unbindService is
     * logged and swallowed.
     */
    public void unbind()
    {
        try
        {
            if (marketBillingService != null)
            {
            	Log.i(LOG_TAG, "Unbind Billing Service");
                unbindService(this);
                marketBillingService = null;
            }
        }
        catch (IllegalArgumentException e)
        {
        	Log.e(LOG_TAG,"Exception unbinding billing service: ", e);
        }
    }
}
