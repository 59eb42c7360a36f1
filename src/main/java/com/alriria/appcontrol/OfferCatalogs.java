/*
 * Collects the OfferCatalog children of an OfferCatalogs element, building each with the shared
 * ClientInfo and passing it to add, which feeds both an ordered list and an id map used by
 * getCatalog.
 */
package com.alriria.appcontrol;

import com.alriria.util.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

public class OfferCatalogs extends XmlNode
{
	public static final String ELEMENT_NAME = "OfferCatalogs";
	private static final String LOG_TAG = "OfferCatalogs";
	
	private List<OfferCatalog> catalogList;
	private HashMap<String, OfferCatalog> catalogMap;
	private ClientInfo clientInfo;
	
	public OfferCatalogs(Element node, ClientInfo clientInfo)
	{
		super(node);
		// These are set before parseChildNodes so that add has its collections and clientInfo
		// ready during child parsing.
		this.catalogList = new ArrayList<OfferCatalog>();
		this.catalogMap = new HashMap<String, OfferCatalog>();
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
	public void add(OfferCatalog catalog)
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
	
	public OfferCatalog getCatalog(String id)
	{
		return this.catalogMap.get(id);
	}
	
	public List<OfferCatalog> getCatalogList()
	{
		return this.catalogList;
	}
	
	@Override
	protected void onParseChildElement(Element element, String tagName)
	{
		if (tagName.equals(OfferCatalog.ELEMENT_NAME) == true)
		{
			add(new OfferCatalog(element, this.clientInfo));
		}
	}
}
