/*
 * Models one menu screen parsed from a Menu XML element. Child elements become an ordered item
 * list, an id lookup map, and single optional widgets such as headers, footers, bars, buttons, a
 * preview and a slider. The element's own attributes supply the name, id, footer text, ad
 * placements, background and display flags. The element constructors call the inherited
 * parseChildNodes before parse, so child items are created with this menu as their parent before
 * its attributes are read. A name-only constructor instead builds a derived menu that copies its
 * parent's attributes, and resetMenu empties provider-backed entries so they can be refilled.
 */
package com.alriria.display.menulist;

import com.alriria.util.Util;
import com.alriria.util.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

public class MenuListMenu extends XmlNode
{
	// Define xml elements and attributes
	public static final String ELEMENT_NAME = "Menu";
	private final static String NAME_ATTRIBUTE = "name";
	private final static String ID_ATTRIBUTE = "id";
	private static final String FOOTER_TEXT_ATTRIBUTE = "footerText";
	private static final String SMALL_IMAGES_ATTRIBUTE = "smallImages";
	private static final String FOOTER_AD_PLACEMENT_ATTRIBUTE = "footerAdPlacement";
	private static final String HEADER_AD_PLACEMENT_ATTRIBUTE = "headerAdPlacement";
	private static final String BANNER_AD_PLACEMENT_ATTRIBUTE = "bannerAdPlacement";
	private static final String BACKGROUND_ATTRIBUTE = "background";
	private static final String AD_PACKAGE_ATTRIBUTE = "adPackage";
	private static final String METRIC_ID_ATTRIBUTE = "metricId";
	private static final String HIDE_TITLE_ATTRIBUTE = "hideTitle";
	
	// Initial member values
	private String menuFile; // The filename where this menu was defined
	private String name;
	private String id;
	private String footerText;
	private String headerAdPlacement;
	private String bannerAdPlacement;
	private String footerAdPlacement;
	private String background;
	private String adPackage;
	private String metricId;
	private boolean smallImages = false;
	private boolean hideTitle = false;
	private SubHeader subHeader;
	private SubFooter subFooter;
	private ActionCreditsBar actionCreditsBar;
	private PocketChangeBar pocketChangeBar;
	private GetJarGoldBar getJarGoldBar;
	private EndOfRoundSummary endOfRoundSummary;
	private DifficultySlider difficultySlider;
	private ContinueButton continueButton;
	private BackButton backButton;
	private LocationPreview locationPreview;
	private MenuListMenu parentMenu;
	
	/**
	 * Items in document order, including provider lists, offer entries and the end-of-round
	 * summary; this is the list getMenuItemList returns.
	 */
	private List<MenuListItem> menuItemList = new ArrayList<MenuListItem>();
	/**
	 * Id lookup for MenuItem and PontiflexOffer children only; the add methods and clearMenuItems
	 * do not touch it.
	 */
	private HashMap<String, MenuListItem> menuItemMap = new HashMap<String, MenuListItem>();
	
	private static final String LOG_TAG = ELEMENT_NAME;
	
	/**
	 * Derived menu: copies the id, footer, ad placements, image size, background, ad package,
	 * metric id and title flag from the parent, but not its items or widgets. The parent must be
	 * non-null, since its fields are read directly.
	 */
	public MenuListMenu(String menuName, MenuListMenu xmlParentMenu)
	{
		// Inherit settings from the parent menu
		name = menuName;
		id = xmlParentMenu.id;
		footerText = xmlParentMenu.footerText;
		footerAdPlacement = xmlParentMenu.footerAdPlacement;
		headerAdPlacement = xmlParentMenu.headerAdPlacement;
		bannerAdPlacement = xmlParentMenu.bannerAdPlacement;
		smallImages = xmlParentMenu.smallImages;
		parentMenu = xmlParentMenu;
		background = xmlParentMenu.background;
		adPackage = xmlParentMenu.adPackage;
		metricId = xmlParentMenu.metricId;
		hideTitle = xmlParentMenu.hideTitle;
	}
	
	public MenuListMenu(Element xmlNode) 
	{
		super(xmlNode);

		// Parse all children
		parseChildNodes(xmlNode);
		
		// Parse this node
		parse(xmlNode);
	}

	/**
	 * parentMenu is stored before children are parsed; child items themselves receive this menu,
	 * not parentMenu, as their parent.
	 */
	public MenuListMenu(Element xmlNode, MenuListMenu xmlParentMenu) 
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
	 * Appends to the list only, so getMenuItem cannot find items added here.
	 */
	public void add(MenuListItem menuItem)
	{ menuItemList.add(menuItem); }
	
