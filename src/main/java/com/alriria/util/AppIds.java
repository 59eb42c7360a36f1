/*
 * Gathers string constants for ten location leaderboard ids and two app key values, and also
 * collects the ten ids into one public array in declaration order.
 */
package com.alriria.util;

/**
 * This class defines all the application id
 * constants used by the application
 *
 */
public class AppIds {
	
	/** Heyzap Leaderboard Id Constants **/
	public static final String HEYZAP_PLACID_BAY_LEADERBOARD_ID = "3Wr";
	public static final String HEYZAP_THUNDER_COVE_LEADERBOARD_ID = "3WM";
	public static final String HEYZAP_NORTH_SEA_LEADERBOARD_ID = "3We";
	public static final String HEYZAP_MISTFALL_LEADERBOARD_ID = "3t3";
	public static final String HEYZAP_SHADOW_COAST_LEADERBOARD_ID = "3ti";
	public static final String HEYZAP_SARGASSO_SEA_LEADERBOARD_ID = "3tz";
	public static final String HEYZAP_SHARK_ALLEY_LEADERBOARD_ID = "3tu";
	public static final String HEYZAP_KRAKATOA_LEADERBOARD_ID = "3t2";
	public static final String HEYZAP_DEVILS_TRIANGLE_LEADERBOARD_ID = "3tk";
	public static final String HEYZAP_FORGOTTEN_ISLES_LEADERBOARD_ID = "3t4";
	
	/**
	 * Index order matters: index 0 holds the Placid Bay id and index 9 holds the Forgotten Isles
	 * id, so reordering the entries changes which id each index returns; each of the ten ids
	 * appears exactly once.
	 */
	public static final String[] HEYZAP_LOCATION_LEADERBOARDS = {
			HEYZAP_PLACID_BAY_LEADERBOARD_ID,
			HEYZAP_THUNDER_COVE_LEADERBOARD_ID,
			HEYZAP_NORTH_SEA_LEADERBOARD_ID,
			HEYZAP_MISTFALL_LEADERBOARD_ID,
			HEYZAP_SHADOW_COAST_LEADERBOARD_ID,
			HEYZAP_SARGASSO_SEA_LEADERBOARD_ID,
			HEYZAP_SHARK_ALLEY_LEADERBOARD_ID,
			HEYZAP_KRAKATOA_LEADERBOARD_ID,
			HEYZAP_DEVILS_TRIANGLE_LEADERBOARD_ID,
			HEYZAP_FORGOTTEN_ISLES_LEADERBOARD_ID};
	
	/** GetJar Constants **/
	public static final String GETJAR_APP_KEY = "YOUR_GETJAR_APP_KEY";
	public static final String GETJAR_ENC_KEY =	"YOUR_GETJAR_ENC_KEY";
}
