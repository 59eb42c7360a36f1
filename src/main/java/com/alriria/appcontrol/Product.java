/*
 * An EntryNode read from a Product element; its own parse reads nothing, so all data comes from
 * EntryNode.
 */
package com.alriria.appcontrol;

import org.w3c.dom.Element;

public class Product extends EntryNode
{
	public static final String ELEMENT_NAME = "Product";
	private static final String LOG_TAG = "Product";
	
	public Product(Element node, ClientInfo clientInfo)
	{
		super(node, clientInfo);
		parse(node);
	}
	
	private void parse(Element node)
	{
		
	}
}