	public void add(MenuProviderItemList menuItemProvider)
	{ menuItemList.add(menuItemProvider); }

	public void addActionCreditsBar()
	{ actionCreditsBar = new ActionCreditsBar(); }
	
	public void addBackButton()
	{ backButton = new BackButton(); }
	
	/**
	 * Delegates to the continue button, answering false when the menu has none.
	 */
	public boolean addBackButtonToDestination()
	{ return (continueButton != null) ? continueButton.addBackButtonToDestination() : false; }
	
	public void addContinueButton()
	{ continueButton = new ContinueButton(); }
	
	public void addLocationPreview()
	{ locationPreview = new LocationPreview(); }
	
	public void addLocationPreview(String locationName, String locationDescription)
	{ locationPreview = new LocationPreview(locationName, locationDescription); }
	
	/**
	 * Clears only the list; the id map keeps its entries, so getMenuItem can still return items
	 * parsed earlier.
	 */
	public void clearMenuItems()
	{
		menuItemList.clear();
	}
	
	public String getAdPackage()
	{ return adPackage; }
	
	public BackButton getBackButton()
	{ return backButton; }
	
	public String getBackground()
   { return background; }
   
	public String getBannerAdPlacement()
	{ return bannerAdPlacement; }
	
	public ContinueButton getContinueButton()
	{ return continueButton; }
	
	public String getFooterAdPlacement()
	{ return footerAdPlacement; }
		
	public String getFooterText()
	{ return footerText; }

	public String getHeaderAdPlacement()
	{ return headerAdPlacement; }
	
	public String getId()
	{ return id; }
	
	public LocationPreview getLocationPreview()
	{ return locationPreview; }
	
	public String getMenuFile()
	{ return menuFile; }
	
	public MenuListItem getMenuItem(String menuItemId)
	{ return menuItemMap.get(menuItemId); }
	
	/**
	 * Returns the live list itself, so changes made by callers affect this menu.
	 */
	public List<MenuListItem> getMenuItemList()
   { return menuItemList; }

	public String getMetricId()
	{ return metricId; }
	
	public String getName()
	{ return name; }
	
	public MenuListMenu getParentMenu()
	{ return parentMenu; }
	
	/**
	 * Null when the XML had no SubFooter element; getSubHeaderText behaves the same way.
	 */
	public String getSubFooterText()
	{ return (subFooter != null) ? subFooter.getText() : null; } 
	
	public String getSubHeaderText()
	{ return (subHeader != null) ? subHeader.getText() : null; } 
	
	public boolean hasActionCreditsBar()
	{ return (actionCreditsBar != null); }
	
	public boolean hasDifficultySlider()
	{ return (difficultySlider != null); }
	
	public boolean hasEndOfRoundSummary()
	{ return (endOfRoundSummary != null); }
	
	public boolean hasGetJarGoldBar()
	{ return (getJarGoldBar != null); }
	
	public boolean hasPocketChangeBar()
	{ return (pocketChangeBar != null); }
	
	public boolean hideTitle()
	{ return hideTitle; }
	
