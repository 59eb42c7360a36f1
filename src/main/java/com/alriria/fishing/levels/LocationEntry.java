package com.alriria.fishing.levels;

import com.alriria.util.Util;

import org.w3c.dom.Element;

/**
 * A location of the location list: its id, whether it can be bought yet, and its two preview
 * images (drawable names).
 */
public class LocationEntry {
	public static final String ELEMENT_NAME = "Location";

	private String id;
	private boolean available;
	private String previewImage1;
	private String previewImage2;

	public LocationEntry(Element element) {
		id = element.getAttribute("id");
		available = Util.stringToBoolean(element.getAttribute("available"));
		previewImage1 = element.getAttribute("previewImage1");
		previewImage2 = element.getAttribute("previewImage2");
	}

	public String getId() {
		return id;
	}

	public boolean isAvailable() {
		return available;
	}

	public String getPreviewImage1() {
		return previewImage1;
	}

	public String getPreviewImage2() {
		return previewImage2;
	}
}
