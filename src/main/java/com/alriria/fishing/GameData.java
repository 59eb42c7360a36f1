package com.alriria.fishing;

import android.content.Context;
import android.util.Log;

import com.alriria.fishing.levels.LevelParser;
import com.alriria.fishing.levels.Levels;

import java.io.IOException;
import java.io.InputStream;

/**
 * The game's data files, loaded from the assets of the game (or of its expansion).
 */
public class GameData {
	private static final String LOG_TAG = "GameData";
	private static final String LEVEL_DATA_FILE = "game_data/levels.xml";

	private Levels levels;

	public GameData(Context context) {
		try {
			InputStream inputStream = context.getAssets().open(LEVEL_DATA_FILE);
			levels = LevelParser.parse(inputStream);
			inputStream.close();
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error Loading Level Data: ", e);
		}
	}

	public Levels getLevels() {
		return levels;
	}
}
