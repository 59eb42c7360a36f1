/*
 * An Item read from a NextLocationItem element; all fields come from Item, and its own parse reads
 * nothing.
 */
package com.alriria.appcontrol;

import org.w3c.dom.Element;

public class NextLocationItem extends Item
{
	public static final String ELEMENT_NAME = "NextLocationItem";
	private static final String LOG_TAG = "NextLocationItem";
	
	public NextLocationItem(Element node, ClientInfo clientInfo)
	{
		super(node, clientInfo);
		parse(node);
	}
	
	private void parse(Element node)
	{
	}
	
}
