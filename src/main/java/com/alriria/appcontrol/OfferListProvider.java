/*
 * Supplies offers to the menu-list provider framework. Entries are looked up by id in the Offers
 * instance taken from AppControl when the provider is built, and catalog displays come from
 * AppControl starting at the offers_display root. Of the itemHas flags, only itemHasOffer returns
 * true, so an offer value is the only value items carry.
 */
package com.alriria.appcontrol;

import com.alriria.display.menulist.MenuListMenu;
import com.alriria.display.menulist.MenuListView;
import com.alriria.display.menulist.MenuProviderItemList;

public class OfferListProvider extends VirtualItemProvider
{
	private static final String LOG_TAG = "OfferListProvider";
	public static final String PROVIDER_NAME = "OfferList";
	
	private Offers offers;
	
	public OfferListProvider(MenuListView listView, MenuListMenu parentMenu,
			MenuProviderItemList itemList)
	{
		super(listView, parentMenu, itemList);
		this.offers = AppControl.getOffers();
	}
	
	@Override
	protected CatalogDisplay getCatalogDisplay(String catalogId)
	{
		return AppControl.getCatalogDisplay(catalogId);
	}
	
	@Override
	protected EntryNode getEntryNode(String entryId)
	{
		// Returns null when AppControl gave no Offers at construction or when the id is unknown.
		EntryNode entryNode = null;
		if (this.offers != null)
		{
			entryNode = this.offers.getOffer(entryId);
		}
		return entryNode;
	}
	
	@Override
	public String getProviderName()
	{
		return OfferListProvider.PROVIDER_NAME;
	}
	
	@Override
	protected String getRootCatalogDisplayId()
	{
		return "offers_display";
	}
	
	@Override
	public boolean itemHasCost()
	{
		return false;
	}
	
	@Override
	public boolean itemHasGetJarGoldCost()
	{
		return false;
	}
	
	@Override
	public boolean itemHasOffer()
	{
		return true;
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
