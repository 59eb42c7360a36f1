/*
 * Shows caller-supplied text under a styled title with one OK button, recording OK when that
 * button closes the dialog. The Builder takes the text up front, and create puts it in the body
 * label using the same bold asset font as the title. The title's drop shadow comes from dimension
 * resources. Callers check getDialogSelection after dismissal, where CANCEL means the dialog
 * closed without the button.
 */
package com.alriria.actioncredits.display;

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

public class ActionCreditsUpdateDialog extends Dialog {

	public static final int CANCEL = 0;
	public static final int OK = 1;

	/**
	 * Left at CANCEL for any close that bypasses the OK button; only its listener changes it.
	 */
	private int dialogSelection = CANCEL;

	public ActionCreditsUpdateDialog(Context context) {
		super(context);
	}

	public ActionCreditsUpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	public int getDialogSelection(){
		return dialogSelection;
	}

	public void setDialogSelection(int selection){
		dialogSelection = selection;
	}

	public static class Builder {

		private Context context;
		private View contentView;
		/**
		 * Passed straight to setText in create. A null value shows empty text, and because there
		 * is no setter it is fixed once the builder exists.
		 */
		private String updateText;

		public Builder(Context context, String updateText) {
			this.context = context;
			this.updateText = updateText;
		}

		public ActionCreditsUpdateDialog create() {

			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = inflater.inflate(
					R.layout.action_credits_update_dialog, null);

			final ActionCreditsUpdateDialog dialog = new ActionCreditsUpdateDialog(
					context, R.style.FishingDialog);
			if (context instanceof Activity) {
				dialog.setOwnerActivity((Activity) context);
			}

			dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView tv = (TextView) v.findViewById(R.id.welcomeTitle);
			Typeface tf = getTypeface(context, "BPreplayBold.otf");
			tv.setTypeface(tf);
			Resources res = context.getResources();

			float shadowRadius = res.getDimension(R.dimen.shadow_radius);
			float shadowWidth = res.getDimension(R.dimen.shadow_width);
			float shadowHeight = res.getDimension(R.dimen.shadow_height);
			tv.setShadowLayer(shadowRadius, shadowWidth, shadowHeight,
					Color.BLACK);
			
			// The body gets only the font; the shadow is applied to the title alone.
			tv = (TextView) v.findViewById(R.id.acUpdateText);
			tv.setText(updateText);
			tf = getTypeface(context, "BPreplayBold.otf");
			tv.setTypeface(tf);

			Button b = (Button) v.findViewById(R.id.okButton);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Set before dismiss so code reacting to the dismissal reads OK.
					dialog.setDialogSelection(OK);
					dialog.dismiss();
				}
			});

			dialog.setContentView(v);
			return dialog;
		}

		/**
		 * Loads the font from assets/fonts anew on every call, so create reads the file once for
		 * the title and once for the body.
		 */
		protected Typeface getTypeface(Context context, String fontName) {
			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/" + fontName);
			return tf;
		}

	}
}
