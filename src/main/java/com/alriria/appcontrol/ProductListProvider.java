/*
 * Supplies products to the menu-list provider framework. Entries are looked up by id in the
 * Products instance taken from AppControl when the provider is built, and catalog displays come
 * from AppControl starting at the products_display root. Of the itemHas flags, only itemHasCost
 * returns true, so a cost is the only value items carry.
 */
package com.alriria.appcontrol;

import com.alriria.display.menulist.MenuListMenu;
import com.alriria.display.menulist.MenuListView;
import com.alriria.display.menulist.MenuProviderItemList;

public class ProductListProvider extends VirtualItemProvider
{
	private static final String LOG_TAG = "ProductListProvider";
	public static final String PROVIDER_NAME = "ProductList";
	
	private Products products;
	
	public ProductListProvider(MenuListView listView, MenuListMenu parentMenu,
			MenuProviderItemList itemList)
	{
		super(listView, parentMenu, itemList);
		this.products = AppControl.getProducts();
	}
	
	@Override
	protected CatalogDisplay getCatalogDisplay(String catalogId)
	{
		return AppControl.getCatalogDisplay(catalogId);
	}
	
	@Override
	protected EntryNode getEntryNode(String entryId)
	{
		// Returns null when AppControl gave no Products at construction or when the id is unknown.
		EntryNode entryNode = null;
		if (this.products != null)
		{
			entryNode = this.products.getProduct(entryId);
		}
		return entryNode;
	}
	
	@Override
	public String getProviderName()
	{
		return ProductListProvider.PROVIDER_NAME;
	}
	
	@Override
	protected String getRootCatalogDisplayId()
	{
		return "products_display";
	}
	
	@Override
	public boolean itemHasCost()
	{
		return true;
	}
	
	@Override
	public boolean itemHasGetJarGoldCost()
	{
		return false;
	}
	
	@Override
	public boolean itemHasOffer()
	{
		return false;
	}
	
	@Override
	public boolean itemHasPCCost()
	{
		return false;
	}
	
	@Override
	public boolean itemHasReward()
	{
		return false;
	}
}
