/*
 * Holds one entry of an XML-defined menu list. The MenuItem element's attributes are read into
 * fields, and an optional nested Menu becomes its submenu. Runtime state such as the catalog id,
 * bitmap, entry node, provider and next-location catalog is attached later through setters. The
 * element constructor stores the parent menu first, then calls the inherited parseChildNodes, then
 * reads this element's own attributes. Numeric attributes are parsed leniently: a missing or
 * malformed value leaves the field at zero and, where a has-flag exists, leaves that flag false;
 * the matching setters raise the same flags.
 */
package com.alriria.display.menulist;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alriria.appcontrol.CatalogDisplay;
import com.alriria.appcontrol.EntryNode;
import com.alriria.appcontrol.Product;
import com.alriria.util.Util;
import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

public class MenuListItem extends XmlNode
{
	// Define xml elements and attributes
	public final static String ELEMENT_NAME = "MenuItem";
	private final static String DESCRIPTION_ATTRIBUTE = "description";
	private final static String COST_ATTRIBUTE = "cost";	
	private final static String COST_TEXT_ATTRIBUTE = "costText";
	private final static String IMAGE_ATTRIBUTE = "image";
	private final static String INSTALL_PACKAGE_ATTRIBUTE = "installPackage";
	private final static String ID_ATTRIBUTE = "id";
	private final static String NAME_ATTRIBUTE = "name";
	private final static String LINK_ATTRIBUTE = "link";
	private final static String PING_URL_ATTRIBUTE = "pingUrl";
	private static final String OFFER_ATTRIBUTE = "offer";
	private static final String REWARD_ATTRIBUTE = "reward";
	private static final String PC_COST_ATTRIBUTE = "pcCost";
	private static final String GETJAR_GOLD_COST_ATTRIBUTE = "getJarGoldCost";
	private static final String VALUE_ATTRIBUTE = "value";
	private static final String AC_PURCHASE_VALUE_ATTRIBUTE = "acPurchaseValue";
	private static final String TEXT_SIZE_ATTRIBUTE = "textSize";
	private static final String IS_ACTION_CREDITS_MENU_ATTRIBUTE = "isActionCreditsMenu";
	private final static String UPGRADE_PROMPT_VERSION_TEXT_ATTRIBUTE = "upgradePromptVersionText";
	private static final String HAS_PRODUCT_ATTRIBUTE = "hasProduct";

	/**
	 * Not read from XML; only set through setCatalogId.
	 */
	private String catalogId;	// The catalog id
	/**
	 * Only set through setImageBitmap; the image field separately holds the image attribute text.
	 */
	private Bitmap imageBitmap;		// The image for the menu item
	
	// Set some default values
	private static final float DEFAULT_TEXT_SIZE_MODIFIER = 0.9f;
	
	// Initialize members to default values
	private String name;
	private String description;
	private String image;
	private String costText;
	private long cost;
	private String id;
	private String link;
	private String pingUrl;
	private MenuListMenu subMenu;
	private MenuListMenu parentMenu;
	private EntryNode entryNode;
	private MenuListProvider menuListProvider;
	private String installPackage;
	private long offer;
	private long reward;
	private long value;
	private long pcCost;
	private long getJarGoldCost;
	private long acPurchaseValue;
	/**
	 * Starts at 0.9 and keeps that value when textSize is absent or unparsable; hasTextSize tells
	 * whether it was given explicitly.
	 */
	private float textSizeModifier = DEFAULT_TEXT_SIZE_MODIFIER;
	/**
	 * Each has-flag records whether its long field holds a real value, since a zero alone cannot
	 * tell an explicit 0 from a missing attribute; value and acPurchaseValue have no such flag.
	 */
	private boolean hasCost = false;
	private boolean hasOffer = false;
	private boolean hasReward = false;
	private boolean hasPCCost = false;
	private boolean hasGetJarGoldCost = false;
	private boolean hasTextSize = false;
	private boolean isActionCreditsMenu = false;
	private String upgradePromptVersion;
	private String hasProduct;
	/**
	 * A non-null catalog marks this item as a next-location entry, as tested by
	 * isNextLocationMenuItem.
	 */
	private CatalogDisplay nextLocationCatalog = null;
	/**
	 * Only set through setFlurryId, which also raises hasFlurryId.
	 */
	private long flurryId; // Flurry ID
	private boolean hasFlurryId = false;
	
