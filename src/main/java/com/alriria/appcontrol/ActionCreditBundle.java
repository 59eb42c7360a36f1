/*
 * Reads an action-credit bundle's value from its XML element. Through setDefaultInfo, it takes a
 * matching default bundle's value when its own attribute was absent or empty.
 */
package com.alriria.appcontrol;

import com.alriria.util.Util;

import org.w3c.dom.Element;

public class ActionCreditBundle extends EntryNode 
{
	static public final String ELEMENT_NAME = "ActionCreditBundle";
    private static final String LOG_TAG = "ActionCreditBundle";
    
	private static final String VALUE_ATTRIBUTE = "value";	
	
	private long value = 0L;
    private boolean hasValue;
	    
	public ActionCreditBundle(Element node, ClientInfo clientInfo) 
	{
		super(node, clientInfo);
		
		parse(node);
	}	

	private void parse(Element node) 
	{
		String valueString = node.getAttribute(VALUE_ATTRIBUTE);
		
		this.value = Util.stringToLong(valueString);
				
	    // Separates an empty or absent attribute from an explicit value, so an explicit "0" is not
	    // overwritten by the default.
	    if (valueString != null && valueString.length() > 0)
	    {
	    	this.hasValue = true;
	    }
	    else
	    {
	    	this.hasValue = false;
	    }
	}
	
	public long getValue()
	{
		return value;
	}
	
	@Override
	public void setDefaultInfo(EntryNode defaultNode)
	{
		super.setDefaultInfo(defaultNode);
		
		if (defaultNode != null && defaultNode instanceof ActionCreditBundle)
		{
			ActionCreditBundle defaultBundle = (ActionCreditBundle) defaultNode;
			
			if (!hasValue)
			{
				this.value = defaultBundle.getValue();
			}
		}
	}
}
