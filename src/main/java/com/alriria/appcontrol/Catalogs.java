package com.alriria.appcontrol;

import com.alriria.util.XmlNode;

import java.util.HashMap;

import org.w3c.dom.Element;

public class Catalogs extends XmlNode
{
	public static final String ELEMENT_NAME = "Catalogs";
	private static final String LOG_TAG = "Catalogs";
	
	private HashMap<String, Catalog> catalogMap;
	private ClientInfo clientInfo;
	
	public Catalogs(Element node, ClientInfo clientInfo)
	{
		super(node);
		// The map and clientInfo must be set before parseChildNodes. Each child is added through
		// onParseChildElement, which uses both.
		this.catalogMap = new HashMap<String, Catalog>();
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
	public void add(Catalog catalog)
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
	
	public Catalog getCatalog(String id)
	{
		return this.catalogMap.get(id);
	}
	
	@Override
	protected void onParseChildElement(Element element, String tagName)
	{
		// Only Catalog children are read; other tags are ignored.
		if (tagName.equals(Catalog.ELEMENT_NAME) == true)
		{
			add(new Catalog(element, this.clientInfo));
		}
	}
}
