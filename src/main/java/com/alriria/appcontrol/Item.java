/*
 * Models one Item element. The FilterNode base is built from the element and client info, then
 * child elements are walked, and then the item's own attributes are copied into fields that the
 * getters return unchanged. Text attributes are kept as read, numeric ones go through
 * Util.stringToLong or Util.stringToFloat, and an empty id is turned into null. No method here
 * writes the fields after construction.
 */
package com.alriria.appcontrol;

import com.alriria.util.Util;

import org.w3c.dom.Element;

public class Item extends FilterNode
{
	private static final String CATALOG_ATTRIBUTE = "catalog";
	private static final String COST_ATTRIBUTE = "cost";
	private static final String COST_TEXT_ATTRIBUTE = "costText";
	private static final String DESCRIPTION_ATTRIBUTE = "description";
	public static final String ELEMENT_NAME = "Item";
	private static final String GETJAR_GOLD_COST_ATTRIBUTE = "getJarGoldCost";
	private static final String ID_ATTRIBUTE = "id";
	private static final String IMAGE_ATTRIBUTE = "image";
	private static final String LOG_TAG = "Item";
	private static final String NAME_ATTRIBUTE = "name";
	private static final String OFFER_ATTRIBUTE = "offer";
	private static final String PC_TOKEN_COST_ATTRIBUTE = "pcTokenCost";
	private static final String REWARD_ATTRIBUTE = "reward";
	private static final String TEXT_SIZE_ATTRIBUTE = "textSize";
	
	private String catalog;
	private long cost;
	private String costText;
	private String description;
	private String id;
	private String image;
	private long getJarGoldCost;
	private String name;
	private long offer;
	private long pcTokenCost;
	private long reward;
	private float textSize;
	
	public Item(Element node, ClientInfo clientInfo)
	{
		super(node, clientInfo);
		parseChildNodes(node);
		// parse runs after parseChildNodes, so the attribute values are assigned last; because
		// parse is private, a subclass such as NextLocationItem cannot replace it and instead runs
		// its own parse after this constructor returns.
		parse(node);
	}
	
	private void parse(Element node)
	{
		// Element.getAttribute returns an empty string rather than null for a missing attribute,
		// so every text field read here is non-null after parsing, apart from id as changed below.
		this.id = node.getAttribute(Item.ID_ATTRIBUTE);
		this.name = node.getAttribute(Item.NAME_ATTRIBUTE);
		this.description = node.getAttribute(Item.DESCRIPTION_ATTRIBUTE);
		this.image = node.getAttribute(Item.IMAGE_ATTRIBUTE);
		this.costText = node.getAttribute(Item.COST_TEXT_ATTRIBUTE);
		this.catalog = node.getAttribute(Item.CATALOG_ATTRIBUTE);
		this.cost = Util.stringToLong(node.getAttribute(Item.COST_ATTRIBUTE));
		this.offer = Util.stringToLong(node.getAttribute(Item.OFFER_ATTRIBUTE));
		this.reward = Util.stringToLong(node.getAttribute(Item.REWARD_ATTRIBUTE));
		this.pcTokenCost = Util.stringToLong(node.getAttribute(Item.PC_TOKEN_COST_ATTRIBUTE));
		this.getJarGoldCost = Util.stringToLong(node.getAttribute(Item.GETJAR_GOLD_COST_ATTRIBUTE));
		this.textSize = Util.stringToFloat(node.getAttribute(Item.TEXT_SIZE_ATTRIBUTE));
		// An empty id becomes null, so getId reports a missing id as null rather than as an empty
		// string.
		if ((this.id != null) && (this.id.length() == 0))
			this.id = null;
	}
	
	public String getCatalog()
	{
		return this.catalog;
	}
	
	public String getId()
	{
		return this.id;
	}
	
	public long getCost()
	{
		return this.cost;
	}
	
	public String getCostText()
	{
		return this.costText;
	}
	
	public String getDescription()
	{
		return this.description;
	}
	
	public String getImage()
	{
		return this.image;
	}
	
	public long getJarGoldCost()
	{
		return this.getJarGoldCost;
	}
	
	@Override
	public String getName()
	{
		return this.name;
	}
	
	public long getOffer()
	{
		return this.offer;
	}
	
	public long getPCTokenCost()
	{
		return this.pcTokenCost;
	}
	
	public long getReward()
	{
		return this.reward;
	}
	
	public float getTextSize()
	{
		return this.textSize;
	}
}
