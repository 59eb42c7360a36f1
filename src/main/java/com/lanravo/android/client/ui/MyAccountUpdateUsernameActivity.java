/*
 * Lets the user change their account username: onCreateContent builds the screen, prefills the
 * field from the session username and attaches an UpdateButtonClickListener to the update button.
 * updateUsername checks the entered text and connectivity, then shows a cancelable progress
 * dialog, disables the button and submits a USER_UPDATE request through taskManager. The id
 * returned for that request is kept in requestId and read through the static getRequestId.
 */
package com.lanravo.android.client.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.lanravo.android.io.NetworkTaskManager;
import com.lanravo.CancelDialogListener;
import com.lanravo.UpdateButtonClickListener;
import com.lanravo.UpdateResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class MyAccountUpdateUsernameActivity extends LanravoBaseActivity
{
    private EditText usernameField;

    public Button updateButton;

    private int requestId;

    /**
     * Returns the id of the latest request from this activity, which is 0 until updateUsername has
     * sent one.
     */
    public static int getRequestId(MyAccountUpdateUsernameActivity activity)
    {
        return activity.requestId;
    }

    @Override
    public final void onCreateContent(Bundle bundle)
    {
        super.onCreateContent(bundle);

        setContentView(getResourceHelper().getLayoutId("lanravo_i10_activity_change_username"));

        updateButton = (Button)findViewByName("lanravoUpdateButton");
        usernameField = (EditText)findViewByName("lanravoUsername");

        // A null or empty session username both leave the field empty.
        usernameField.setText(getSession().username != null && getSession().username.length() > 0 ? getSession().username : "");

        updateButton.setOnClickListener(new UpdateButtonClickListener(this));
    }

    public final void updateUsername()
    {
        // username must be longer than one character
        boolean usernameValid = usernameField.getText().toString().length() > 1;
        // Text of zero or one characters is ignored silently, with no message to the user.
        if(usernameValid)
        {
            // When offline, only a dialog is shown and no request is made.
            if(!getResourceHelper().getNetworkMonitor().isConnected())
            {
                LanravoDialogActivity.showDialog(this, "lanravo_network_required_title", "lanravo_network_required_message",
                        new String[0]);
            }
            else
            {
                String username = usernameField.getText().toString();

                // show progress dialog
                ProgressDialog progDialog = ProgressDialog.show(this, null, getString(getResourceHelper().getStringId("lanravo_my_account_updating")));
                progDialog.setCancelable(true);
                progDialog.setOnCancelListener(new CancelDialogListener(this));

                // disable update button while the request is pending
                updateButton.setEnabled(false);

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("username", username);
                params.put("format", "json");

                // The returned id replaces any earlier one, so getRequestId reports only this
                // latest request.
                requestId = taskManager.request(NetworkTaskManager.RequestType.USER_UPDATE, new UpdateResponseCallback(this, progDialog), params);
            }
        }
    }
}
