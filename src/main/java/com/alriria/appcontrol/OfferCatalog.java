/*
 * A Catalog for OfferCatalog elements; the constructor only delegates, so all parsing happens in
 * Catalog.
 */
package com.alriria.appcontrol;

import org.w3c.dom.Element;

public class OfferCatalog extends Catalog
{
	public static final String ELEMENT_NAME = "OfferCatalog";
	private static final String LOG_TAG = "OfferCatalog";
	
	public OfferCatalog(Element node, ClientInfo clientInfo)
	{
		super(node, clientInfo);
	}
}
