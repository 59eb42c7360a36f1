package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Amazon IAP v2's answer to a product data request.
 */
public class ProductDataResponse {
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

	private final RequestStatus requestStatus;
	private final Map<String, Product> productData;
	private final Set<String> unavailableSkus;

	/**
	 * Unlike Amazon's response, this stub has no getRequestId.
	 */
	public ProductDataResponse(RequestStatus requestStatus, Map<String, Product> productData, Set<String> unavailableSkus) {
		this.requestStatus = requestStatus;
		this.productData = productData;
		this.unavailableSkus = unavailableSkus;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public Map<String, Product> getProductData() {
		return productData;
	}

	public Set<String> getUnavailableSkus() {
		return unavailableSkus;
	}
}
