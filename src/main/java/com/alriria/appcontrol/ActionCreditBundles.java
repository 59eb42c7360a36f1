/*
 * Holds action-credit bundles parsed from child elements, kept in a list for order and an id-keyed
 * map for lookup. addDefaultInfo then fills each bundle's missing value from a default set. The
 * no-argument constructor gives an empty set whose clientInfo is null.
 */
package com.alriria.appcontrol;

import com.alriria.util.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

public class ActionCreditBundles extends XmlNode
{
	static public final String ELEMENT_NAME = "ActionCreditBundles";
    private static final String LOG_TAG = "ActionCreditBundles";
   
	private List<ActionCreditBundle> acBundleList = new ArrayList<ActionCreditBundle>();
    
	private HashMap<String, ActionCreditBundle> acBundleMap = new HashMap<String, ActionCreditBundle>();
	
	private ClientInfo clientInfo;
	
	public ActionCreditBundles()
	{	
	}
	
	public ActionCreditBundles(Element node, ClientInfo clientInfo) 
	{
		super(node);
		
		this.clientInfo = clientInfo;
		
		// clientInfo is set first because onParseChildElement passes it to each new bundle.
		parseChildNodes(node);
		
		parse(node);
	}	

	private void parse(Element node) 
	{
	}
	
	public void add(ActionCreditBundle acBundle)
	{	
		// A bundle already in the list by equals is skipped. Distinct bundles sharing an id both
		// enter the list, while the map keeps the later one.
		if (acBundle.isValid() && !acBundleList.contains(acBundle))
		{			
			acBundleList.add(acBundle);
			
			String acBundleId = acBundle.getId();
			if (acBundleId != null)
			{
				acBundleMap.put(acBundleId, acBundle);
			}			
		}
	}
	
	public void addDefaultInfo(ActionCreditBundles defaultAcBundles)
	{
		//this must be run after all custom items are parsed into acBundleList and acBundleMap.
		
		for (ActionCreditBundle acBundle : acBundleList)
		{
			String id = acBundle.getId();
			
			if (id != null && id.length() > 0)
			{
				ActionCreditBundle defaultAcBundle = defaultAcBundles.getAcBundle(id);
		
				acBundle.setDefaultInfo(defaultAcBundle);
			}
		}
	}
	
	public ActionCreditBundle getAcBundle(String id)
	{
		return acBundleMap.get(id);
	}
	
	public List<ActionCreditBundle> getAcBundleList()
	{
		return acBundleList;
	}
	
	@Override
	protected void onParseChildElement(Element childNode, String nodeName)
	{	
		if (nodeName.equals(ActionCreditBundle.ELEMENT_NAME))
		{
			ActionCreditBundle acBundle = new ActionCreditBundle(childNode, clientInfo);
			
			add(acBundle);
		}	
	}
}
