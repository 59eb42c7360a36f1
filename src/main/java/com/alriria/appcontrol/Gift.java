package com.alriria.appcontrol;

import com.alriria.util.Util;

import org.w3c.dom.Element;

/**
 * Handles the Gift node of XML data.
 * 
 */
public class Gift extends FilterNode
{
	/**
	 * Attribute names looked up on the Gift element; DOM attribute lookup is case-sensitive, so
	 * they must match the XML exactly.
	 */
	private static final String AMAZON_LINK_ATTRIBUTE = "amazonLink";
	private static final String CANCEL_BUTTON_ATTRIBUTE = "cancelButton";
	private static final String DESCRIPTION_ATTRIBUTE = "description";
	public static final String ELEMENT_NAME = "Gift";
	private static final String GIFT_AMOUNT_ATTRIBUTE = "giftAmount";
	private static final String ID_ATTRIBUTE = "id";
	private static final String IMAGE_ATTRIBUTE = "image";
	private static final String INSTALL_OFFER_ATTRIBUTE = "installOffer";
	private static final String INSTALL_OFFER_ID_ATTRIBUTE = "installOfferId";
	private static final String INSTALL_PACKAGE_ATTRIBUTE = "installPackage";
	private static final String LINK_ATTRIBUTE = "link";
	private static final String LOG_TAG = "Gift";
	private static final String MARKET_LINK_ATTRIBUTE = "marketLink";
	private static final String NAME_ATTRIBUTE = "name";
	private static final String OK_BUTTON_ATTRIBUTE = "okButton";
	private static final String PING_URL_ATTRIBUTE = "pingUrl";
	
	/**
	 * Link to the Gift on Amazon
	 */
	private String amazonLink;
	
	/**
	 * Text that is displayed in cancel button
	 */
	private String cancelButtonText;
	
	/**
	 * A brief description of the gift
	 */
	private String description;
	
	/**
	 * Virtual currency amount that is represented by the gift
	 */
	private long giftAmount;
	
	/**
	 * Unique id for the Gift entry
	 */
	private String id;
	
	/**
	 * Image used by Gift button
	 */
	private String image;
	
	/**
	 * Virtual currency amount the user is given for installing the offer app
	 * represented by installOfferId.
	 */
	private long installOffer;
	
	/**
	 * Unique id of an install offer, represents the offer that is given when
	 * the installPackage app is installed.
	 */
	private String installOfferId;
	
	/**
	 * Package name of the app associated with the install offer
	 */
	private String installPackage;
	
	/**
	 * Link to the Gift
	 */
	private String link;
	
	/**
	 * Link to the Gift on market
	 */
	private String marketLink;
	
	/**
	 * Name of the Gift
	 */
	private String name;
	
	/**
	 * Text that is displayed in ok button
	 */
	private String okButtonText;
	
	/**
	 * Ping URL of the Gift
	 */
	private String pingUrl;
	
	/**
	 * Creates a Gift object based on the passed XML node and ClientInfo
	 * object
	 * 
	 * @param node node containing Gift XML
	 * @param clientInfo ClientInfo object
	 */
	public Gift(Element node, ClientInfo clientInfo)
	{
		// Gift fields are still unset while the parent constructor runs. If it calls the
		// overridden getName(), it gets null, because the name is only read in parseEntryNode
		// below.
		super(node, clientInfo);
		parseEntryNode(node);
	}
	
	/**
	 * Parses the Gift XML performing any setup needed to represent in Java
	 * object
	 * 
	 * @param node node containing Gift's XML
	 */
	private void parseEntryNode(Element node)
	{
		// Per the DOM API, getAttribute returns an empty string rather than null for a missing
		// attribute. Every String field below is therefore "" when its attribute is absent, except
		// id, which is reset at the end.
		this.id = node.getAttribute(Gift.ID_ATTRIBUTE);
		this.name = node.getAttribute(Gift.NAME_ATTRIBUTE);
		this.description = node.getAttribute(Gift.DESCRIPTION_ATTRIBUTE);
		this.image = node.getAttribute(Gift.IMAGE_ATTRIBUTE);
		this.link = node.getAttribute(Gift.LINK_ATTRIBUTE);
		this.marketLink = node.getAttribute(Gift.MARKET_LINK_ATTRIBUTE);
		this.amazonLink = node.getAttribute(Gift.AMAZON_LINK_ATTRIBUTE);
		// giftAmount and installOffer hold whatever Util.stringToLong returns for the raw
		// attribute text, which is "" when the attribute is missing.
		this.giftAmount = Util.stringToLong(node.getAttribute(Gift.GIFT_AMOUNT_ATTRIBUTE));
		this.pingUrl = node.getAttribute(Gift.PING_URL_ATTRIBUTE);
		this.okButtonText = node.getAttribute(Gift.OK_BUTTON_ATTRIBUTE);
		this.cancelButtonText = node.getAttribute(Gift.CANCEL_BUTTON_ATTRIBUTE);
		this.installPackage = node.getAttribute(Gift.INSTALL_PACKAGE_ATTRIBUTE);
		this.installOfferId = node.getAttribute(Gift.INSTALL_OFFER_ID_ATTRIBUTE);
		this.installOffer = Util.stringToLong(node.getAttribute(Gift.INSTALL_OFFER_ATTRIBUTE));
		// A blank id becomes null, so callers can tell an entry without an id by a null check
		// alone; the other text fields keep "".
		if ((this.id != null) && (this.id.length() == 0))
		{
			this.id = null;
		}
	}
	
