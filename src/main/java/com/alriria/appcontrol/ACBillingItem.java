/*
 * Reads a billing item's value and revenue from attributes of its XML element and records whether
 * each attribute was actually given, so that setDefaultInfo can later fill only the missing ones
 * from a default item of the same class.
 */
package com.alriria.appcontrol;

import com.alriria.util.Util;

import org.w3c.dom.Element;

public class ACBillingItem extends EntryNode 
{
	static public final String ELEMENT_NAME = "ACBillingItem";
    private static final String LOG_TAG = "ACBillingItem";
    
	private static final String VALUE_ATTRIBUTE = "value";	
	private static final String REVENUE_ATTRIBUTE = "revenue";	
	
	private long value = 0L;
    /**
     * Set from the attribute text, not the parsed number; DOM getAttribute returns an empty string
     * for an absent attribute, so absence shows up as length zero.
     */
    private boolean hasValue;
	    
    private long revenue = 0L;
    private boolean hasRevenue;
	    
	public ACBillingItem(Element node, ClientInfo clientInfo) 
	{
		super(node, clientInfo);
		
		parse(node);
	}	

	private void parse(Element node) 
	{
		String valueString = node.getAttribute(VALUE_ATTRIBUTE);
		
		value = Util.stringToLong(valueString);
		
	    if (valueString != null && valueString.length() > 0)
	    {
	    	hasValue = true;
	    }
	    else
	    {
	    	hasValue = false;
	    }
	    
		String revenueString = node.getAttribute(REVENUE_ATTRIBUTE);
		
		revenue = Util.stringToLong(revenueString);
		
	    if (revenueString != null && revenueString.length() > 0)
	    {
	    	hasRevenue = true;
	    }
	    else
	    {
	    	hasRevenue = false;
	    }
	}
	
	@Override
	public long getACPurchase()
	{
		return value;
	}
	
	public long getRevenue()
	{
		return revenue;
	}
	
	@Override
	public void setDefaultInfo(EntryNode defaultNode)
	{
		super.setDefaultInfo(defaultNode);
		
		// Fields given in this item's own XML are kept even when the default differs, so an
		// explicit value="0" stays 0; a null or other-typed default changes nothing here.
		if (defaultNode != null && defaultNode instanceof ACBillingItem)
		{
			ACBillingItem defaultItem = (ACBillingItem) defaultNode;
			
			if (!hasValue)
			{
				this.value = defaultItem.getACPurchase();
			}
		}
		
		if (defaultNode != null && defaultNode instanceof ACBillingItem)
		{
			ACBillingItem defaultItem = (ACBillingItem) defaultNode;
			
			if (!hasRevenue)
			{
				this.revenue = defaultItem.getRevenue();
			}
		}
	}
}
