package com.alriria.fishing.levels;

import com.alriria.util.XmlNode;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The game's locations in level order, as the store sells them.
 */
public class LocationList extends XmlNode {
	public static final String ELEMENT_NAME = "LocationList";

	private List<LocationEntry> entries;

	public LocationList(Element element) {
		super(element);
		entries = new ArrayList<LocationEntry>();
		parseChildNodes(element);
	}

	/**
	 * The entry at an index counted from 0; null past either end.
	 */
	public LocationEntry getEntry(int index) {
		return (index >= 0 && index < entries.size()) ? entries.get(index) : null;
	}

	public LocationEntry getLocation(String id) {
		for (LocationEntry entry : entries) {
			if (entry.getId().equals(id)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * The entry's index counted from 0, or -1.
	 */
	public int getLocationIndex(LocationEntry entry) {
		return entries.indexOf(entry);
	}

	@Override
	protected void onParseChildElement(Element element, String name) {
		if (name.equals(LocationEntry.ELEMENT_NAME)) {
			entries.add(new LocationEntry(element));
		}
	}
}
