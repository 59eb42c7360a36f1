/*
 * A Catalog for PCCatalog elements; the constructor only delegates, so all parsing happens in
 * Catalog.
 */
package com.alriria.appcontrol;

import org.w3c.dom.Element;

public class PCCatalog extends Catalog
{
	public static final String ELEMENT_NAME = "PCCatalog";
	private static final String LOG_TAG = "PCCatalog";
	
	public PCCatalog(Element node, ClientInfo clientInfo)
	{
		super(node, clientInfo);
	}
}
