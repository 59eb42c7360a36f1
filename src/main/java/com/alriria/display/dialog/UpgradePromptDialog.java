/*
 * Shows a themed two-button prompt and records which button closed it. Builder.create inflates the
 * upgrade_prompt_dialog layout, fills the title and message with a bold font loaded from the
 * assets, gives the title a black shadow sized from dimension resources, and wires the upgrade and
 * cancel buttons. Each button stores UPGRADE or CANCEL in the dialog's selection field and then
 * dismisses the dialog, so a caller reads getDialogSelection once the dialog has closed.
 */
package com.alriria.display.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alriria.fishingfull.R;

public class UpgradePromptDialog extends Dialog{
	public static final int CANCEL = 0;
	public static final int UPGRADE = 1;
	
	/**
	 * Starts at 0, which equals CANCEL, so a dialog closed without either button reports CANCEL
	 * unless setDialogSelection was called.
	 */
	private int dialogSelection = 0;
	
	public int getDialogSelection() {
		return dialogSelection;
	}

	public void setDialogSelection(int dialogSelection) {
		this.dialogSelection = dialogSelection;
	}

	// Needed constructors
	
	public UpgradePromptDialog(Context context){
		super(context);
	}
	public UpgradePromptDialog(Context context, int theme){
		super(context, theme);
	}
	
	//Builder Class
	
	public static class Builder{
		private Context context;
		private String title;
		private String text;

		// Constructor
		public Builder(Context context, String title, String text){
			this.context = context;
			this.title = title;
			this.text = text;
		}
		
		public UpgradePromptDialog create() {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.upgrade_prompt_dialog, null);
			// Final so the two anonymous click listeners below can capture it and write their
			// choice into it.
			final UpgradePromptDialog dialog = new UpgradePromptDialog(context, R.style.FishingDialog);
			// The owner activity is set only when the context is an Activity; any other context
			// leaves it unset.
			if (context instanceof Activity) {
				dialog.setOwnerActivity((Activity) context);
			}
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView message = (TextView) layout.findViewById(R.id.upgradePromptMessage);
			message.setText(text);
			// Both text views get their font through getTypeface, which builds a new Typeface on
			// each call.
			message.setTypeface(this.getTypeface(context, "BPreplayBold.otf"));
			TextView title = (TextView) layout.findViewById(R.id.upgradePromptTitle);
			title.setText(this.title);
			title.setTypeface(this.getTypeface(context, "BPreplayBold.otf"));
			Resources res = context.getResources();
			// Radius and offsets come from the same shadow dimension resources that the menu
			// triangles and buttons use, drawn in black.
			title.setShadowLayer(res.getDimension(R.dimen.shadow_radius),
					res.getDimension(R.dimen.shadow_width), res.getDimension(R.dimen.shadow_height), 
					android.graphics.Color.BLACK);
			
			Button upgradeButton = (Button) layout.findViewById(R.id.upgradeButton);
			upgradeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The selection is written before dismiss, so it is already set by the time
					// any dismiss handling runs.
					dialog.setDialogSelection(UPGRADE);
					dialog.dismiss();
				}
			});
			
			Button cancelButton = (Button)layout.findViewById(R.id.cancelButton);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.setDialogSelection(CANCEL);
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
		
		/**
		 * Font names are looked up under the fonts/ asset folder, so "BPreplayBold.otf" loads
		 * assets/fonts/BPreplayBold.otf. It is protected, so a Builder subclass can change where
		 * fonts come from.
		 */
		protected Typeface getTypeface(Context context, String fontName){
			return Typeface.createFromAsset(context.getAssets(), "fonts/"+fontName);
		}
	}
}