   private static final String LOG_TAG = ELEMENT_NAME;
	
   public MenuListItem()
   {
   	// Default constructor
   }
   
	/**
	 * Builds an item in code rather than from XML; unset fields keep their defaults and parentMenu
	 * stays null.
	 */
	public MenuListItem(String menuItemId, String menuItemName, String menuItemDescription)
	{
		id = menuItemId;
		name = menuItemName;
		description = menuItemDescription;
	}
	
	public MenuListItem(String menuItemId, String menuItemName, String menuItemDescription, String menuItemCostText)
	{
		id = menuItemId;
		name = menuItemName;
		description = menuItemDescription;
		costText = menuItemCostText;
	}
	
	public MenuListItem(String menuItemId, String menuItemName, String menuItemDescription, String menuItemCostText, String menuItemImage)
	{
		id = menuItemId;
		name = menuItemName;
		description = menuItemDescription;
		costText = menuItemCostText;
		image = menuItemImage;
	}

	public MenuListItem(String menuItemId, String menuItemName, String menuItemDescription, String menuItemCostText, String menuItemImage, String menuItemLink)
	{
		id = menuItemId;
		name = menuItemName;
		description = menuItemDescription;
		costText = menuItemCostText;
		image = menuItemImage;
		link = menuItemLink;
	}

	/**
	 * Order matters: parentMenu is stored before parseChildNodes so a nested Menu child can be
	 * built with it, and attributes are read afterwards, so id and name are still unset while
	 * children are parsed.
	 */
	public MenuListItem(Element xmlNode, MenuListMenu xmlParentMenu) 
	{
		super(xmlNode);

		// Save parent
		parentMenu = xmlParentMenu;
		
		// Parse all children
		parseChildNodes(xmlNode);
		
		// Parse this node
		parse(xmlNode);		
	}
	
	/**
	 * Only the first Menu child becomes the submenu; later Menu children and other element names
	 * are ignored. The submenu is given this item's parent menu, not the item, as its parent.
	 */
	protected void onParseChildElement(Element childNode, String childName)
	{
		// Check for a submenu
		if (childName.equals(MenuListMenu.ELEMENT_NAME) && subMenu == null)
		{
			subMenu = new MenuListMenu(childNode, parentMenu);	
		}
	}
	
