/*
 * Hands each click on the registered view to the activity's updateUsername, so the sending logic
 * lives in the activity.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.MyAccountUpdateUsernameActivity;

/**
 * The Update button sends the username.
 */
public class UpdateButtonClickListener implements View.OnClickListener {
	private final MyAccountUpdateUsernameActivity activity;

	public UpdateButtonClickListener(MyAccountUpdateUsernameActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		// The clicked view is ignored, so each click makes the same call.
		activity.updateUsername();
	}
}
