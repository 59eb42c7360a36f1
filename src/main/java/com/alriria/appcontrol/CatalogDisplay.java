package com.alriria.appcontrol;

import com.alriria.util.Util;

import org.w3c.dom.Element;

/**
 * One page of the store: a catalog whose entries may also be NextLocationItems, with the name,
 * description, image, cost text and text size its menu entry shows. waitForLoad holds the page's
 * items back until the menu has loaded.
 */
public class CatalogDisplay extends Catalog
{
	public static final String ELEMENT_NAME = "CatalogDisplay";
	private static final String COST_TEXT_ATTRIBUTE = "costText";
	private static final String DESCRIPTION_ATTRIBUTE = "description";
	private static final String IMAGE_ATTRIBUTE = "image";
	private static final String LOG_TAG = "CatalogDisplay";
	private static final String TEXT_SIZE_ATTRIBUTE = "textSize";
	private static final String WAIT_FOR_LOAD_ATTRIBUTE = "waitForLoad";

	private String costText;
	private String description;
	private String image;
	private float textSize;
	private boolean waitForLoad;

	public CatalogDisplay(Element node, ClientInfo clientInfo)
	{
		super(node, clientInfo);
		parse(node);
	}

	private void parse(Element node)
	{
		this.description = node.getAttribute(CatalogDisplay.DESCRIPTION_ATTRIBUTE);
		this.image = node.getAttribute(CatalogDisplay.IMAGE_ATTRIBUTE);
		this.costText = node.getAttribute(CatalogDisplay.COST_TEXT_ATTRIBUTE);
		this.textSize = Util.stringToFloat(node.getAttribute(CatalogDisplay.TEXT_SIZE_ATTRIBUTE));
		this.waitForLoad = Util.stringToBoolean(node.getAttribute(CatalogDisplay.WAIT_FOR_LOAD_ATTRIBUTE));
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

	public float getTextSize()
	{
		return this.textSize;
	}

	public boolean waitForLoad()
	{
		return this.waitForLoad;
	}

	@Override
	protected void onParseChildElement(Element element, String tagName)
	{
		if (tagName.equals(NextLocationItem.ELEMENT_NAME) == true)
		{
			add(new NextLocationItem(element, getClientInfo()));
		}
		else
		{
			super.onParseChildElement(element, tagName);
		}
	}
}
