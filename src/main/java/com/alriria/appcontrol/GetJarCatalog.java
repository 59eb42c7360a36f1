/*
 * Catalog node built from a GetJarCatalog XML element; it fixes the element name and leaves
 * construction to Catalog.
 */
package com.alriria.appcontrol;

import org.w3c.dom.Element;

public class GetJarCatalog extends Catalog
{
	@SuppressWarnings("unused")
	private static final String LOG_TAG = GetJarCatalog.class.getSimpleName();
	public static final String ELEMENT_NAME = "GetJarCatalog";
	
	public GetJarCatalog(Element element, ClientInfo clientInfo)
	{
		super(element, clientInfo);
	}
}
