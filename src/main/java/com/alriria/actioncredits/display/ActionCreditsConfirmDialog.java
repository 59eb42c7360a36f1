/*
 * Builds the modal that weighs the player's credit balance against the price of the next location
 * to buy, and records which of its three buttons closed it. Builder.create looks up the last
 * purchased location and the maximum level, then takes the next location's credit price. It fills
 * the balance, cost and shortfall labels and wires each button to store its constant in
 * dialogSelection before dismissing. Callers read getDialogSelection after dismissal.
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

import com.alriria.actioncredits.ActionCredits;
import com.alriria.fishing.Fishing;
import com.alriria.fishing.levels.Location;
import com.alriria.fishing.levels.Locations;
import com.alriria.fishingfull.R;
import com.alriria.util.Util;

public class ActionCreditsConfirmDialog extends Dialog {

	public static final int CANCEL = 0;
	public static final int OK = 1;
	public static final int MORE_INFO = 2;

	/**
	 * Starts as CANCEL, so any close that bypasses the three buttons, whose listeners are the only
	 * writers here, reports cancel.
	 */
	private int dialogSelection = CANCEL;

	public ActionCreditsConfirmDialog(Fishing activity) {
		super(activity);
	}

	public ActionCreditsConfirmDialog(Fishing activity, int theme) {
		super(activity, theme);
	}

	public int getDialogSelection(){
		return dialogSelection;
	}

	public void setDialogSelection(int selection){
		dialogSelection = selection;
	}

	public static class Builder {

		private Fishing context;
		private View contentView;

		public Builder(Fishing context) {
			this.context = context;
		}

		public ActionCreditsConfirmDialog create() {

			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = inflater.inflate(
					R.layout.action_credits_confirm_screen, null);

			final ActionCreditsConfirmDialog dialog = new ActionCreditsConfirmDialog(
					context, R.style.FishingDialog);
			// The owner activity is set only when the context is an Activity; other contexts still
			// get a working dialog.
			if (context instanceof Activity) {
				dialog.setOwnerActivity((Activity) context);
			}

			Locations locations = context.getGameData().getLevels()
					.getLocations();
			Context remoteContext = context.getRemoteContext();
			String callingPackage = context.getExpansionPackage();
			int currentPurchased = Util.getLastLocationPurchased(context,
					remoteContext, callingPackage);
			int maxLevel = Util.getMaxLevel(remoteContext, callingPackage);

			// Stays 0 when every level up to maxLevel is already bought or the next location is
			// missing, so the cost label then reads 0.
			int locationCost = 0;

			// The next location is currentPurchased + 1. For example, with 3 bought and a maximum
			// of 5, location 4's credits become the cost.
			if (currentPurchased < maxLevel) {
				Location nextLevel = locations
						.getLocation(currentPurchased + 1);
				if (nextLevel != null) {
					locationCost = nextLevel.getCredits();
				}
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

			long balance = ActionCredits.getCreditBalance();
			tv = (TextView) v.findViewById(R.id.creditBalance);
			// A negative balance is shown as Error and then treated as 0, so the shortfall below
			// equals the full cost.
			if (balance >= 0) {
				tv.setText("Action Credits: " + balance);
			} else {
				tv.setText("Action Credits: Error");
				balance = 0;
			}
			// Not clamped at zero: a cost of 10 with a balance of 4 gives 6, but a balance of 15
			// gives -5, which is shown as is.
			long needed = locationCost - balance;
			tf = getTypeface(context, "BPreplayBold.otf");
			tv.setTypeface(tf);

			tv = (TextView) v.findViewById(R.id.locationCost);
			tv.setText("Location Cost: " + locationCost);
			tf = getTypeface(context, "BPreplayBold.otf");
			tv.setTypeface(tf);

			tv = (TextView) v.findViewById(R.id.creditsNeeded);
			tv.setText("Credits Needed: " + needed);
			tf = getTypeface(context, "BPreplayBold.otf");
			tv.setTypeface(tf);

			Button b = (Button) v.findViewById(R.id.okButton);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// The choice is stored before dismiss so anything reacting to the dismissal
					// reads OK.
					dialog.setDialogSelection(OK);
					dialog.dismiss();
				}
			});

			b = (Button) v.findViewById(R.id.cancelButton);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					dialog.setDialogSelection(CANCEL);
					dialog.dismiss();
				}
			});

			b = (Button) v.findViewById(R.id.actionCreditsInfo);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// MORE_INFO only closes this dialog; opening further information is left to
					// whoever reads the selection.
					dialog.setDialogSelection(MORE_INFO);
					dialog.dismiss();
				}
			});

			dialog.setContentView(v);
			return dialog;
		}

		/**
		 * Builds a new Typeface from assets/fonts on every call with no caching, so create loads
		 * the same file once per label.
		 */
		protected Typeface getTypeface(Context context, String fontName) {
			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/" + fontName);
			return tf;
		}

	}
}
