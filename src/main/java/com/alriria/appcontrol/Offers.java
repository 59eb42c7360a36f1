/*
 * Holds the offers parsed from an Offers element. Each recognised child is built with the shared
 * ClientInfo and passed to add, which keeps valid offers in order and maps those that have an id.
 */
package com.alriria.appcontrol;

import com.alriria.util.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

public class Offers extends XmlNode
{
	public static final String ELEMENT_NAME = "Offers";
	private static final String LOG_TAG = "Offers";
	
	private List<Offer> offerList = new ArrayList<Offer>();
	private HashMap<String, Offer> offerMap = new HashMap<String, Offer>();
	private ClientInfo clientInfo;
	
	/**
	 * Leaves both collections empty and clientInfo null.
	 */
	public Offers()
	{
		
	}
	
	public Offers(Element node, ClientInfo clientInfo)
	{
		super(node);
		this.clientInfo = clientInfo;
		
		parseChildNodes(node);
		parse(node);
	}
	
	private void parse(Element node)
	{
	}
	
	public void add(Offer offer)
	{
		if (offer.isValid() == true)
		{
			this.offerList.add(offer);
			String offerId = offer.getId();
			if (offerId != null)
			{
				this.offerMap.put(offerId, offer);
			}
		}
	}
	
	/**
	 * Every offer with a non-empty id gets setDefaultInfo with the same-id offer from
	 * defaultOffers, which is null when defaultOffers has no such id; offers without an id are
	 * skipped.
	 */
	public void addDefaultInfo(Offers defaultOffers)
	{
		for (Offer offer : this.offerList)
		{
			String offerId = offer.getId();
			if ((offerId != null) && (offerId.length() > 0))
			{
				offer.setDefaultInfo(defaultOffers.getOffer(offerId));
			}
		}
	}
	
	public Offer getOffer(String id)
	{
		return this.offerMap.get(id);
	}
	
	public List<Offer> getOfferList()
	{
		return this.offerList;
	}
	
	@Override
	protected void onParseChildElement(Element element, String tagName)
	{
		// Only these four tag names are recognised, and any other child element is ignored.
		if (tagName.equals(Offer.ELEMENT_NAME) == true)
		{
			add(new Offer(element, this.clientInfo));
		}
		else if (tagName.equals(PontiflexRegistration.ELEMENT_NAME) == true)
		{
			add(new PontiflexRegistration(element, this.clientInfo));
		}
		else if (tagName.equals("AarkiOfferWall") == true)
		{
			add(new AarkiOfferWall(element, this.clientInfo));
		}
		else if (tagName.equals("FlurryOfferWall") == true)
		{
			add(new FlurryOfferWall(element, this.clientInfo));
		}
	}
}
