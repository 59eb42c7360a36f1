package com.amazon.device.iap.model;

import java.util.UUID;

/**
 * Stand-in for Amazon IAP v2's request id: a unique id for each request.
 */
public class RequestId {
	private final String id = UUID.randomUUID().toString();

	@Override
	public String toString() {
		return id;
	}
}
