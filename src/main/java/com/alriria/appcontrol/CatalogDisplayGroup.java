package com.alriria.appcontrol;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The store pages a client group shows, by display id.
 */
public class CatalogDisplayGroup extends FilterNode
{
	public static final String ELEMENT_NAME = "CatalogDisplayGroup";
	private static final String ID_ATTRIBUTE = "id";
	private static final String LOG_TAG = "CatalogDisplayGroup";

	private String id;
	private HashMap<String, CatalogDisplay> displayMap;

	public CatalogDisplayGroup(Element node, ClientInfo clientInfo)
	{
		super(node, clientInfo);
		this.displayMap = new HashMap<String, CatalogDisplay>();
		parseChildNodes(node);
		parse(node);
	}

	private void parse(Element node)
	{
		this.id = node.getAttribute(CatalogDisplayGroup.ID_ATTRIBUTE);
		if (this.id.length() == 0)
			this.id = null;
	}

	/**
	 * Invalid displays and displays without an id are dropped; a repeated id keeps the later one.
	 */
	public void add(CatalogDisplay display)
	{
		if ((display.isValid() == true) && (display.getId() != null))
		{
			this.displayMap.put(display.getId(), display);
		}
	}

	public CatalogDisplay getCatalogDisplay(String id)
	{
		return this.displayMap.get(id);
	}

	public String getId()
	{
		return this.id;
	}

	@Override
	protected void onParseChildElement(Element element, String tagName)
	{
		if (tagName.equals(CatalogDisplay.ELEMENT_NAME) == true)
		{
			add(new CatalogDisplay(element, getClientInfo()));
		}
	}
}
