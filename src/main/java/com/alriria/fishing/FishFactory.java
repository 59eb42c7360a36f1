package com.alriria.fishing;

import java.util.HashMap;
import java.util.Map;

/**
 * The fish species of the game, by their type id.
 */
public class FishFactory {
	private static final Map<String, String> fishNames = new HashMap<String, String>();

	static {
		fishNames.put("barracuda", "Barracuda");
		fishNames.put("flounder", "Flounder");
		fishNames.put("ghostfish", "Ghostfish");
		fishNames.put("guppy", "Guppy");
		fishNames.put("hammerhead", "Hammerhead Shark");
		fishNames.put("mahimahi", "Mahimahi");
		fishNames.put("toothfish", "Patagonian Toothfish");
		fishNames.put("trout", "Trout");
		fishNames.put("tylosaurus", "Tylosaurus");
		fishNames.put("vundu", "Vundu Catfish");
		fishNames.put("wahoo", "Wahoo");
		fishNames.put("whitefish", "Whitefish");
		fishNames.put("xiphactinus", "Xiphactinus");
	}

	/**
	 * The display name of a fish type, or null for a type the game does not know.
	 */
	public static String getFishName(String fishType) {
		return fishNames.get(fishType);
	}
}
