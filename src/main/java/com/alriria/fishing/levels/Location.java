package com.alriria.fishing.levels;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alriria.util.Util;
import com.alriria.util.XmlNode;

import org.w3c.dom.Element;

/**
 * One location of the level data: its name, what it costs in credits, its two preview images
 * (drawable names) and its free fishing round.
 */
public class Location extends XmlNode {
	public static final String ELEMENT_NAME = "Location";

	private String name;
	private int credits;
	private String previewImage1;
	private String previewImage2;
	private Round freeFishingRound;

	public Location(Element element) {
		super(element);
		parseChildNodes(element);
		name = element.getAttribute("name");
		credits = Util.stringToInt(element.getAttribute("credits"));
		previewImage1 = element.getAttribute("previewImage1");
		previewImage2 = element.getAttribute("previewImage2");
	}

	public String getName() {
		return name;
	}

	public int getCredits() {
		return credits;
	}

	public Round getFreeFishingRoundData() {
		return freeFishingRound;
	}

	/**
	 * The first preview image, a drawable of the given package; null when it has none.
	 */
	public Bitmap getPreviewBitmap1(String packageName, Resources resources) {
		return getBitmap(previewImage1, packageName, resources);
	}

	public Bitmap getPreviewBitmap2(String packageName, Resources resources) {
		return getBitmap(previewImage2, packageName, resources);
	}

	private Bitmap getBitmap(String image, String packageName, Resources resources) {
		int resourceId = resources.getIdentifier(image, "drawable", packageName);
		return resourceId != 0 ? BitmapFactory.decodeResource(resources, resourceId) : null;
	}

	@Override
	protected void onParseChildElement(Element element, String name) {
		if (name.equals(Round.FREE_FISHING_ELEMENT_NAME)) {
			freeFishingRound = new Round(element);
		}
	}
}
