/*
 * Builds a menu that previews the next location. It adds an action credits bar, a preview with
 * that location's two images and a back button, then one item for the location.
 */
package com.alriria.display.menulist;

import com.alriria.appcontrol.Location;

public class LocationPreviewMenu extends MenuListMenu{
	public LocationPreviewMenu(String backDestination, MenuListMenu parentMenu, Location nextLocation){
		super(backDestination, parentMenu);
		this.addActionCreditsBar();
		this.addLocationPreview(nextLocation.getLocationPreviewImage1(), nextLocation.getLocationPreviewImage2());
		this.addBackButton();
		this.setNextLocation(nextLocation);
	}
	
	public void setNextLocation(Location nextLocation){
		// Items are cleared before the single location item is added, and the Location itself
		// becomes that item's entry node.
		this.clearMenuItems();
		MenuListItem item = new MenuListItem(nextLocation.getId(), nextLocation.getName(), nextLocation.getDescription());
		item.setImage(nextLocation.getImage());
		item.setCost(nextLocation.getCost());
		item.setEntryNode(nextLocation);
		this.add(item);
	}
}
