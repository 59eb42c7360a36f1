package com.lanravo.android.tournament;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Lanravo SDK's tournament client. It knows of no scheduled tournament: none is
 * ever running, and a pause has no tournament session to end.
 */
public class LanravoTournament {

	public static void onPause(Activity activity) {
	}

	public static boolean isTournamentActive(Context context) {
		return false;
	}
}
