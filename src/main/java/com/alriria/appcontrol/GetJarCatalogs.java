/*
 * Collects GetJarCatalog children of a GetJarCatalogs element, keeping the valid ones in document
 * order and indexing those with an id for lookup by getCatalog.
 */
package com.alriria.appcontrol;

import com.alriria.util.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

public class GetJarCatalogs extends XmlNode
{
	private static final String LOG_TAG = GetJarCatalogs.class.getSimpleName();
	public static final String ELEMENT_NAME = "GetJarCatalogs";
	
	private ClientInfo clientInfo;
	private List<GetJarCatalog> catalogList = new ArrayList<GetJarCatalog>();
	private HashMap<String, GetJarCatalog> catalogMap = new HashMap<String, GetJarCatalog>();
	
	public GetJarCatalogs(Element element, ClientInfo clientInfo)
	{
		super(element);
		// Assigned before parseChildNodes so that each catalog built in onParseChildElement during
		// that call receives the client info instead of null.
		this.clientInfo = clientInfo;
		parseChildNodes(element);
		parse(element);
	}

	private void parse(Element element)
	{
	}
	
	/**
	 * Catalogs failing isValid are dropped. One without an id is listed but cannot be found by id,
	 * and a repeated id replaces the earlier map entry while both stay in the list.
	 */
	public void add(GetJarCatalog catalog)
	{
		if (catalog.isValid())
		{
			catalogList.add(catalog);
			String id = catalog.getId();
			if (id != null)
				catalogMap.put(id, catalog);
		}
	}
	
	/**
	 * Returns null for an id that was never added.
	 */
	public GetJarCatalog getCatalog(String id)
	{
		return catalogMap.get(id);
	}
	
	public List<GetJarCatalog> getCatalogList()
	{
		return catalogList;
	}
	
	protected void onParseChildElement(Element element, String qualifiedName)
	{
		if (qualifiedName.equals(GetJarCatalog.ELEMENT_NAME))
			add(new GetJarCatalog(element, clientInfo));
	}
}