	/**
	 * Returns a link to the Gift on Amazon
	 * 
	 * @return a link to the Gift on Amazon
	 */
	public String getAmazonLink()
	{
		return this.amazonLink;
	}
	
	/**
	 * Returns the text that is displayed in cancel button
	 * 
	 * @return text that is displayed in cancel button
	 */
	public String getCancelButtonText()
	{
		return this.cancelButtonText;
	}
	
	/**
	 * Returns a small description of the entry
	 * 
	 * @return small description of the entry
	 */
	public String getDescription()
	{
		return this.description;
	}
	
	/**
	 * Returns virtual currency amount that is represented by the gift
	 * 
	 * @return virtual currency amount that is represented by the gift
	 */
	public long getGiftAmount()
	{
		return this.giftAmount;
	}
	
	/**
	 * Returns unique identifier of the entry
	 * 
	 * @return unique identifier of the entry
	 */
	public String getId()
	{
		return this.id;
	}
	
	/**
	 * Returns the image of the entry
	 * 
	 * @return image of the entry
	 */
	public String getImage()
	{
		return this.image;
	}
	
	/**
	 * Returns virtual currency amount the user is given for installing the
	 * offer app represented by installOfferId.
	 * 
	 * @return virtual currency amount the user is given for installing the
	 *         offer
	 * 
	 */
	public long getInstallOffer()
	{
		return this.installOffer;
	}
	
	/**
	 * Returns unique id of an install offer, represents the offer that is
	 * given when the installPackage app is installed.
	 * 
	 * @return unique id of an install offer
	 */
	public String getInstallOfferId()
	{
		return this.installOfferId;
	}
	
	/**
	 * Returns the package name of the app associated with the install offer
	 * 
	 * @return package name of the app associated with the install offer
	 */
	public String getInstallPackage()
	{
		return this.installPackage;
	}
	
	/**
	 * Returns link for the Gift
	 * 
	 * @return link for the Gift
	 */
	public String getLink()
	{
		return this.link;
	}
	
	/**
	 * Returns a link to the Gift on Market
	 * 
	 * @return a link to the Gift on Market
	 */
	public String getMarketLink()
	{
		return this.marketLink;
	}
	
	/**
	 * Returns the name of the Gift
	 * 
	 * @return name of the Gift
	 */
	@Override
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Returns the text that is displayed in ok button
	 * 
	 * @return text that is displayed in ok button
	 */
	public String getOkButtonText()
	{
		return this.okButtonText;
	}
	
	/**
	 * Returns the ping URL of the Gift
	 * 
	 * @return ping URL of the Gift
	 */
	public String getPingUrl()
	{
		return this.pingUrl;
	}
	
	/**
	 * Sets description of the Gift
	 * 
	 * @param description small description of the Gift
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	/**
	 * Sets virtual currency amount that is represented by the gift
	 * 
	 * @param giftAmount virtual currency amount that is represented by the gift
	 */
	public void setGiftAmount(long giftAmount)
	{
		this.giftAmount = giftAmount;
	}
	
	/**
	 * Sets image of the Gift
	 * 
	 * @param image image of the Gift
	 */
	public void setImage(String image)
	{
		this.image = image;
	}
	
	/**
	 * Sets the currency amount given for installing the offer app. installOfferId and
	 * installPackage have no setters, so this can change the amount without touching the offer it
	 * belongs to.
	 */
	public void setInstallOffer(long installOffer)
	{
		this.installOffer = installOffer;
	}
	
	/**
	 * Sets name of Gift
	 * 
	 * @param name name of the Gift
	 */
	public void setName(String name)
	{
		this.name = name;
	}
}
