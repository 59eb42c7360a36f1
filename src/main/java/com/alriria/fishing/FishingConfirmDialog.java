package com.alriria.fishing;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alriria.fishingfull.R;

/**
 * A question with a title and Yes and No buttons. After it is dismissed, getDialogSelection is
 * CONFIRM only when Yes was pressed.
 */
public class FishingConfirmDialog extends Dialog {
	public static final int CANCEL = 0;
	public static final int CONFIRM = 1;

	private int dialogSelection = CANCEL;

	public FishingConfirmDialog(Activity activity, String title, String message) {
		super(activity, R.style.FishingDialog);
		setOwnerActivity(activity);
		setContentView(R.layout.fishing_confirm_dialog);
		((TextView) findViewById(R.id.dialogTitle)).setText(title);
		((TextView) findViewById(R.id.message_text)).setText(message);
		findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogSelection = CONFIRM;
				dismiss();
			}
		});
		findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public int getDialogSelection() {
		return dialogSelection;
	}
}
