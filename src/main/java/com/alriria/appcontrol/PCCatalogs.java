/*
 * Collects the PCCatalog children of a PCCatalogs element, building each with the shared
 * ClientInfo and passing it to add, which feeds both an ordered list and an id map used by
 * getCatalog.
 */
package com.alriria.appcontrol;

import com.alriria.util.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

public class PCCatalogs extends XmlNode
{
	public static final String ELEMENT_NAME = "PCCatalogs";
	private static final String LOG_TAG = "PCCatalogs";
	
	private List<PCCatalog> catalogList;
	private HashMap<String, PCCatalog> catalogMap;
	private ClientInfo clientInfo;
	
	public PCCatalogs(Element node, ClientInfo clientInfo)
	{
		super(node);
		// These are set before parseChildNodes so that add has its collections and clientInfo
		// ready during child parsing.
		this.catalogList = new ArrayList<PCCatalog>();
		this.catalogMap = new HashMap<String, PCCatalog>();
		this.clientInfo = clientInfo;
		
		parseChildNodes(node);
		parse(node);
	}
	
	private void parse(Element node)
	{
		
	}
	
	/**
	 * Invalid catalogs are dropped. A valid one without an id is listed but cannot be found by id,
	 * and a repeated id leaves both in the list while the map keeps the later one.
	 */
	public void add(PCCatalog catalog)
	{
		if (catalog.isValid() == true)
		{
			this.catalogList.add(catalog);
			String catalogId = catalog.getId();
			if (catalogId != null)
			{
				this.catalogMap.put(catalogId, catalog);
			}
		}
	}
	
	public PCCatalog getCatalog(String id)
	{
		return this.catalogMap.get(id);
	}
	
	public List<PCCatalog> getCatalogList()
	{
		return this.catalogList;
	}
	
	@Override
	protected void onParseChildElement(Element element, String tagName)
	{
		if (tagName.equals(PCCatalog.ELEMENT_NAME) == true)
		{
			add(new PCCatalog(element, this.clientInfo));
		}
	}
}
