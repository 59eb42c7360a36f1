package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.MyAccountUpdateUsernameActivity;

/**
 * Backing out of the progress dialog cancels the pending request and enables the button again.
 */
public class CancelDialogListener implements DialogInterface.OnCancelListener {
	private final MyAccountUpdateUsernameActivity activity;

	public CancelDialogListener(MyAccountUpdateUsernameActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.taskManager.cancel(MyAccountUpdateUsernameActivity.getRequestId(activity));
		activity.updateButton.setEnabled(true);
	}
}
