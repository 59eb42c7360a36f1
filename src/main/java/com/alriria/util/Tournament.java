package com.alriria.util;

import android.app.Activity;
import android.content.Context;

import com.lanravo.android.tournament.LanravoTournament;

/**
 * Passes the app's tournament calls on to the Lanravo tournament client.
 */
public class Tournament {

	public static void onPause(Activity activity) {
		LanravoTournament.onPause(activity);
	}

	public static boolean isTournamentModeActive(Context context) {
		return LanravoTournament.isTournamentActive(context);
	}
}
