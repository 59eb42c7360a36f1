/*
 * Holds an ordered list of menu items and a map from item id to item. It also keeps the src and
 * catalog attributes read from a MenuItemList element, and an optional MenuListProvider. Items go
 * in through addMenuItem. clearProviders detaches the provider from this list and, recursively,
 * from every nested MenuProviderItemList among its items.
 */
package com.alriria.display.menulist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

public class MenuProviderItemList extends MenuListItem {
	
	public static final String ELEMENT_NAME = "MenuItemList";
	
	private static final String SRC_ATTRIBUTE = "src";
	private static final String CATALOG_ATTRIBUTE = "catalog";
	
	private String src;
	private String catalog;

	private List<MenuListItem> menuItemList = new ArrayList<MenuListItem>();
	private HashMap<String, MenuListItem> menuItemMap = new HashMap<String, MenuListItem>();
	
	private MenuListProvider provider;
	
	/**
	 * Only the provider is set here; src and catalog stay null.
	 */
	public MenuProviderItemList(MenuListProvider menuListProvider) {
		this.provider = menuListProvider;
	}
	
	public MenuProviderItemList(String source) {
		src = source;
	}
	
	public MenuProviderItemList(Element sectionElement, MenuListMenu parentMenu) {
		super(sectionElement, parentMenu);
		parse(sectionElement);
	}
	
	private void parse(Element sectionElement) {		
		// DOM getAttribute returns an empty string for a missing attribute, so absent src or
		// catalog become empty strings, not null.
		src = sectionElement.getAttribute(SRC_ATTRIBUTE);
		catalog = sectionElement.getAttribute(CATALOG_ATTRIBUTE);
	}
	
	public void addMenuItem(MenuListItem menuItem) {
		if (menuItem != null) {
			menuItemList.add(menuItem);
			// A second item with the same id replaces the first in the map, but both remain in the
			// list. A null id is accepted as a HashMap key.
			menuItemMap.put(menuItem.getId(), menuItem);
		}
	}
	
	public void clear() {
		// Only the list is emptied; menuItemMap and provider keep their values, whereas reset also
		// drops the provider.
		menuItemList.clear();
	}
	
	public void clearProviders() {
		
		provider = null;
		
		// Recursing into nested lists detaches a whole tree of provider lists in one call.
		for (MenuListItem menuItem : menuItemList) {
			if (menuItem instanceof MenuProviderItemList) {
				MenuProviderItemList menuProviderItemList = (MenuProviderItemList) menuItem;
				menuProviderItemList.clearProviders();
			}
		}
		
	}
	
	public String getCatalog() {
		return catalog;
	}

	public MenuListItem getMenuItem(int index) {
		// Throws IndexOutOfBoundsException for any index outside 0 to size minus 1.
		return menuItemList.get(index);
	}
	
	public List<MenuListItem> getMenuItemList() {
		// Returns the live list, so changes made through it affect this object but not
		// menuItemMap.
		return menuItemList;
	}
	
	public MenuListProvider getProvider() {
		return provider;
	}
	
	public String getSource() {
		return src;
	}
	
	public boolean isEmpty() {
		return menuItemList.isEmpty();
	}

	public void reset() {
		menuItemList.clear();
		provider = null;
	}

	public void setProvider(MenuListProvider provider) {
		this.provider = provider;
	}
}
