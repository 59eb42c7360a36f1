/*
 * An offer type identified by its own element name; it adds no attributes, so all parsing is done
 * by Offer's constructor.
 */
package com.alriria.appcontrol;

import org.w3c.dom.Element;

public class AarkiOfferWall extends Offer 
{
	static public final String ELEMENT_NAME = "AarkiOfferWall";
    private static final String LOG_TAG = "AarkiOfferWall";
   
	public AarkiOfferWall(Element node, ClientInfo clientInfo) 
	{
		super(node, clientInfo);
		
		parse(node);
	}	

	private void parse(Element node) 
	{
	}
}
