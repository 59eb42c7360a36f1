/*
 * An EntryNode read from an Offer element; its own parse reads nothing, so all data comes from
 * EntryNode.
 */
package com.alriria.appcontrol;

import org.w3c.dom.Element;

public class Offer extends EntryNode
{
	public static final String ELEMENT_NAME = "Offer";
	private static final String LOG_TAG = "Offer";
	
	public Offer(Element node, ClientInfo clientInfo)
	{
		super(node, clientInfo);
		
		parse(node);
	}
	
	private void parse(Element node)
	{
	}
}
