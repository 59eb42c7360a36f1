package com.alriria.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the Market's billing broadcasts (notify, response code, purchase state changed) with
 * their extras to BillingService, which handles them in onStartCommand.
 */
public class BillingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(intent.getAction()).setClass(context, BillingService.class).putExtras(intent));
	}
}
