/*
 * The root of the level data, which keeps only the Locations child of the Levels element.
 */
package com.alriria.fishing.levels;

import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

/**
 * The level data: the game's locations.
 */
public class Levels extends XmlNode {
	public static final String ELEMENT_NAME = "Levels";

	/**
	 * Stays null when no Locations child is seen. If there are several, each replaces the one
	 * before, so the last one is kept.
	 */
	private Locations locations;

	public Levels(Element element) {
		super(element);
		parseChildNodes(element);
	}

	public Locations getLocations() {
		return locations;
	}

	@Override
	protected void onParseChildElement(Element element, String name) {
		if (name.equals(Locations.ELEMENT_NAME)) {
			locations = new Locations(element);
		}
	}
}
