/*
 * A round holds a list of FishData, one for each Fish child element of the round's element, added
 * in the order parseChildNodes passes them in.
 */
package com.alriria.fishing.levels;

import com.alriria.util.XmlNode;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A round: the fish that can be caught in it.
 */
public class Round extends XmlNode {
	/**
	 * Location matches its FreeFishingRound child against this name.
	 */
	public static final String FREE_FISHING_ELEMENT_NAME = "FreeFishingRound";

	private List<FishData> fishData;

	public Round(Element element) {
		super(element);
		// Must be created before parseChildNodes, whose callbacks add to it.
		fishData = new ArrayList<FishData>();
		parseChildNodes(element);
	}

	public List<FishData> getFishData() {
		return fishData;
	}

	@Override
	protected void onParseChildElement(Element element, String name) {
		if (name.equals(FishData.ELEMENT_NAME)) {
			fishData.add(new FishData(element));
		}
	}
}
