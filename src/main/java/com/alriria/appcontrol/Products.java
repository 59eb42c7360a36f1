/*
 * Holds the products parsed from a Products element. Each recognised child is built with the
 * shared ClientInfo and passed to add, which keeps valid products in order and maps those that
 * have an id.
 */
package com.alriria.appcontrol;

import com.alriria.util.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

public class Products extends XmlNode
{
	public static final String ELEMENT_NAME = "Products";
	private static final String LOG_TAG = "Products";
	
	private List<Product> productList = new ArrayList<Product>();
	private HashMap<String, Product> productMap = new HashMap<String, Product>();
	private ClientInfo clientInfo;
	
	public Products()
	{
		
	}
	
	public Products(Element node, ClientInfo clientInfo)
	{
		super(node);
		this.clientInfo = clientInfo;
		
		parseChildNodes(node);
		parse(node);
	}
	
	private void parse(Element node)
	{
	}
	
	public void add(Product product)
	{
		if (product.isValid() == true)
		{
			this.productList.add(product);
			String productId = product.getId();
			if (productId != null)
			{
				this.productMap.put(productId, product);
			}
		}
	}
	
	/**
	 * Every product with a non-empty id gets setDefaultInfo with the same-id product from
	 * defaultProducts, which is null when there is no match; products without an id are skipped.
	 */
	public void addDefaultInfo(Products defaultProducts)
	{
		for (Product product : this.productList)
		{
			String productId = product.getId();
			if ((productId != null) && (productId.length() > 0))
			{
				product.setDefaultInfo(defaultProducts.getProduct(productId));
			}
		}
	}
	
	public Product getProduct(String id)
	{
		return this.productMap.get(id);
	}
	
	public List<Product> getProductList()
	{
		return this.productList;
	}
	
	@Override
	protected void onParseChildElement(Element element, String tagName)
	{
		// Location elements are stored as Products too, so location ids share the map with product
		// ids and a repeated id keeps the later entry.
		if (tagName.equals(Product.ELEMENT_NAME) == true)
		{
			add(new Product(element, this.clientInfo));
		}
		else if (tagName.equals(Location.ELEMENT_NAME) == true)
		{
			add(new Location(element, this.clientInfo));
		}
	}
}
