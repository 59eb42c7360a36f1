/*
 * Reads a ClientGroup element's name, display id, cid and its offers, challenges, pc and getJar
 * settings as raw attribute strings. An absent attribute becomes an empty string, as DOM
 * getAttribute returns.
 */
package com.alriria.appcontrol;

import org.w3c.dom.Element;

public class AppClientGroup extends FilterNode 
{
	static public final String ELEMENT_NAME = "ClientGroup";
	private static final String LOG_TAG = "ClientGroup";
	    
	private static final String NAME_ATTRIBUTE = "name";	
	private static final String DISPLAY_ATTRIBUTE = "display";	
	private static final String CID_ATTRIBUTE = "cid";
	private static final String OFFERS_ATTRIBUTE = "offers";
	private static final String CHALLENGES_ATTRIBUTE = "challenges";
	private static final String PC_ATTRIBUTE = "pc";
	private static final String GETJAR_ATTRIBUTE = "getJar";
	
	private String name;
	private String display;
	private String cid;
	private String offers;
	private String challenges;
	private String pc;
	private String getJar;
	
	public AppClientGroup(Element node, ClientInfo clientInfo)
	{
		super(node, clientInfo);
			
		parse(node);
	}
	
	private void parse(Element node) 
	{	
		// Each attribute is read once here, and the getters return these strings unchanged, so
		// callers must interpret values such as offers or pc themselves.
		this.name = node.getAttribute(NAME_ATTRIBUTE);
		this.display = node.getAttribute(DISPLAY_ATTRIBUTE);
		this.cid = node.getAttribute(CID_ATTRIBUTE);
		this.offers = node.getAttribute(OFFERS_ATTRIBUTE);
		this.challenges = node.getAttribute(CHALLENGES_ATTRIBUTE);
		this.pc = node.getAttribute(PC_ATTRIBUTE);
		this.getJar = node.getAttribute(GETJAR_ATTRIBUTE);
	}
	
	/**
	 * Returns the name attribute, which is empty when the element has none.
	 */
	@Override
	public String getName()
	{
		return name;
	}
	
	public String getDisplayId()
	{
		return display;
	}

	public String getCid() 
	{
		return cid;
	}

	public String getOffers() 
	{
		return offers;
	}

	public String getChallenges() 
	{
		return challenges;
	}

	public String getPC() 
	{
		return pc;
	}
	
	public String getGetJar() 
	{
		return getJar;
	}
}
