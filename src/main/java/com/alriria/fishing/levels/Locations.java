package com.alriria.fishing.levels;

import com.alriria.util.XmlNode;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The locations in level order: level 1 is the first.
 */
public class Locations extends XmlNode {
	public static final String ELEMENT_NAME = "Locations";

	private List<Location> locationList;

	public Locations(Element element) {
		super(element);
		locationList = new ArrayList<Location>();
		parseChildNodes(element);
	}

	/**
	 * The location of a level, counted from 1; null past either end.
	 */
	public Location getLocation(int level) {
		return (level >= 1 && level <= locationList.size()) ? locationList.get(level - 1) : null;
	}

	public List<Location> getLocationList() {
		return locationList;
	}

	@Override
	protected void onParseChildElement(Element element, String name) {
		if (name.equals(Location.ELEMENT_NAME)) {
			locationList.add(new Location(element));
		}
	}
}
