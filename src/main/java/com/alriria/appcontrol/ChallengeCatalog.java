package com.alriria.appcontrol;

import org.w3c.dom.Element;

/**
 * Catalog read from a ChallengeCatalog element; it adds only the element name to Catalog.
 */
public class ChallengeCatalog extends Catalog
{
	public static final String ELEMENT_NAME = "ChallengeCatalog";
	private static final String LOG_TAG = "ChallengeCatalog";

	public ChallengeCatalog(Element node, ClientInfo clientInfo)
	{
		super(node, clientInfo);
	}
}
