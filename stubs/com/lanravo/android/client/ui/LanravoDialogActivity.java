package com.lanravo.android.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Lanravo SDK's message screen: a dialog-themed activity showing a title and a
 * message, string resources given by name and formatted with the given arguments.
 */
public class LanravoDialogActivity extends Activity {
	private static final String TITLE = "title";
	private static final String MESSAGE = "message";
	private static final String ARGUMENTS = "arguments";

	public static void showDialog(Context context, String titleName, String messageName, String[] arguments) {
		context.startActivity(new Intent(context, LanravoDialogActivity.class)
				.putExtra(TITLE, titleName).putExtra(MESSAGE, messageName).putExtra(ARGUMENTS, arguments));
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Intent intent = getIntent();
		setTitle(getString(getStringId(intent.getStringExtra(TITLE))));
		TextView message = new TextView(this);
		message.setPadding(20, 20, 20, 20);
		message.setText(getString(getStringId(intent.getStringExtra(MESSAGE)), (Object[]) intent.getStringArrayExtra(ARGUMENTS)));
		setContentView(message);
	}

	private int getStringId(String name) {
		return getResources().getIdentifier(name, "string", getPackageName());
	}
}
