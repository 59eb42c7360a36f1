package com.lanravo;

import android.app.ProgressDialog;

import com.lanravo.android.client.ui.LanravoDialogActivity;
import com.lanravo.android.client.ui.MyAccountUpdateUsernameActivity;
import com.lanravo.android.io.NetworkTaskManager;

import org.json.JSONObject;

/**
 * The server's answer to a username update: the progress dialog goes and the button is enabled
 * again; the new name goes into the session, or the failure is shown.
 */
public class UpdateResponseCallback implements NetworkTaskManager.ResponseCallback {
	private static final String STATUS_OK = "ok";

	private final MyAccountUpdateUsernameActivity activity;
	private final ProgressDialog progressDialog;

	public UpdateResponseCallback(MyAccountUpdateUsernameActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	public void onResponse(int requestId, JSONObject reply) {
		progressDialog.dismiss();
		activity.updateButton.setEnabled(true);
		if (reply != null && STATUS_OK.equals(reply.optString("status"))) {
			activity.getSession().username = reply.optString("username");
		} else {
			String message = reply != null ? reply.optString("message") : "No connection to the server.";
			LanravoDialogActivity.showDialog(activity, "lanravo_my_account_update_failed_title",
					"lanravo_my_account_update_failed_message", new String[] { message });
		}
	}
}
