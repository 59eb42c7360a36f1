/*
 * Holds locations in insertion order, filled only through add, and answers which location comes
 * first and which one follows a given id.
 */
package com.alriria.appcontrol;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationCatalog
{
	private static final String LOG_TAG = "LocationCatalog";
	
	private List<Location> locationList;
	
	public LocationCatalog()
	{
		this.locationList = new ArrayList<Location>();
	}
	
	public void add(Location location)
	{
		this.locationList.add(location);
	}
	
	public Location getFirstLocation()
	{
		Location firstLocation = null;
		if (this.locationList.isEmpty() == false)
		{
			firstLocation = this.locationList.get(0);
		}
		return firstLocation;
	}
	
	public List<Location> getLocationList()
	{
		return this.locationList;
	}
	
	/**
	 * Scans in order and returns the entry right after the first one whose id equals locationId.
	 * It returns null when the id is null, unmatched, or belongs to the last entry; with ids A, B,
	 * C, passing B gives C and passing C gives null.
	 */
	public Location getNextLocation(String locationId)
	{
		Location nextLocation = null;
		if (locationId != null)
		{
			boolean checkCurrentLocation = false;
			for (Location location : this.locationList)
			{
				if (checkCurrentLocation == true)
				{
					nextLocation = location;
					break;
				}
				Log.i(LOG_TAG, "Check Location: " + location);
				if (location.getId().equals(locationId) == true)
				{
					checkCurrentLocation = true;
					Log.i(LOG_TAG, "Location Found");
				}
			}
		}
		return nextLocation;
	}
}
