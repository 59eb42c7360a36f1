/*
 * Supplies a menu-list provider registered under the name FlurryOfferList; it loads synchronously
 * and its getMenuItems adds no items, while its static offer hooks report no offers.
 */
package com.alriria.appcontrol;

import android.content.Context;

import com.alriria.display.menulist.MenuListMenu;
import com.alriria.display.menulist.MenuListProvider;
import com.alriria.display.menulist.MenuListView;
import com.alriria.display.menulist.MenuProviderItemList;

public class FlurryOfferProvider extends MenuListProvider
{
	private static final String LOG_TAG = FlurryOfferProvider.class.getSimpleName();
	public static final String PROVIDER_NAME = "FlurryOfferList";
	private static final boolean SHOW_NO_OFFERS_MESSAGE = true;
	private static final String ID_PREFIX = "FLURRYOFFER";
	private static final int MAX_DESCRIPTION_CHARACTERS = 130;
	
	private boolean showNoOffersMessage = SHOW_NO_OFFERS_MESSAGE;
	private String hookName;
	
	// Offer methods are stubs with no effect
	
	public static void acceptOffer(Context context, long offerId)
	{
	}
	
	public static boolean hasOffers()
	{
		return false;
	}
	
	public FlurryOfferProvider(MenuListView menuListView, MenuListMenu menu, MenuProviderItemList menuItemProvider, String hookName)
	{
		super(menuListView, menu, menuItemProvider);
		this.hookName = hookName;
	}
	
	@Override
	public String getProviderName()
	{
		return PROVIDER_NAME;
	}
	
	/**
	 * False means the menu list treats this provider's items as available without a background
	 * load.
	 */
	@Override
	public boolean isAsyncLoader()
	{
		return false;
	}
	
	@Override
	public void getMenuItems()
	{
	}
}
