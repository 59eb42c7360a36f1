/*
 * Holds the sections of a VirtualItems XML element. The constructor stores the client info, builds
 * each recognised section as its child element is parsed, then reads the active attribute.
 */
package com.alriria.appcontrol;

import com.alriria.util.Util;
import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

public class VirtualItems extends XmlNode
{
	private static final String LOG_TAG = "VirtualItems";
	public static final String ELEMENT_NAME = "VirtualItems";
	private static final String ACTIVE_ATTRIBUTE = "active";
	private Products products;
	private Offers offers;
	private Challenges challenges;
	private ActionCreditBundles acBundles;
	private ACBillingItems acBillingItems;
	private ClientInfo clientInfo;
	private boolean active;

	public VirtualItems(Element virtualItemsElement, ClientInfo clientInfo)
	{
		super(virtualItemsElement);
		// Must be set before parseChildNodes, since every section built in onParseChildElement
		// receives it.
		this.clientInfo = clientInfo;
		parseChildNodes(virtualItemsElement);
		parseVirtualItem(virtualItemsElement);
	}

    private void parseVirtualItem(Element virtualItemsElement)
    {
		String onString = virtualItemsElement.getAttribute(ACTIVE_ATTRIBUTE);
		active = Util.stringToBoolean(onString);
	}

	public ACBillingItems getAcBillingItems()
	{
		return acBillingItems;
	}

	public ActionCreditBundles getAcBundles()
	{
		return acBundles;
	}

	public Challenges getChallenges()
	{
		return challenges;
	}

	public Offers getOffers()
	{
		return offers;
	}

	public Products getProducts()
	{
		return products;
	}

	public boolean isActive()
	{
		return active;
	}

	@Override
	protected void onParseChildElement(Element element, String elementName)
	{
		// Unknown element names are ignored, and a repeated section other than billing items
		// replaces the earlier one.
		if (elementName.equals("Products"))
		{
			products = new Products(element, clientInfo);
		}
		else if (elementName.equals("Offers"))
		{
			offers = new Offers(element, clientInfo);
		}
		else if (elementName.equals("Challenges"))
		{
			challenges = new Challenges(element, clientInfo);
		}
		else if (elementName.equals("ActionCreditBundles"))
		{
			acBundles = new ActionCreditBundles(element, clientInfo);
		}
		else if (elementName.equals("ACBillingItems"))
		{
			// Only the first valid billing items element is kept; an invalid one is dropped, so a
			// later element may still fill it.
			if (acBillingItems==null)
			{
				acBillingItems = new ACBillingItems(element, clientInfo);
				if (!acBillingItems.isValid())
					acBillingItems = null;
			}
		}
	}
}
