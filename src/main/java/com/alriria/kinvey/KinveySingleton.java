/*
 * Holds a log tag, an app key and an app secret, an Android context, an initialized flag that
 * starts false, and a static instance field; no method in the class reads or sets any of them.
 */
package com.alriria.kinvey;

import android.content.Context;

public class KinveySingleton {
	
	//**** Private Constants
	private static final String LOG_TAG = "KinveySingleton";
	
	//**** Private Constants
	private static final String APP_KEY = "YOUR_KINVEY_APP_KEY";
	private static final String APP_SECRET = "YOUR_KINVEY_APP_SECRET";
	
	private Context context;
	
	private boolean initialized = false;
	
	/**The static KinveySingleton*/
	private static KinveySingleton kinveyInstance;  

}
