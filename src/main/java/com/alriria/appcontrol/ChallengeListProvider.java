package com.alriria.appcontrol;

import com.alriria.display.menulist.MenuListMenu;
import com.alriria.display.menulist.MenuListView;
import com.alriria.display.menulist.MenuProviderItemList;

public class ChallengeListProvider extends VirtualItemProvider
{
	private static final String LOG_TAG = "ChallengeListProvider";
	public static final String PROVIDER_NAME = "ChallengeList";
	
	private Challenges challenges;
	
	public ChallengeListProvider(MenuListView listView, MenuListMenu parentMenu,
			MenuProviderItemList itemList)
	{
		super(listView, parentMenu, itemList);
		// Fetched once here. If AppControl later holds a different Challenges object, this provider
		// keeps the old one.
		this.challenges = AppControl.getChallenges();
	}
	
	@Override
	protected CatalogDisplay getCatalogDisplay(String catalogId)
	{
		return AppControl.getCatalogDisplay(catalogId);
	}
	
	@Override
	protected EntryNode getEntryNode(String entryId)
	{
		// Null when no challenges were loaded or no challenge has entryId.
		EntryNode entryNode = null;
		if (this.challenges != null)
		{
			entryNode = this.challenges.getChallenge(entryId);
		}
		return entryNode;
	}
	
	@Override
	public String getProviderName()
	{
		return ChallengeListProvider.PROVIDER_NAME;
	}
	
	@Override
	protected String getRootCatalogDisplayId()
	{
		return "challenges_display";
	}
	
	/**
	 * Challenge entries show only a reward; cost, offer, PC cost and GetJar gold cost are all
	 * reported as absent.
	 */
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
		return true;
	}
}
