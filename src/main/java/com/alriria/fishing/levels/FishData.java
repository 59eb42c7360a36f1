package com.alriria.fishing.levels;

import org.w3c.dom.Element;

/**
 * A fish of a round, by its type id.
 */
public class FishData {
	public static final String ELEMENT_NAME = "Fish";

	private String id;

	public FishData(Element element) {
		id = element.getAttribute("id");
	}

	public String getId() {
		return id;
	}
}
