/*
 * Listener told which menu row was chosen, either by numeric id or by string id together with a
 * menu item id.
 */
package com.alriria.fishing;

import android.view.View;

public interface MenuListSelectionInterface {	
	public void onMenuListItemSelected(View menuView, int itemId);
    public void onMenuListItemSelected(View menuView, String stringItemId, String menuItemId);
}
