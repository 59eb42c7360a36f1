package com.amazon.device.iap.model;

/**
 * Stand-in for Amazon IAP v2's product data: a SKU's title and price.
 */
public class Product {
	private final String title;
	private final Price price;

	public Product(String title, Price price) {
		this.title = title;
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public Price getPrice() {
		return price;
	}
}
