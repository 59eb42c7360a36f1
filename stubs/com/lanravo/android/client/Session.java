package com.lanravo.android.client;

/**
 * Stand-in for the Lanravo SDK's session of the signed-in user.
 */
public class Session {
	private static final Session current = new Session();

	public String username;

	public static Session getCurrent() {
		return current;
	}
}
