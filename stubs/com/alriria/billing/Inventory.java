package com.alriria.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Inventory of Google's Play Billing v3 sample code: the purchases the user
 * owns, by SKU.
 */
public class Inventory {
	private final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(purchaseMap.keySet());
	}

	public Purchase getPurchase(String sku) {
		return purchaseMap.get(sku);
	}
}
