package com.lanravo.android.client;

import android.content.Context;

/**
 * Stand-in for the Lanravo SDK's resource helper: resource ids by name, and the network monitor.
 */
public class ResourceHelper {
	private final Context context;
	private final NetworkMonitor networkMonitor;

	public ResourceHelper(Context context) {
		this.context = context;
		this.networkMonitor = new NetworkMonitor(context);
	}

	public int getLayoutId(String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public int getStringId(String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public NetworkMonitor getNetworkMonitor() {
		return networkMonitor;
	}
}