	private void parse(Element xmlNode)
	{
		
		// Per the DOM API, getAttribute returns an empty string for an absent attribute, so these
		// string fields hold "" rather than null when missing.
		name = xmlNode.getAttribute(NAME_ATTRIBUTE);
		description = xmlNode.getAttribute(DESCRIPTION_ATTRIBUTE);
		image = xmlNode.getAttribute(IMAGE_ATTRIBUTE);
		costText = xmlNode.getAttribute(COST_TEXT_ATTRIBUTE);
		id = xmlNode.getAttribute(ID_ATTRIBUTE);		
		link = xmlNode.getAttribute(LINK_ATTRIBUTE);
		pingUrl = xmlNode.getAttribute(PING_URL_ATTRIBUTE);
		installPackage = xmlNode.getAttribute(INSTALL_PACKAGE_ATTRIBUTE);
		isActionCreditsMenu = Util.stringToBoolean(xmlNode.getAttribute(IS_ACTION_CREDITS_MENU_ATTRIBUTE));
		upgradePromptVersion = xmlNode.getAttribute(UPGRADE_PROMPT_VERSION_TEXT_ATTRIBUTE);
		hasProduct = xmlNode.getAttribute(HAS_PRODUCT_ATTRIBUTE);
		
		// Only upgradePromptVersion is turned into null when empty, so callers can test it against
		// null.
		if (upgradePromptVersion != null && upgradePromptVersion.length() == 0)
			upgradePromptVersion = null;
		
		// Example: cost="150" gives cost 150 and hasCost true; cost="1.5" or "abc" throws
		// NumberFormatException, which is logged, leaving cost at 0 and hasCost false. The blocks
		// below follow the same pattern.
		String costString = xmlNode.getAttribute(COST_ATTRIBUTE);
		if (costString != null && costString.length() > 0)
		{
			try
			{
				cost = Long.parseLong(costString);
				// Set only after a successful parse, so the flag never claims a value that failed
				// to parse.
				hasCost = true;
			}
			catch (NumberFormatException e)
			{
				Log.e(LOG_TAG, "Exception parsing cost attribute: ", e);
			}
		}
		
		String offerString = xmlNode.getAttribute(OFFER_ATTRIBUTE);
		if (offerString != null && offerString.length() > 0)
		{
			try
			{
				offer = Long.parseLong(offerString);
				hasOffer = true;
			}
			catch (NumberFormatException e)
			{
				Log.e(LOG_TAG, "Exception parsing offer attribute: ", e);
			}
		}
		
		String rewardString = xmlNode.getAttribute(REWARD_ATTRIBUTE);
		if (rewardString != null && rewardString.length() > 0)
		{
			try
			{
				reward = Long.parseLong(rewardString);
				hasReward = true;
			}
			catch (NumberFormatException e)
			{
				Log.e(LOG_TAG, "Exception parsing reward attribute: ", e);
			}
		}
		
		String pcCostString = xmlNode.getAttribute(PC_COST_ATTRIBUTE);
		if (pcCostString != null && pcCostString.length() > 0)
		{
			try
			{
				pcCost = Long.parseLong(pcCostString);
				hasPCCost = true;
			}
			catch (NumberFormatException e)
			{
				Log.e(LOG_TAG, "Exception parsing pcCost attribute: ", e);
			}
		}
		
		String gjgString = xmlNode.getAttribute(GETJAR_GOLD_COST_ATTRIBUTE);
		if (gjgString != null && gjgString.length() > 0)
		{
			try
			{
				getJarGoldCost = Long.parseLong(gjgString);
				hasGetJarGoldCost = true;
			}
			catch (NumberFormatException e)
			{
				Log.e(LOG_TAG, "Exception parsing getJarGoldCost attribute: ", e);
			}
		}
		
		// value has no presence flag, so a missing or failed value reads the same as 0.
		String valueString = xmlNode.getAttribute(VALUE_ATTRIBUTE);
		if (valueString != null && valueString.length() > 0)
		{
			try
			{
				value = Long.parseLong(valueString);
			}
			catch (NumberFormatException e)
			{
				Log.e(LOG_TAG, "Exception parsing value attribute: ", e);
			}
		}
		
		String acPurchaseValueString = xmlNode.getAttribute(AC_PURCHASE_VALUE_ATTRIBUTE);
		if (acPurchaseValueString != null && acPurchaseValueString.length() > 0)
		{
			try
			{
				acPurchaseValue = Long.parseLong(acPurchaseValueString);
			}
			catch (NumberFormatException e)
			{
				Log.e(LOG_TAG, "Exception parsing acPurchaseValue attribute: ", e);
			}
		}
		
		String textSizeString = xmlNode.getAttribute(TEXT_SIZE_ATTRIBUTE);
		if (textSizeString != null && textSizeString.length() > 0)
		{
			try
			{
				// Float.parseFloat accepts text such as "1.2"; the value is stored as given, with
				// no range test here, so 0 or -1 would be kept.
				textSizeModifier = Float.parseFloat(textSizeString);
				hasTextSize = true;
			}
			catch (NumberFormatException e)
			{
				Log.e(LOG_TAG, "Exception parsing textSize attribute: ", e);
			}
		}
		
	}
	
   public long getACPurchase()
   { return acPurchaseValue; }
	   
	public String getCatalogId()
	{ return catalogId; }
	
	public long getCost()
	{ return cost; }
	
	public String getCostText()
	{ return costText; }
	
	public String getDescription()
	{ return description; }
	
	public EntryNode getEntryNode()
	{ return entryNode; }
	
	public long getFlurryId()
	{ return flurryId; }
	
	public long getGetJarGoldCost()
	{ return getJarGoldCost; }
	
	public String getHasProduct()
	{ return hasProduct; }
	
   public String getId()
   { return id; }

   public String getImage()
   { return image; }
   
   public Bitmap getImageBitmap()
   { return imageBitmap; }
   
   public String getInstallPackage()
   { return installPackage; }
   
   public String getLink()
   { return link; }
   
   public MenuListProvider getMenuListProvider()
   { return menuListProvider; }
   
	public String getName()
	{ return name; }
	
	public CatalogDisplay getNextLocationCatalog()
	{ return nextLocationCatalog; }
	
	public long getOffer()
	{ return offer; }
	
	public long getPCCost()
	{ return pcCost; }
	
	public MenuListMenu getParentMenu()
	{ return parentMenu; }

	public String getPingUrl()
	{ return pingUrl; }
	
