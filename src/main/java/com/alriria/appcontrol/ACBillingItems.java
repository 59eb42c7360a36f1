/*
 * Collects ACBillingItem children of an XML element in document order into a list and an id-keyed
 * map. parseChildNodes hands each child to onParseChildElement, and addDefaultInfo later fills
 * each item's missing fields from a default collection.
 */
package com.alriria.appcontrol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

public class ACBillingItems extends FilterNode 
{
	static public final String ELEMENT_NAME = "ACBillingItems";
    private static final String LOG_TAG = "ACBillingItems";
   
	private List<ACBillingItem> acBillingItemList = new ArrayList<ACBillingItem>();
    
	private HashMap<String, ACBillingItem> acBillingItemMap = new HashMap<String, ACBillingItem>();
	
	private ClientInfo clientInfo;
	
	public ACBillingItems(Element node, ClientInfo clientInfo) 
	{
		super(node, clientInfo);
		
		// Must be assigned before parseChildNodes, because onParseChildElement passes it to each
		// new item.
		this.clientInfo = clientInfo;
		
		parseChildNodes(node);
		
		parse(node);
	}	

	private void parse(Element node) 
	{
	}
	
	public void add(ACBillingItem acBillingItem)
	{
		// Invalid items are dropped; with a duplicate id the list keeps both items but the map
		// keeps only the later one.
		if (acBillingItem.isValid())
		{
			acBillingItemList.add(acBillingItem);
			
			String id = acBillingItem.getId();
			if (id != null)
			{
				acBillingItemMap.put(id, acBillingItem);
			}
		}
	}
	
	public void addDefaultInfo(ACBillingItems defaultAcBillingItems)
	{
		//this must be run after all custom items are parsed into acBillingItemList and acBillingItemMap.
		
		for (ACBillingItem acBillingItem : acBillingItemList)
		{
			String id = acBillingItem.getId();
			
			if (id != null && id.length() > 0)
			{
				// An id with no default gives null, for which setDefaultInfo skips its own field
				// filling.
				ACBillingItem defaultAcBillingItem = defaultAcBillingItems.getACBillingItem(id);
		
				acBillingItem.setDefaultInfo(defaultAcBillingItem);
			}
		}
	}
	
	public ACBillingItem getACBillingItem(String id)
	{
		return acBillingItemMap.get(id);
	}
	
	public List<ACBillingItem> getACBillingItemList()
	{
		return acBillingItemList;
	}
	
	@Override
	protected void onParseChildElement(Element childNode, String nodeName)
	{
		if (nodeName.equals(ACBillingItem.ELEMENT_NAME))
		{
			ACBillingItem node = new ACBillingItem(childNode, clientInfo);
			
			add(node);
		}	
	}
}
