/*
 * Receives results through Android's ResultReceiver, on the thread of the Handler given at
 * construction, walking every key of each result bundle and reading its value.
 */
package com.alriria.actioncredits;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class GetJarGoldResultReceiver extends ResultReceiver {
	
	private static final String LOG_TAG = "GetJarGoldResultReceiver";

	private GetJarGoldResponseInterface responseHandler;

	/**
	 * The first argument is stored as the callback; the Handler goes to ResultReceiver.
	 */
	public GetJarGoldResultReceiver(GetJarGoldResponseInterface handler, Handler responseHandler) {
		super(responseHandler);
		this.responseHandler = handler;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {

		for (String key : resultData.keySet()) {
			resultData.get(key);
		}
	}
}