	/**
	 * Returns the entry node only when it is a Product; a null node or another EntryNode subtype
	 * yields null.
	 */
	public Product getProduct()
	{
		return (entryNode != null && entryNode instanceof Product) ? (Product)entryNode : null;
	}
	
	public long getReward()
	{ return reward; }
	
   public MenuListMenu getSubMenu()
   { return subMenu; }
   
   public float getTextSizeModifier()
   { return textSizeModifier; }

   public String getUpgradePromptVersion()
   { return upgradePromptVersion; }

   public long getValue()
   { return value; }

   public boolean hasCost()
   { return hasCost; }
   
   public boolean hasFlurryId()
   { return hasFlurryId; }
   
   public boolean hasGetJarGoldCost()
   { return hasGetJarGoldCost; }
   
	public boolean hasOffer()
	{ return hasOffer; }
	
	public boolean hasPCCost()
	{ return hasPCCost; }
	
 	public boolean hasReward()
	{ return hasReward; }
 	
	public boolean hasTextSize()
	{ return hasTextSize; }
	
	public boolean isActionCreditsMenu()
	{ return isActionCreditsMenu; }
	
	/**
	 * True once setNextLocationCatalog has stored a non-null catalog; passing null makes it false
	 * again.
	 */
	public boolean isNextLocationMenuItem()
	{ return (nextLocationCatalog != null); }
	
   /**
    * The base item is visible in every context; the arguments are not used here.
    */
   public boolean isVisible(Context context, GameInfo gameInfo, MenuListView menuListView)
   { return true; }
   
	/**
	 * The base implementation does nothing and returns false.
	 */
	public boolean onItemSelected(Context context, GameInfo gameInfo, MenuListView menuListView)
	{ return false; }
   
   public void setACPurchase(long purchaseValue)
   { acPurchaseValue = purchaseValue; }
   
   public void setCatalogId(String newCatalogId)
   { catalogId = newCatalogId; }
	
   /**
    * Like the offer, reward, pcCost, getJarGoldCost and flurryId setters, this also raises the
    * matching has-flag, which then stays true; setValue and setACPurchase have no flag to raise.
    */
   public void setCost(long newCost)
   { 
   	cost = newCost; 
   	hasCost = true;
   }
   
   public void setCostText(String newCostText)
   { costText = newCostText; }

   public void setDescription(String itemDescription)
   { description = itemDescription; }
   
   public void setEntryNode(EntryNode newEntryNode)
   { entryNode = newEntryNode; }
   
  
	public void setFlurryId(long newFlurryId)
	{ 
		flurryId = newFlurryId; 
		hasFlurryId = true;
	}
	
	public void setGetJarGoldCost(long jarGoldCost)
	{ 
		getJarGoldCost = jarGoldCost; 
		hasGetJarGoldCost = true;
	}
	
   public void setImage(String itemImage)
   { image = itemImage; }
   
   public void setImageBitmap(Bitmap newImageBitmap)
   { imageBitmap = newImageBitmap; }
   
   public void setInstallPackage(String packageName)
   { installPackage = packageName; }
   
   public void setLink(String menuItemLink)
   { link = menuItemLink; }
   
   public void setMenuListProvider(MenuListProvider newMenuListProvider)
   { menuListProvider = newMenuListProvider; }
   
	public void setName(String itemName)
	{ name = itemName; }
	
	public void setNextLocationCatalog(CatalogDisplay nextLocation)
	{ nextLocationCatalog = nextLocation; }
	
	public void setOffer(long newOffer)
	{
		offer = newOffer;
		hasOffer = true;
	}
	
	public void setPCCost(long newPCCost)
	{
		pcCost = newPCCost; 
		hasPCCost = true;
	}
	
	public void setPingUrl(String url)
	{ pingUrl = url; }
	
	public void setReward(long newReward)
	{ 
		reward = newReward; 
		hasReward = true;
	}
	
	/**
	 * Non-positive values such as 0 or -0.5, and NaN, fail the test and are ignored, leaving the
	 * previous modifier (0.9 by default).
	 */
	public void setTextSizeModifier(float newTextSizeModifier)
	{ 
		if (newTextSizeModifier > 0.0f)
			 textSizeModifier = newTextSizeModifier;
	}
	
   public void setUpgradePromptVersion(String versionText)
   { upgradePromptVersion = versionText; }	
	   
   public void setValue(long newValue)
   { value = newValue; }   
}
