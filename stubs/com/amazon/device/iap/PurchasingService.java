package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Price;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Amazon In-App Purchasing v2, a sandbox with no store behind it. Its catalogue
 * holds the Action Credit packs (SKUs ending in ".item.buy_ac_N") at sandbox prices of its own; product data answers with
 * those of the SKUs asked for and lists the others as unavailable; user data answers a sandbox
 * user; every purchase FAILS. Answers come on the UI thread to the registered listener.
 */
public class PurchasingService {
	public static final boolean IS_SANDBOX_MODE = true;

	private static final String[][] CATALOGUE = {
		{ "buy_ac_1000", "Pack of 1,000 Action Credits", "1.00" },
		{ "buy_ac_2500", "Pack of 2,500 Action Credits", "2.00" },
		{ "buy_ac_5000", "Pack of 5,000 Action Credits", "4.00" },
		{ "buy_ac_10000", "Pack of 10,000 Action Credits", "7.00" },
		{ "buy_ac_15000", "Pack of 15,000 Action Credits", "10.00" },
		{ "buy_ac_40000", "Pack of 40,000 Action Credits", "20.00" },
	};

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static PurchasingListener listener;

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	public static RequestId getProductData(Set<String> skus) {
		final Map<String, Product> products = new HashMap<String, Product>();
		final Set<String> unavailable = new HashSet<String>();
		for (String sku : skus) {
			unavailable.add(sku);
			for (String[] entry : CATALOGUE) {
				if (sku.endsWith(".item." + entry[0])) {
					products.put(sku, new Product(entry[1], new Price(Currency.getInstance("USD"), new BigDecimal(entry[2]))));
					unavailable.remove(sku);
				}
			}
		}
		final RequestId requestId = new RequestId();
		handler.post(new Runnable() {
			public void run() {
				listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, products, unavailable));
			}
		});
		return requestId;
	}

	public static RequestId getUserData() {
		final RequestId requestId = new RequestId();
		handler.post(new Runnable() {
			public void run() {
				listener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, new UserData("sandbox_user", "US")));
			}
		});
		return requestId;
	}

	public static RequestId purchase(String sku) {
		final RequestId requestId = new RequestId();
		handler.post(new Runnable() {
			public void run() {
				listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, null, null));
			}
		});
		return requestId;
	}

	public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
		System.out.println("[amazon] fulfillment of " + receiptId + ": " + result);
	}
}
