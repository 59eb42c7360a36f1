/*
 * Builds a themed information dialog with a styled title and a single OK button. Builder.create
 * inflates the layout, ties the dialog to its owner activity when the context is one, and applies
 * the asset font and a black shadow to the title. Pressing OK records OK before dismissing, while
 * any other dismissal leaves the selection at CANCEL.
 */
package com.alriria.fishing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alriria.fishingfull.R;

public class PocketChangeInfoDialog extends Dialog {

	public PocketChangeInfoDialog(Context context) {
		super(context);
	}
	
	public PocketChangeInfoDialog(Context context, int theme) {
		super(context, theme);
	}

	public final static int CANCEL = 0;
	public final static int OK = 1;

	/**
	 * Starts as CANCEL, which is what a dismissal without pressing OK returns.
	 */
	private int dialogSelection = CANCEL;

	public int getDialogSelection() {
		return dialogSelection;
	}

	public void setDialogSelection(int dialogSelection) {
		this.dialogSelection = dialogSelection;
	}

	/**
	 * This Builder accepts any Context, since it reads no game data and only inflates and styles
	 * its layout.
	 */
	public static class Builder {
		private Context context;
		private View contentView;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		protected Typeface getTypeface(Context context, String typefaceName) {
			return Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName);		
		}

		public PocketChangeInfoDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// instantiate the dialog with the custom Theme
			View layout = inflater.inflate(R.layout.pocket_change_info_screen,
					null);
			final PocketChangeInfoDialog dialog = new PocketChangeInfoDialog(context,
					R.style.FishingDialog);
			// The owner activity is set only when the given context is an Activity.
			if (context instanceof Activity) {
				Activity a = (Activity) context;
				dialog.setOwnerActivity(a);				
			}

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(layout, layoutParams);

			TextView welcomeTitle = (TextView) layout.findViewById(R.id.welcomeTitle);
            welcomeTitle.setTypeface(getTypeface(context, "BPreplayBold.otf"));
            Resources resources = context.getResources();
            welcomeTitle.setShadowLayer(
            		resources.getDimension(R.dimen.shadow_radius),
     		       	resources.getDimension(R.dimen.shadow_width),
     		       	resources.getDimension(R.dimen.shadow_height),
     		       	Color.BLACK);

            
            // OK stores its code before calling dismiss, so it can be read as soon as the dialog
            // closes.
            Button okButton = (Button) layout.findViewById(R.id.okButton);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
            		dialog.setDialogSelection(OK);
            		dialog.dismiss();
                }});

            dialog.setContentView(layout);
			return dialog;
		}
	}
}
