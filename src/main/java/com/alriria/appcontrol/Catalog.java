package com.alriria.appcontrol;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A catalog read from its element: an id and the Item entries that apply to this client, in
 * document order.
 */
public class Catalog extends FilterNode
{
	public static final String ELEMENT_NAME = "Catalog";
	private static final String ID_ATTRIBUTE = "id";
	private static final String LOG_TAG = "Catalog";

	private String id;
	private List<Item> itemList;

	public Catalog(Element node, ClientInfo clientInfo)
	{
		super(node, clientInfo);
		// Set before parseChildNodes, which adds each child through onParseChildElement.
		this.itemList = new ArrayList<Item>();
		parseChildNodes(node);
		parse(node);
	}

	private void parse(Element node)
	{
		this.id = node.getAttribute(Catalog.ID_ATTRIBUTE);
		// A blank id becomes null, as in Item.
		if (this.id.length() == 0)
			this.id = null;
	}

	/**
	 * Items that do not apply to this client are dropped.
	 */
	protected void add(Item item)
	{
		if (item.isValid() == true)
		{
			this.itemList.add(item);
		}
	}

	public String getId()
	{
		return this.id;
	}

	public List<Item> getItemList()
	{
		return this.itemList;
	}

	@Override
	protected void onParseChildElement(Element element, String tagName)
	{
		if (tagName.equals(Item.ELEMENT_NAME) == true)
		{
			add(new Item(element, getClientInfo()));
		}
	}
}
