package com.alriria.appcontrol;

import com.alriria.util.XmlNode;

import java.util.HashMap;

import org.w3c.dom.Element;

public class CatalogDisplayGroups extends XmlNode
{
	public static final String ELEMENT_NAME = "CatalogDisplayGroups";
	private static final String LOG_TAG = "CatalogDisplayGroups";
	
	private HashMap<String, CatalogDisplayGroup> catalogMap;
	private ClientInfo clientInfo;
	
	public CatalogDisplayGroups(Element node, ClientInfo clientInfo)
	{
		super(node);
		// The map and clientInfo must be set before parseChildNodes. Each child is added through
		// onParseChildElement, which uses both.
		this.catalogMap = new HashMap<String, CatalogDisplayGroup>();
		this.clientInfo = clientInfo;
		
		parseChildNodes(node);
		parse(node);
	}
	
	private void parse(Element node)
	{
		
	}
	
	/**
	 * Invalid catalogs and catalogs without an id are dropped. With a repeated id the map keeps
	 * the later catalog.
	 */
	public void add(CatalogDisplayGroup catalog)
	{
		if (catalog.isValid() == true)
		{
			String catalogId = catalog.getId();
			if (catalogId != null)
			{
				this.catalogMap.put(catalogId, catalog);
			}
		}
	}
	
	public CatalogDisplayGroup getCatalogDisplayGroup(String id)
	{
		return this.catalogMap.get(id);
	}
	
	@Override
	protected void onParseChildElement(Element element, String tagName)
	{
		// Only CatalogDisplayGroup children are read; other tags are ignored.
		if (tagName.equals(CatalogDisplayGroup.ELEMENT_NAME) == true)
		{
			add(new CatalogDisplayGroup(element, this.clientInfo));
		}
	}
}
