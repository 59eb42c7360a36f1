/*
 * Builds menu entries from the configured AC billing items, keeping only those visible to the
 * current menu view. When the menu's billing is Amazon billing and an activity is known, each
 * entry takes its title and price from Amazon product data. Without that billing or activity, the
 * entry's name and cost come from the item itself. Items load synchronously, and the menu is
 * refreshed only when the item list is not empty after the loop.
 */
package com.alriria.appcontrol;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.iap.model.Price;
import com.amazon.device.iap.model.Product;
import com.alriria.billing.AmazonBilling;
import com.alriria.billing.Billing;
import com.alriria.display.menulist.MenuListItem;
import com.alriria.display.menulist.MenuListMenu;
import com.alriria.display.menulist.MenuListProvider;
import com.alriria.display.menulist.MenuListView;
import com.alriria.display.menulist.MenuProviderItemList;

import java.util.List;

public class ACBillingItemProvider extends MenuListProvider 
{
    private static final String LOG_TAG = "ACBillingItemProvider";	
    
    public static final String PROVIDER_NAME = "ACBillingItemList";
    
	private MenuListView menuList;
	private Activity activity;
	
	private ACBillingItems acBillingItems;
	
	public ACBillingItemProvider(MenuListView menuList, MenuListMenu menu, MenuProviderItemList menuItemList) 
	{
		super(menuList, menu, menuItemList);
		
		// Holds the item set obtained here; getMenuItems does not fetch it again.
		this.acBillingItems = AppControl.getACBillingItems();
		
		this.menuList = menuList;
		// Without a menu view, activity stays null, which sends every item down the local,
		// non-Amazon branch.
		if (this.menuList != null)
		{
			this.activity = menuList.getActivity();
		}
	}

	@Override
	public void getMenuItems() 
	{
		Log.i(LOG_TAG, "Get Menu Items");
		
		MenuProviderItemList menuItemList = getMenuItemList();
				
		if (menuItemList != null && acBillingItems != null)
		{
			List<ACBillingItem> acBillingItemList = acBillingItems.getACBillingItemList();
			
			if (acBillingItemList != null)
			{
				AmazonBilling amazonBilling = null;
				if (menuList != null)
				{
					Billing billing = menuList.getBilling();
					if (billing != null && billing instanceof AmazonBilling)
					{
						amazonBilling = (AmazonBilling) billing;
					}
				}
				
				for (ACBillingItem acBillingItem : acBillingItemList)
				{
					if (acBillingItem != null && acBillingItem.isVisible(getMenuListView()))
					{
						if (amazonBilling != null && activity != null)
						{
							//Amazon item id is the package name followed by ".item." and the item id.
							String amazonAcBillingItemId = activity.getPackageName() + ".item." + acBillingItem.getId();

							if (amazonAcBillingItemId != null)
							{
								Log.i(LOG_TAG, "Add Amazon Entry: " + amazonAcBillingItemId);
								
								// Example: package com.example.app and item id coins1 look up
								// product com.example.app.item.coins1.
								Product product = amazonBilling.getProductData(amazonAcBillingItemId);
								
								// When no product data matches, the item is left out of the menu
								// entirely; it does not fall back to its local name and cost.
								if (product != null)
								{
									String name = product.getTitle();
									String description = acBillingItem.getDescription();
								
									String image = acBillingItem.getImage();
									
									MenuListItem listItem = new MenuListItem(acBillingItem.getId(), name, description);
									listItem.setImage(image);
									
									// The purchase amount is copied only when positive, so zero or
									// negative values leave the list item's own default in place.
									if (acBillingItem.getACPurchase() > 0)
									{
										listItem.setACPurchase(acBillingItem.getACPurchase());
									}
									
									Price price = product.getPrice();
									if (price != null)
									{
										// The currency symbol is joined directly to the price
										// value with no space between them.
										String costText = price.getCurrency().getSymbol() + price.getValue();
										if (costText != null && costText.length() > 0)
										{
											Log.i(LOG_TAG, "Cost: " + costText);
											listItem.setCostText(costText);
										}
									}
									
									listItem.setMenuListProvider(this);
									listItem.setEntryNode(acBillingItem);
									
									Log.i(LOG_TAG, "Add Amazon Billing Item: " + name);
									menuItemList.addMenuItem(listItem);
								}
							}
						}
						else
						{
							String name = acBillingItem.getName();
							
							String description = acBillingItem.getDescription();
							
							String image = acBillingItem.getImage();
							
							MenuListItem listItem = new MenuListItem(acBillingItem.getId(), name, description);
							listItem.setImage(image);
							
							if (acBillingItem.getACPurchase() > 0)
							{
								listItem.setACPurchase(acBillingItem.getACPurchase());								
							}
							
							String costText = acBillingItem.getCostText();
							if (costText != null && costText.length() > 0)
							{
								listItem.setCostText(costText);
							}
							
							listItem.setMenuListProvider(this);
							listItem.setEntryNode(acBillingItem);
							
							menuItemList.addMenuItem(listItem);
						}
					}
				}
				
				// This checks the whole list, so items that were already there before this call
				// also trigger the refresh.
				if (!menuItemList.isEmpty())
				{
					updateMenuList();
				}
			}
		}
	}
	
	@Override
	public boolean isAsyncLoader() 
	{
		return false;
	}

	@Override
	public String getProviderName() 
	{
		return PROVIDER_NAME;
	}

}
