/*
 * Base for sources that fill a MenuProviderItemList at runtime, bound to the view, menu and item
 * list given at construction, with subclasses supplying getMenuItems and getProviderName. Calls
 * that change the screen, such as messages, the progress bar, a list refresh, moving back or
 * resetting providers, reach the view only when it is non-null and reports this provider's menu as
 * current. A provider that finishes after its menu is no longer current therefore leaves the
 * screen alone. The loading and wait flags are only stored and returned here.
 */
package com.alriria.display.menulist;

import android.content.DialogInterface;
import android.graphics.Bitmap;

public abstract class MenuListProvider 
{
   private static final String LOG_TAG = "MenuListProvider";
	private MenuListView menuListView;
	private MenuProviderItemList menuItemList;
	private MenuListMenu menu;
	private boolean loadingContent = false;
	private boolean waitForLoad = false;
	
	public MenuListProvider(MenuListView dataList, MenuListMenu dataMenu, MenuProviderItemList dataMenuItemList)
	{
		menuListView = dataList;
		menu = dataMenu;
		menuItemList = dataMenuItemList;
	}
	
	public void clearMenuProviders()
	{
		// Make sure current menu matches this menu
		if (menuListView != null && menuListView.isCurrentMenu(menu))
		{
			menuListView.resetMenuProviders();
		}
	}
	
	public void confirmMessage(String title, String message, DialogInterface.OnClickListener onOkListener)
	{
		if (menuListView != null && menuListView.isCurrentMenu(menu))
		{
			menuListView.confirmMessage(title, message, onOkListener);
		}
	}
	
	public void displayMessage(String message, String link)
	{
		// Make sure current menu matches this menu
		if (menuListView != null && menuListView.isCurrentMenu(menu))
		{
			menuListView.displayMessage(message, link);
		}
	}
	
	public void displayMessage(String title, String message, DialogInterface.OnClickListener onOkListener)
	{
		if (menuListView != null && menuListView.isCurrentMenu(menu))
		{
			menuListView.displayMessage(title, message, onOkListener);
		}
	}
	
	public MenuListMenu getMenu()
	{ return menu; }
	
	public MenuProviderItemList getMenuItemList()
	{ return menuItemList; }
	
	public abstract void getMenuItems();
	
	public MenuListView getMenuListView()
	{ return menuListView; }
	
	public abstract String getProviderName();
	
	public boolean isAsyncLoader()
	{ return false; }
	
	public boolean isLoadingContent()
	{ return loadingContent; }
	
	public void returnToParentMenu()
	{
		// Make sure current menu matches this menu
		if (menuListView != null && menuListView.isCurrentMenu(menu))
		{
			menuListView.moveBack();
		}
	}
	
	/**
	 * Nothing in this class acts on the flag; it is only reported back through isLoadingContent.
	 */
	public void setLoadingContent(boolean isLoading)
	{ loadingContent = isLoading; }
	
	public void setWaitForLoad(boolean holdProcess)
	{ waitForLoad = holdProcess; }
	
	public void showProgressBar(boolean showProgress)
	{
		if (menuListView != null && menuListView.isCurrentMenu(menu))
		{
			menuListView.showProgressBar(showProgress);
		}
	}
	
	// Updates the image regardless of which menu is currently shown
	public void updateMenuItemImage(String id, Bitmap image)
	{
		if (menuListView != null)
			menuListView.updateMenuItemImage(menu, id, image);
	}
	
	public void updateMenuList()
	{
		if (menuListView != null && menuListView.isCurrentMenu(menu))
			menuListView.updateMenuItemList();
	}

	public boolean waitForLoad()
	{ return waitForLoad; }
	
	
}
