/*
 * Holds one menu entry read from an XML element: the FilterNode superclass reads and evaluates the
 * targeting attributes, then parseEntryNode reads the entry's display strings, text size and
 * uniqueness flag. The numeric values (cost, offer, reward, pcCost, getJarGoldCost) are never read
 * from XML; they arrive only through setters, and each setter also marks its value as explicitly
 * set. setDefaultInfo lets a template entry fill whatever this entry left blank, so setters must
 * run before it for their values to be kept.
 */
package com.alriria.appcontrol;

import com.alriria.display.menulist.MenuListView;
import com.alriria.util.Util;

import org.w3c.dom.Element;

public class EntryNode extends FilterNode
{
	private static final String LOG_TAG = EntryNode.class.getSimpleName();
	private static final String ID_ATTRIBUTE = "id";
	private static final String NAME_ATTRIBUTE = "name";
	private static final String DESCRIPTION_ATTRIBUTE = "description";
	private static final String IMAGE_ATTRIBUTE = "image";
	private static final String LINK_ATTRIBUTE = "link";
	private static final String INSTALL_PACKAGE_ATTRIBUTE = "installPackage";
	private static final String PING_URL_ATTRIBUTE = "pingUrl";
	private static final String COST_TEXT_ATTRIBUTE = "costText";
	private static final String TEXT_SIZE_ATTRIBUTE = "textSize";
	private static final String IS_UNIQUE_ATTRIBUTE = "isUnique";
	
	private String id;
	private String name;
	private String description;
	private String image;
	private String link;
	private String installPackage;
	private String pingUrl;
	
	/**
	 * Each long value pairs with a has flag that only its setter raises, so setDefaultInfo can
	 * tell an explicit 0 from a value never set.
	 */
	private long cost;
	private boolean hasCost;
	private String costText;
	private long offer;
	private boolean hasOffer;
	private long reward;
	private boolean hasReward;
	private long pcCost;
	private boolean hasPCCost;
	private long getJarGoldCost;
	private boolean hasGetJarGoldCost;
	/**
	 * A value of 0 counts as unset, so setDefaultInfo replaces it with the template's size.
	 */
	private float textSize;
	private boolean isUnique;
	
	public EntryNode(Element element, ClientInfo clientInfo)
	{
		super(element, clientInfo);
		// Runs after the FilterNode constructor, so the filter attributes are already parsed when
		// the entry fields are read.
		parseEntryNode(element);
	}
	
	private void parseEntryNode(Element element)
	{
		id = element.getAttribute(ID_ATTRIBUTE);
		name = element.getAttribute(NAME_ATTRIBUTE);
		description = element.getAttribute(DESCRIPTION_ATTRIBUTE);
		image = element.getAttribute(IMAGE_ATTRIBUTE);
		link = element.getAttribute(LINK_ATTRIBUTE);
		installPackage = element.getAttribute(INSTALL_PACKAGE_ATTRIBUTE);
		pingUrl = element.getAttribute(PING_URL_ATTRIBUTE);
		costText = element.getAttribute(COST_TEXT_ATTRIBUTE);
		// A DOM element returns "" for a missing attribute; turning that into null lets
		// setDefaultInfo, which tests costText only for null, fill it from a template.
		if ((costText != null) && (costText.length() == 0))
			costText = null;
		textSize = Util.stringToFloat(element.getAttribute(TEXT_SIZE_ATTRIBUTE));
		isUnique = Util.stringToBoolean(element.getAttribute(IS_UNIQUE_ATTRIBUTE));
		// An empty id becomes null so callers can test for a missing id with a single null check.
		if ((id != null) && (id.length() == 0))
			id = null;
	}
	
	/**
	 * Returns 0 for every entry; nothing in this class stores a value for it.
	 */
	public long getACPurchase()
	{
		return 0;
	}
	
	public long getCost()
	{
		return cost;
	}
	
	public String getCostText()
	{
		return costText;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public long getGetJarGoldCost()
	{
		return getJarGoldCost;
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getImage()
	{
		return image;
	}
	
	public String getInstallPackage()
	{
		return installPackage;
	}
	
	public String getLink()
	{
		return link;
	}
	
	public String getName()
	{
		return name;
	}
	
	public long getOffer()
	{
		return offer;
	}
	
	public long getPcCost()
	{
		return pcCost;
	}
	
	public String getPingUrl()
	{
		return pingUrl;
	}
	
	public long getReward()
	{
		return reward;
	}
	
	public float getTextSize()
	{
		return textSize;
	}
	
	public boolean isUnique()
	{
		return isUnique;
	}
	
	/**
	 * Returns true whatever view is passed, so every entry of this type is shown.
	 */
	public boolean isVisible(MenuListView menuListView)
	{
		return true;
	}
	
	public void setCost(long aCost)
	{
		cost = aCost;
		hasCost = true;
	}
	
	/**
	 * Raises no flag: passing "" leaves costText non-null, which stops setDefaultInfo from
	 * replacing it, while passing null lets the template fill it.
	 */
	public void setCostText(String costTextString)
	{
		costText = costTextString;
	}
	
	/**
	 * Fills blanks from the template item: a string is replaced when null or empty, costText only
	 * when null, textSize when 0, a long when its has flag is unset, and isUnique only from false
	 * to true. id is never copied. Example: name "" with item name "Gold" gives "Gold", and cost 0
	 * with no setCost call takes item.getCost(). A null item changes nothing.
	 */
	public void setDefaultInfo(EntryNode item)
	{
		if (item == null)
			return;
		if ((name == null) || (name.length() == 0))
			name = item.getName();
		if ((description == null) || (description.length() == 0))
			description = item.getDescription();
		if ((image == null) || (image.length() == 0))
			image = item.getImage();
		if ((link == null) || (link.length() == 0))
			link = item.getLink();
		if ((installPackage == null) || (installPackage.length() == 0))
			installPackage = item.getInstallPackage();
		if ((pingUrl == null) || (pingUrl.length() == 0))
			pingUrl = item.getPingUrl();
		if (costText == null)
			costText = item.getCostText();
		if (textSize == 0)
			textSize = item.getTextSize();
		if (!hasCost)
			cost = item.getCost();
		if (!hasOffer)
			offer = item.getOffer();
		if (!hasReward)
			reward = item.getReward();
		if (!hasPCCost)
			pcCost = item.getPcCost();
		if (!hasGetJarGoldCost)
			getJarGoldCost = item.getGetJarGoldCost();
		if (!isUnique)
			isUnique = item.isUnique();
	}
	
	public void setDescription(String aDescription)
	{
		description = aDescription;
	}
	
	public void setGetJarGoldCost(long aGetJarGoldCost)
	{
		getJarGoldCost = aGetJarGoldCost;
		hasGetJarGoldCost = true;
	}
	
	public void setImage(String anImage)
	{
		image = anImage;
	}
	
	public void setName(String aName)
	{
		name = aName;
	}
	
	public void setOffer(long anOffer)
	{
		offer = anOffer;
		hasOffer = true;
	}
	
	public void setPcCost(long aPCCost)
	{
		pcCost = aPCCost;
		hasPCCost = true;
	}
	
	public void setReward(long aReward)
	{
		reward = aReward;
		hasReward = true;
	}
	
	/**
	 * Setting 0 makes the size eligible again for replacement by setDefaultInfo.
	 */
	public void setTextSize(float textSizeString)
	{
		textSize = textSizeString;
	}
}
