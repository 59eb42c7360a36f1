/*
 * One difficulty level as read from a Difficulty XML element: its name and description attributes.
 */
package com.alriria.fishing.difficulty;

import org.w3c.dom.Element;

/**
 * A difficulty level: its name and what it means.
 */
public class Difficulty {
	public static final String ELEMENT_NAME = "Difficulty";

	private String name;
	private String description;

	/**
	 * Both attributes are read once here, and nothing changes them afterwards.
	 */
	public Difficulty(Element element) {
		name = element.getAttribute("name");
		description = element.getAttribute("description");
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
