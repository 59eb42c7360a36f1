/*
 * Declares an empty class whose only member is a private log tag string.
 */
package com.alriria.kinvey;

public class Kinvey {
	
	//**** Private Constants
	private static final String LOG_TAG = "Kinvey";

}