	/**
	 * Unrecognized element names are ignored. Each widget element fills a single field, so a
	 * repeated element replaces the earlier one.
	 */
	protected void onParseChildElement(Element childNode, String childName)
	{
		// Check for menu item nodes
		if (childName.equals(MenuListItem.ELEMENT_NAME))
		{
			// Parse menu item node
			MenuListItem menuItem = new MenuListItem(childNode, this);

			// Add to local list and map
			menuItemList.add(menuItem);
			String menuItemId = menuItem.getId();
			// Keyed by id, so a later item with the same id replaces the earlier one in the map
			// while both remain in the list.
			menuItemMap.put(menuItemId, menuItem);
		}
		else if (childName.equals("MenuItemList"))
		{
			// Parse and add menu providers to local list
			MenuProviderItemList menuItemProvider = new MenuProviderItemList(childNode, this);
			// Provider lists go into the list only; resetMenu finds them there.
			menuItemList.add(menuItemProvider);
		}
		else if (childName.equals("PontiflexOffer"))
		{
			PontiflexOffer pontiflexOffer = new PontiflexOffer(childNode, this);
			menuItemList.add(pontiflexOffer);
			
			// Add to local map
			MenuListItem menuItem = pontiflexOffer;
			String menuItemId = menuItem.getId();
			menuItemMap.put(menuItemId, menuItem);
		}
		else if (childName.equals("EndOfRoundSummary"))
		{
			// Kept both as a list entry, so it keeps its position among the items, and in a field
			// that hasEndOfRoundSummary checks.
			EndOfRoundSummary endRound = new EndOfRoundSummary(childNode, this); 
			// Added to the list, not the id map.
			menuItemList.add(endRound);
			endOfRoundSummary = endRound;
		}
		else if (childName.equals("LocationPreview"))
		{
			locationPreview = new LocationPreview(childNode);
		}
		else if (childName.equals("ActionCreditsBar"))
		{
			actionCreditsBar = new ActionCreditsBar(childNode);
		}
		else if (childName.equals("PocketChangeBar"))
		{
			pocketChangeBar = new PocketChangeBar(childNode);
		}
		else if (childName.equals("GetJarGoldBar"))
		{
			getJarGoldBar = new GetJarGoldBar(childNode);
		}
		else if (childName.equals("DifficultySlider"))
		{
			difficultySlider = new DifficultySlider(childNode);
		}
		else if (childName.equals("ContinueButton"))
		{
			continueButton = new ContinueButton(childNode);
		}
		else if (childName.equals("BackButton"))
		{
			backButton = new BackButton(childNode);
		}
		else if (childName.equals("SubHeader"))
		{
			subHeader = new SubHeader(childNode);
		}
		else if (childName.equals("SubFooter"))
		{
			subFooter = new SubFooter(childNode);
		}
		
	}
		
	private void parse(Element xmlNode)
	{
	
		name = xmlNode.getAttribute(NAME_ATTRIBUTE);
		id = xmlNode.getAttribute(ID_ATTRIBUTE);
		footerText = xmlNode.getAttribute(FOOTER_TEXT_ATTRIBUTE);
		footerAdPlacement = xmlNode.getAttribute(FOOTER_AD_PLACEMENT_ATTRIBUTE);	
		headerAdPlacement = xmlNode.getAttribute(HEADER_AD_PLACEMENT_ATTRIBUTE);	
		bannerAdPlacement = xmlNode.getAttribute(BANNER_AD_PLACEMENT_ATTRIBUTE);
		background = xmlNode.getAttribute(BACKGROUND_ATTRIBUTE);
		adPackage = xmlNode.getAttribute(AD_PACKAGE_ATTRIBUTE);
		metricId = xmlNode.getAttribute(METRIC_ID_ATTRIBUTE);
		hideTitle = Util.stringToBoolean(xmlNode.getAttribute(HIDE_TITLE_ATTRIBUTE), false);
		
		String smallImagesAttribute = xmlNode.getAttribute(SMALL_IMAGES_ATTRIBUTE);

		// getAttribute returns empty strings for missing attributes; these fields turn them into
		// null so callers test for presence with null. name and id stay as empty strings.
		if (footerText != null && footerText.length() == 0)
			footerText = null;
		
		if (footerAdPlacement != null && footerAdPlacement.length() == 0)
			footerAdPlacement = null;			

		if (headerAdPlacement != null && headerAdPlacement.length() == 0)
			headerAdPlacement = null;

		if (bannerAdPlacement != null && bannerAdPlacement.length() == 0)
			bannerAdPlacement = null;
		
		if (background != null && background.length() == 0)
			background = null;
		
		if (adPackage != null && adPackage.length() == 0)
			adPackage = null;			
		
		if (metricId != null && metricId.length() == 0)
			metricId = null;
		
		// An exact, case-sensitive match: "true" enables small images, while "True" or a missing
		// attribute disables them.
		if (smallImagesAttribute != null && smallImagesAttribute.equals("true"))
			smallImages = true;
		else
			smallImages = false;
		
	}
	
	public void resetMenu()
	{
		// Only MenuProviderItemList entries are reset, clearing both their items and their
		// providers; ordinary items are left in place.
		for (MenuListItem menuItem : menuItemList)
		{
			if (menuItem instanceof MenuProviderItemList)
			{
				MenuProviderItemList menuItemProvider = (MenuProviderItemList)menuItem;
				menuItemProvider.clear();
				menuItemProvider.clearProviders();
			}
		}
	}
	
	public void setMenuFile(String file)
	{ menuFile = file; }

	public boolean useSmallImages()
	{ return smallImages; }
	
}
