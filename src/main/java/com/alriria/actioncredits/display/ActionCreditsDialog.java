/*
 * Builds the purchase dialog for the next unbought location, showing its name, credit price, two
 * preview images and the current credit balance, with Cancel and Buy buttons. Builder.create
 * resolves the next location from the last purchase and the maximum level, and chooses which
 * resources the previews load from. It wires the views and hands the balance label to the dialog
 * so setBalance can refresh it while it is open. Buy copies the price into the dialog before
 * dismissing, so callers read getDialogSelection and then getLocationCost. Either button detaches
 * the balance label, after which setBalance does nothing.
 */
package com.alriria.actioncredits.display;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alriria.actioncredits.ActionCredits;
import com.alriria.fishing.Fishing;
import com.alriria.fishing.levels.Location;
import com.alriria.fishing.levels.Locations;
import com.alriria.fishingfull.R;
import com.alriria.util.Util;

public class ActionCreditsDialog extends Dialog {

	public static final int CANCEL = 1;
	public static final int BUY = 2;

	/**
	 * Assigned by Builder.create and set back to null by either button. It is package-private so
	 * the builder can set it directly.
	 */
	TextView balanceView;

	/**
	 * Starts at 0, which matches neither CANCEL nor BUY, so a close that bypasses both buttons can
	 * be told apart.
	 */
	private int dialogSelection = 0;
	/**
	 * Written only when Buy is pressed, so it still reads 0 after a cancel.
	 */
	private int locationCost = 0;

	public ActionCreditsDialog(Context context) {
		super(context);
	}

	public ActionCreditsDialog(Context context, int theme) {
		super(context, theme);
	}

	public int getDialogSelection(){
		return dialogSelection;
	}

	public int getLocationCost(){
		return locationCost;
	}

	/**
	 * Does nothing once a button has cleared balanceView, so updates that arrive after the choice
	 * do not touch the label.
	 */
	public void setBalance(String balance){
		if(balanceView!=null){
			balanceView.setText(balance);
		}
	}

	public void setDialogSelection(int selection){
		dialogSelection = selection;
	}

	public void setLocationCost(int cost){
		locationCost = cost;
	}

	public static class Builder {

		private Fishing context;
		private long numCredits;
		private TextView acBalance;
		/**
		 * The Buy listener reads this builder field when clicked. Calling create again on the same
		 * builder therefore changes the price an earlier dialog reports.
		 */
		int locationCost;
		private boolean isVisible;

		public Builder(Fishing context) {
			this.context = context;
		}

		public ActionCreditsDialog create() {

			String locationName = "";
			// A fallback price of 5 is shown when there is no next location. In that case
			// locationName stays empty and both previews stay null.
			locationCost = 5;
			Bitmap image = null;
			Bitmap image2 = null;

			Locations locations = context.getGameData().getLevels().getLocations();
			Context remoteContext = context.getRemoteContext();
			String callingPackage = context.getExpansionPackage();
			int currentPurchased = Util.getLastLocationPurchased(context, remoteContext, callingPackage);
			int maxLevel = Util.getMaxLevel(remoteContext, callingPackage);

			if(currentPurchased < maxLevel){
				Location nextLevel = locations.getLocation(currentPurchased + 1);
				if(nextLevel != null){
					locationName = nextLevel.getName();
					locationCost = nextLevel.getCredits();

					Resources res = null;
					String packageName = null;
					// Preview bitmaps come from the remote context's resources and package name
					// when one exists, otherwise from this app's own.
					if(remoteContext != null){
						res = remoteContext.getResources();
						packageName = remoteContext.getPackageName();
					} else {
						res = context.getResources();
						packageName = context.getPackageName();
					}

					image = nextLevel.getPreviewBitmap1(packageName, res);
					image2 = nextLevel.getPreviewBitmap2(packageName, res);
				}
			}

			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = inflater.inflate(
					R.layout.action_credits_get_location, null);

			final ActionCreditsDialog dialog = new ActionCreditsDialog(
					context, R.style.FishingDialog);
			if (context instanceof Activity) {
				dialog.setOwnerActivity((Activity) context);
			}

			dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView tv = (TextView) v.findViewById(R.id.dialogTitle);
			Typeface tf = getTypeface(context, "BPreplayBold.otf");
			tv.setTypeface(tf);

			tv = (TextView) v.findViewById(R.id.locationText);
			tf = getTypeface(context, "BPreplayBold.otf");
			tv.setTypeface(tf);
			tv.setText(locationName);

			tv = (TextView) v.findViewById(R.id.costText);
			tf = getTypeface(context, "BPreplayBold.otf");
			tv.setTypeface(tf);
			tv.setText(Integer.toString(locationCost) + " Action Credits");

			ImageView iv = (ImageView) v.findViewById(R.id.previewImage1);
			ImageView iv2 = (ImageView) v.findViewById(R.id.previewImage2);

			// If a view or a bitmap is missing, the image view keeps whatever its layout defined.
			if((iv!=null) && (image!=null)){
				iv.setImageBitmap(image);
			}

			if((iv2!=null) && (image2!=null)){
				iv2.setImageBitmap(image2);
			}

			Resources res = context.getResources();
			float shadowRadius = res.getDimension(R.dimen.shadow_radius);
			float shadowWidth = res.getDimension(R.dimen.shadow_width);
			float shadowHeight = res.getDimension(R.dimen.shadow_height);
			tv = (TextView) v.findViewById(R.id.dialogTitle);
			tv.setShadowLayer(shadowRadius, shadowWidth, shadowHeight,
					Color.BLACK);

			// Also kept on the builder because resetCreditCount writes through this field.
			acBalance = (TextView) v.findViewById(R.id.acBalance);
			tf = getTypeface(context, "BPreplayBold.otf");
			acBalance.setTypeface(tf);
			acBalance.setShadowLayer(shadowRadius, shadowWidth, shadowHeight,
					Color.BLACK);

			dialog.balanceView = acBalance;

			// Must run after acBalance is assigned above; otherwise resetCreditCount would
			// dereference null.
			resetCreditCount();

			Button b = (Button) v.findViewById(R.id.cancelButton);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					dialog.setDialogSelection(CANCEL);
					// Detaching the label before dismiss makes later setBalance calls no-ops.
					dialog.balanceView = null;
					dialog.dismiss();
				}
			});

			b = (Button) v.findViewById(R.id.buyButton);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Copies the price from the builder field at click time so the caller can read
					// it from the dialog.
					dialog.setLocationCost(locationCost);
					dialog.setDialogSelection(BUY);
					dialog.balanceView = null;
					dialog.dismiss();
				}
			});

			dialog.setContentView(v);
			return dialog;
		}

        protected Typeface getTypeface(Fishing context, String fontName) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        }

		/**
		 * Re-reads the balance and rewrites the label of the dialog most recently built by this
		 * builder. A negative balance shows Error and is stored as 0. Calling this before create
		 * fails because acBalance is still null.
		 */
		public void resetCreditCount(){
			numCredits = ActionCredits.getCreditBalance();
			if(numCredits < 0){
				numCredits = 0;
				acBalance.setText("Error");
			} else {
				acBalance.setText(Long.toString(numCredits));
			}
		}
	}
}
