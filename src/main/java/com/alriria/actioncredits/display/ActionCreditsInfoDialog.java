/*
 * Shows a static information screen with a styled title and a single OK button, storing OK in
 * dialogSelection when that button closes it. Builder.create inflates the layout, applies the
 * dialog theme, the bold asset font and a black drop shadow to the title, and wires the button.
 * Any dismissal by another route leaves the initial CANCEL for callers reading getDialogSelection.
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

public class ActionCreditsInfoDialog extends Dialog {

	public static final int CANCEL = 0;
	public static final int OK = 1;

	/**
	 * Stays CANCEL unless the OK button is used, since nothing else here writes it.
	 */
	private int dialogSelection = CANCEL;

	public ActionCreditsInfoDialog(Context context) {
		super(context);
	}

	public ActionCreditsInfoDialog(Context context, int theme) {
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

		public Builder(Context context) {
			this.context = context;
		}

		public ActionCreditsInfoDialog create() {

			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = inflater.inflate(
					R.layout.action_credits_info_screen, null);

			final ActionCreditsInfoDialog dialog = new ActionCreditsInfoDialog(
					context, R.style.FishingDialog);
			// The owner activity is set only for Activity contexts; any other context still gets a
			// dialog.
			if (context instanceof Activity) {
				dialog.setOwnerActivity((Activity) context);
			}

			dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView tv = (TextView) v.findViewById(R.id.welcomeTitle);
			Typeface tf = getTypeface(context, "BPreplayBold.otf");
			tv.setTypeface(tf);
			Resources res = context.getResources();

			// getDimension returns these resource values already converted to pixels for the
			// current display.
			float shadowRadius = res.getDimension(R.dimen.shadow_radius);
			float shadowWidth = res.getDimension(R.dimen.shadow_width);
			float shadowHeight = res.getDimension(R.dimen.shadow_height);
			tv.setShadowLayer(shadowRadius, shadowWidth, shadowHeight,
					Color.BLACK);

			Button b = (Button) v.findViewById(R.id.okButton);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Stores OK before dismiss so code reacting to the dismissal sees the choice.
					dialog.setDialogSelection(OK);
					dialog.dismiss();
				}
			});

			dialog.setContentView(v);
			return dialog;
		}

		/**
		 * Creates a new Typeface from assets/fonts on each call; nothing is cached between calls.
		 */
		protected Typeface getTypeface(Context context, String fontName) {
			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/" + fontName);
			return tf;
		}

	}
}
