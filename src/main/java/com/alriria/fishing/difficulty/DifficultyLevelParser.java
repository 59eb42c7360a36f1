package com.alriria.fishing.difficulty;

import android.content.Context;
import android.util.Log;

import com.alriria.util.Util;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * Reads the difficulty levels from the app's assets.
 */
public class DifficultyLevelParser {
	private static final String LOG_TAG = "DifficultyLevelParser";
	private static final String DIFFICULTY_FILE = "game_data/difficulty_levels.xml";

	/**
	 * Null when the file is missing or is no DifficultyLevels document.
	 */
	public static DifficultyLevels parseAsset(Context context) {
		try {
			InputStream inputStream = context.getAssets().open(DIFFICULTY_FILE);
			Element element = Util.parseXML(inputStream).getDocumentElement();
			inputStream.close();
			if (element.getNodeName().equals(DifficultyLevels.ELEMENT_NAME)) {
				return new DifficultyLevels(element);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Error Loading Difficulty Levels", e);
		}
		return null;
	}
}
