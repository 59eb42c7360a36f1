package com.alriria.fishing;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alriria.fishingfull.R;

/**
 * A message with a title and an OK button, in the game's dialog style.
 */
public class FishingPopup extends Dialog {

	public FishingPopup(Activity activity, String title, String message) {
		this(activity, R.layout.fishing_popup, title, message);
	}

	/**
	 * The layout holds the views dialogTitle, message_text and okButton.
	 */
	public FishingPopup(Activity activity, int layoutId, String title, String message) {
		super(activity, R.style.FishingDialog);
		setOwnerActivity(activity);
		setContentView(layoutId);
		((TextView) findViewById(R.id.dialogTitle)).setText(title);
		((TextView) findViewById(R.id.message_text)).setText(message);
		findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
