/*
 * Picks one client group out of a ClientGroups element. parseChildNodes passes each child to
 * onParseChildElement, which keeps the first ClientGroup child whose isValid is true.
 */
package com.alriria.appcontrol;

import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

public class AppClientGroups extends XmlNode 
{
	static public final String ELEMENT_NAME = "ClientGroups";
	private static final String LOG_TAG = "ClientGroups";
	
	private AppClientGroup validClientGroup;
	
	private ClientInfo clientInfo;

	public AppClientGroups(Element node, ClientInfo clientInfo)
	{
		super(node);
		
		this.clientInfo = clientInfo;
		
		parseChildNodes(node);
		
		parse(node);
	}
	
	private void parse(Element node) 
	{	
	}
	
	public AppClientGroup getValidClientGroup()
	{
		return validClientGroup;
	}
	
	@Override
	protected void onParseChildElement(Element childNode, String nodeName)
	{
		//Only the first valid client group is kept.
		if (nodeName.equals(AppClientGroup.ELEMENT_NAME) && validClientGroup == null)
		{
			AppClientGroup clientGroup = new AppClientGroup(childNode, clientInfo);
			// An invalid group leaves the field null, so the next ClientGroup child is tried; if
			// none is valid, getValidClientGroup returns null.
			if (clientGroup.isValid())
			{
				this.validClientGroup = clientGroup;
			}
		}	
	}
}
