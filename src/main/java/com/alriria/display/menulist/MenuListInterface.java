/*
 * Callbacks for menu back, continue, purchase and item selection. onMenuBack returns a boolean to
 * its caller.
 */
package com.alriria.display.menulist;

import com.alriria.appcontrol.Product;

public interface MenuListInterface {
	
	public boolean onMenuBack(String dest);
	public void onMenuContinue(String dest);
	public void onItemPurchased(Product product);
	public void onMenuItemSelected(MenuListItem item, String selectionKey);

}
