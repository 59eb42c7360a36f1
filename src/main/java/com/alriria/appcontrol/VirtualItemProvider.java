/*
 * Turns one catalog display into menu items for a menu list. The constructor fixes a current and a
 * default catalog id, and setCatalogId switches between them before the next fill. getMenuItems
 * walks the catalog's items in order: an item with a node id becomes a priced entry from the
 * subclass's entry node, and an item with only a catalog id becomes a link to a sub-catalog.
 * Non-empty strings on the catalog item override those of the node or sub-catalog. Subclasses
 * supply the lookups and the flags that choose which price field each entry carries.
 */
package com.alriria.appcontrol;

import android.graphics.Bitmap;
import android.util.Log;

import com.alriria.display.menulist.MenuListItem;
import com.alriria.display.menulist.MenuListMenu;
import com.alriria.display.menulist.MenuListProvider;
import com.alriria.display.menulist.MenuListView;
import com.alriria.display.menulist.MenuProviderItemList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class VirtualItemProvider extends MenuListProvider
{
	private static final String LOG_TAG = "VirtualItemProvider";
	/**
	 * Catalog read by every fill; changed by setCatalogId, so a switch shows only on the next
	 * getMenuItems call.
	 */
	private String catalogDisplayId;
	/**
	 * Value restored when setCatalogId gets null or an empty string.
	 */
	private String defaultCatalogDisplayId;
	/**
	 * Maps image keys to menu items for onImageUpdate, and is emptied at the start of every fill.
	 */
	public Map<String, MenuListItem>menuItemImageMap = new HashMap<String, MenuListItem>();

	public VirtualItemProvider(MenuListView menuListView, MenuListMenu parentMenu, MenuProviderItemList menuItemList)
	{
		super(menuListView, parentMenu, menuItemList);
		String menuCatalogDisplayId = menuItemList.getCatalog();
		// An empty catalog string is treated like null, so the provider falls back to the
		// subclass's root catalog.
		if (menuCatalogDisplayId != null && menuCatalogDisplayId.length() > 0)
		{
			catalogDisplayId = menuCatalogDisplayId;
		}
		else
		{
			catalogDisplayId = getRootCatalogDisplayId();
		}
		defaultCatalogDisplayId = catalogDisplayId;
		Log.i(LOG_TAG,"catalogDisplayId = " + catalogDisplayId);
	}

	protected abstract CatalogDisplay getCatalogDisplay(String catalogDisplayId);

	protected abstract EntryNode getEntryNode(String nodeId);

	@Override
	public void getMenuItems()
	{
		MenuProviderItemList menuItemList = getMenuItemList();
		getMenuItems(menuItemList);
	}

	public void getMenuItems(MenuProviderItemList menuProviderItemList)
	{
		// The map is cleared even when the list is null and nothing gets rebuilt.
		menuItemImageMap.clear();
		if (menuProviderItemList != null)
		{
			CatalogDisplay catalogDisplay = getCatalogDisplay(catalogDisplayId);
			if (catalogDisplay != null)
			{
				// the catalog decides whether loading should wait
				setWaitForLoad(catalogDisplay.waitForLoad());
				List<Item> itemList = catalogDisplay.getItemList();
				for (Item catalogItem : itemList)
				{
					// An item that has both an id and a catalog is handled as an entry node; its
					// catalog is used only when the id is null.
					String nodeId = catalogItem.getId();
					String subCatalogId = catalogItem.getCatalog();
					if (nodeId!=null)
					{
						EntryNode entryNode = getEntryNode(nodeId);
						// Nodes that are not found or not visible in this view are skipped without
						// a log line.
						if (entryNode!=null && entryNode.isVisible(getMenuListView()))
						{
							String name = entryNode.getName();
							String description = entryNode.getDescription();
							String imageFile = entryNode.getImage();
							// A catalog item's own text wins only when non-empty: with node name
							// "Gems" and catalog name "", the entry keeps "Gems".
							if (catalogItem.getName() != null && catalogItem.getName().length() > 0)
							{
								name = catalogItem.getName();
							}
							if (catalogItem.getDescription() != null && catalogItem.getDescription().length() > 0)
							{
								description = catalogItem.getDescription();
							}
							if (catalogItem.getImage() != null && catalogItem.getImage().length() > 0)
							{
								imageFile = catalogItem.getImage();
							}
	
							// offer walls get their own provider list
							if (entryNode instanceof AarkiOfferWall)
							{
								Log.i(LOG_TAG, "Add Aarki Offer Wall");
								if (getMenuListView() != null)
								{
									Log.i(LOG_TAG, "Create New Provider List");
									MenuProviderItemList aarkiOfferWall = new MenuProviderItemList("AarkiOfferList");
									menuProviderItemList.addMenuItem(aarkiOfferWall);
								}
							}
							else if (entryNode instanceof FlurryOfferWall)
							{
								Log.i(LOG_TAG, "Add Flurry Offer Wall");
								if (getMenuListView() != null)
								{
									Log.i(LOG_TAG, "Create New Provider List");
									MenuProviderItemList flurryOfferWall = new MenuProviderItemList("FlurryOfferList");
									menuProviderItemList.addMenuItem(flurryOfferWall);
								}
							}
							else
							{
								MenuListItem menuItem = new MenuListItem(entryNode.getId(), name, description);
								menuItem.setImage(imageFile);

								// The first matching flag wins: itemHasCost sets the cost even
								// when it is zero, while offer and reward need a positive amount
								// or the chain falls through. The point credit branch is entered
								// whenever either of its flags is true, so an action credit
								// purchase is reached only when both of those flags are false.
								if (itemHasCost())
									menuItem.setCost(entryNode.getCost());
								else if (itemHasOffer() && entryNode.getOffer() > 0)
									menuItem.setOffer(entryNode.getOffer());
								else if (itemHasReward() && entryNode.getReward() > 0)
									menuItem.setReward(entryNode.getReward());
								else if (itemHasPCCost() || itemHasGetJarGoldCost())
								{
									// point credit and GetJar Gold costs
									if (itemHasPCCost() && entryNode.getPcCost() > 0)
									{
										menuItem.setPCCost(entryNode.getPcCost());
									}
									if (itemHasGetJarGoldCost() && entryNode.getGetJarGoldCost() > 0)
									{
										menuItem.setGetJarGoldCost(entryNode.getGetJarGoldCost());
										// The suffix is appended to the item's description, so
										// "100 coins" becomes "100 coins with Free GetJar Gold!".
										String descriptionText = menuItem.getDescription();
										String goldText = " with Free GetJar Gold!";
										descriptionText += goldText;
										menuItem.setDescription(descriptionText);
									}
								}
								else if (itemHasACPurchase() && entryNode.getACPurchase() > 0)
									menuItem.setACPurchase(entryNode.getACPurchase());
	
								String costText = entryNode.getCostText();
								if (costText != null && costText.length() > 0)
									menuItem.setCostText(costText);
	
								String entryLink = entryNode.getLink();
								if (entryLink != null && entryLink.length() > 0)
									menuItem.setLink(entryLink);
								
								String entryPlugLink = entryNode.getPingUrl();
								if (entryPlugLink != null && entryPlugLink.length() > 0)
									menuItem.setPingUrl(entryPlugLink);
	
								// Copied on every entry, unlike the optional strings around it,
								// which are set only when non-empty.
								menuItem.setUpgradePromptVersion(entryNode.getUpgradePromptVersion());
	
								String installPackage = entryNode.getInstallPackage();
								if (installPackage != null && installPackage.length() > 0)
								{
									menuItem.setInstallPackage(installPackage);
								}

								// line up a value for the bundle item in case they redeem it
								if (entryNode instanceof ActionCreditBundle)
								{
									ActionCreditBundle acBundle = (ActionCreditBundle) entryNode;
									menuItem.setValue(acBundle.getValue());
								}
	
								// A positive size on the catalog item wins; zero or below falls
								// back to the node's, so 0 and 1.2 give 1.2.
								float textSizeModifier = catalogItem.getTextSize();
								if (textSizeModifier<=0)
									textSizeModifier = entryNode.getTextSize();
								menuItem.setTextSizeModifier(textSizeModifier);
	
								// set the provider and entry node so we can call them from the menu item later
								menuItem.setMenuListProvider(this);
								menuItem.setEntryNode(entryNode);
	
								menuProviderItemList.addMenuItem(menuItem);
							}
						}
					}
					else if (subCatalogId!=null)
					{
						// Sub-catalogs are looked up through AppControl, not through this
						// provider's getCatalogDisplay.
						CatalogDisplay subCatalogDisplay = AppControl.getCatalogDisplay(subCatalogId);
						if (subCatalogDisplay != null)
						{
							MenuListItem menuItem = null;

							String name = subCatalogDisplay.getName();
							String description = subCatalogDisplay.getDescription();
							String imageFile = subCatalogDisplay.getImage();
							String costText = subCatalogDisplay.getCostText();
							if (catalogItem.getName() != null && catalogItem.getName().length() > 0)
							{
								name = catalogItem.getName();
							}
							if (catalogItem.getDescription() != null && catalogItem.getDescription().length() > 0)
							{
								description = catalogItem.getDescription();
							}
							if (catalogItem.getImage() != null && catalogItem.getImage().length() > 0)
							{
								imageFile = catalogItem.getImage();
							}
							if (catalogItem.getCostText() != null && catalogItem.getCostText().length() > 0)
							{
								costText = catalogItem.getCostText();
							}

							// A sub-catalog entry whose name is still empty after the overrides is
							// dropped, and the null check below skips it.
							if (name!=null && name.length()>0)
							{
								menuItem = new MenuListItem(subCatalogDisplay.getId(),name,description,costText,imageFile);
								// Next-location items carry the catalog itself and no provider; a
								// next available location's image replaces the chosen image.
								if (catalogItem instanceof NextLocationItem)
								{
									menuItem.setNextLocationCatalog(subCatalogDisplay);
									// use the image of the next location if there is one
									Location location = getMenuListView().getNextAvailableLocation();
									if (location!=null)
									{
										String locationImage = location.getImage();
										if (locationImage!=null)
											menuItem.setImage(locationImage);
									}
								}
								else
									menuItem.setMenuListProvider(this);
							}
							if (menuItem != null)
							{
								// The catalog id set here is the sub-catalog's, which ties the
								// entry to the catalog it opens.
								menuItem.setCatalogId(subCatalogId);
								float textSizeModifier = catalogItem.getTextSize();
								if (textSizeModifier<=0)
									textSizeModifier = subCatalogDisplay.getTextSize();
								menuItem.setTextSizeModifier(textSizeModifier);

								menuProviderItemList.addMenuItem(menuItem);
							}
						}
						else
						{
							Log.i(LOG_TAG, "Sub Menu " + subCatalogId + " = null");
						}
					}
				}
				// updateMenuList runs only when the list holds at least one item, counting any
				// item it held before this fill.
				if (!menuProviderItemList.isEmpty())
					updateMenuList();
			}
			else
			{
				Log.i(LOG_TAG, "Products=null");
			}
		}
		else
		{
			Log.i(LOG_TAG, "menuItemList=null");
		}
	}

	protected abstract String getRootCatalogDisplayId();

	@Override
	public abstract String getProviderName();

	public abstract boolean itemHasOffer();

	public abstract boolean itemHasReward();

	public abstract boolean itemHasCost();

	/**
	 * Defaults to false, so action credit purchases stay off unless a subclass overrides this.
	 */
	public boolean itemHasACPurchase()
	{
		return false;
	}

	public abstract boolean itemHasPCCost();

	public abstract boolean itemHasGetJarGoldCost();

	/**
	 * Only keys present in menuItemImageMap cause an update; any other key is ignored.
	 */
	public void onImageUpdate(String imageKey, Bitmap image)
	{
		MenuListItem menuItem = menuItemImageMap.get(imageKey);
		if (menuItem!=null)
		{
			updateMenuItemImage(menuItem.getId(),image);
		}
	}

	public void setCatalogId(String catalogId)
	{
		Log.i(LOG_TAG,"SetCatalogId: " + catalogId);
		// A null or empty id restores the constructor's catalog rather than clearing the current
		// one.
		if (catalogId==null || catalogId.length()==0)
			this.catalogDisplayId = defaultCatalogDisplayId;
		else
			this.catalogDisplayId = catalogId;
	}
}
