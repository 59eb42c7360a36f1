/*
 * Menu provider that plugs action-credit bundles into VirtualItemProvider. It resolves catalog
 * displays through AppControl, looks up entries by id in the bundle set fetched at construction,
 * and starts from the ac_bundles_display catalog. It also reports which kinds of cost its items
 * carry.
 */
package com.alriria.appcontrol;

import com.alriria.display.menulist.MenuListMenu;
import com.alriria.display.menulist.MenuListView;
import com.alriria.display.menulist.MenuProviderItemList;

public class ActionCreditBundleProvider extends VirtualItemProvider 
{
    private static final String LOG_TAG = "ActionCreditBundleProvider";	
    
    public static final String PROVIDER_NAME = "ActionCreditBundleList";
    
	private ActionCreditBundles acBundles;
	
	public ActionCreditBundleProvider(MenuListView menuList, MenuListMenu menu, MenuProviderItemList menuItemList) 
	{
		super(menuList, menu, menuItemList);
		
		this.acBundles = AppControl.getAcBundles();
	}
	
	@Override
	protected CatalogDisplay getCatalogDisplay(String catalogDisplayId)
	{
		return AppControl.getCatalogDisplay(catalogDisplayId);
	}
	
	@Override
	protected EntryNode getEntryNode(String entryNodeId)
	{
		EntryNode entryNode = null;
		
		// When no bundle set was available at construction, every id yields null.
		if (acBundles != null)
		{
			entryNode = acBundles.getAcBundle(entryNodeId);
		}
		
		return entryNode;
	}
	
	@Override
	protected String getRootCatalogDisplayId()
	{
		return "ac_bundles_display";
	}

	@Override
	public String getProviderName() 
	{
		return PROVIDER_NAME;
	}
	
	/**
	 * Bundles report PC and gold costs but no plain cost, offer or reward.
	 */
	@Override
	public boolean itemHasCost()
	{
		return false;
	}
	
	@Override
	public boolean itemHasPCCost()
	{
		return true;
	}
	
	@Override
	public boolean itemHasGetJarGoldCost()
	{
		return true;
	}
	
	@Override
	public boolean itemHasOffer()
	{
		return false;
	}
	
	@Override
	public boolean itemHasReward()
	{
		return false;
	}
}
