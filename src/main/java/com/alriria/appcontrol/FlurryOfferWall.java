/*
 * Offer node for the FlurryOfferWall element; its own parse step reads nothing, leaving all data
 * to the Offer constructor.
 */
package com.alriria.appcontrol;

import org.w3c.dom.Element;

public class FlurryOfferWall extends Offer
{
	@SuppressWarnings("unused")
	private static final String LOG_TAG = FlurryOfferWall.class.getSimpleName();
	public static final String ELEMENT_NAME = "FlurryOfferWall";
	
	public FlurryOfferWall(Element element, ClientInfo clientInfo)
	{
		super(element, clientInfo);
		parse(element);
	}
	
	private void parse(Element element)
	{
	}
}
