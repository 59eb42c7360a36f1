package com.alriria.appcontrol;

import com.alriria.util.XmlNode;

import java.util.HashMap;

import org.w3c.dom.Element;

public class ChallengeCatalogs extends XmlNode
{
	public static final String ELEMENT_NAME = "ChallengeCatalogs";
	private static final String LOG_TAG = "ChallengeCatalogs";
	
	private HashMap<String, ChallengeCatalog> catalogMap;
	private ClientInfo clientInfo;
	
	public ChallengeCatalogs(Element node, ClientInfo clientInfo)
	{
		super(node);
		// The map and clientInfo must be set before parseChildNodes. Each child is added through
		// onParseChildElement, which uses both.
		this.catalogMap = new HashMap<String, ChallengeCatalog>();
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
	public void add(ChallengeCatalog catalog)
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
	
	public ChallengeCatalog getCatalog(String id)
	{
		return this.catalogMap.get(id);
	}
	
	@Override
	protected void onParseChildElement(Element element, String tagName)
	{
		// Only ChallengeCatalog children are read; other tags are ignored.
		if (tagName.equals(ChallengeCatalog.ELEMENT_NAME) == true)
		{
			add(new ChallengeCatalog(element, this.clientInfo));
		}
	}
}
