/*
 * Builds a themed confirmation dialog showing the player's token balance, the credit cost of the
 * next location after the last one purchased, and how many tokens are still needed. Builder.create
 * reads game data and purchase progress from the Fishing activity and fills three labels. It also
 * wires OK, Cancel and More Info buttons; each records its code on the dialog and then dismisses
 * it. After dismissal a caller reads getDialogSelection to act on the choice, and the value stays
 * CANCEL if no button was pressed.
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

import com.alriria.appcontrol.AppControl;
import com.alriria.fishing.levels.Levels;
import com.alriria.fishing.levels.Location;
import com.alriria.fishing.levels.Locations;
import com.alriria.fishingfull.R;
import com.alriria.util.Util;

public class PocketChangeConfirmDialog extends Dialog {

	public PocketChangeConfirmDialog(Fishing context) {
		super(context);
	}
	
	public PocketChangeConfirmDialog(Fishing context, int theme) {
		super(context, theme);
	}

	/**
	 * These are the three codes a button can store. CANCEL, which is 0, is also the initial
	 * selection.
	 */
	public final static int CANCEL = 0;
	public final static int OK = 1;
	public final static int MORE_INFO = 2;

	/**
	 * Starts as CANCEL, so a dismissal that bypasses the buttons reads as a cancel.
	 */
	private int dialogSelection = CANCEL;

	public int getDialogSelection() {
		return dialogSelection;
	}

	public void setDialogSelection(int dialogSelection) {
		this.dialogSelection = dialogSelection;
	}

	/**
	 * The Builder holds a Fishing rather than a plain Context because create calls getGameData,
	 * getRemoteContext and getExpansionPackage on it.
	 */
	public static class Builder {
		private Fishing context;
		private View contentView;
		
		public Builder(Fishing context) {
			this.context = context;
		}
		
		protected Typeface getTypeface(Context context, String typefaceName) {
			return Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName);		
		}

		public PocketChangeConfirmDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// instantiate the dialog with the custom Theme
			View layout = inflater.inflate(R.layout.pocket_change_confirm_screen,
					null);
			final PocketChangeConfirmDialog dialog = new PocketChangeConfirmDialog(context,
					R.style.FishingDialog);
			// When the context is an Activity, it is set as the dialog's owner, so
			// getOwnerActivity on the dialog returns it.
			if (context instanceof Activity) {
				Activity a = (Activity) context;
				dialog.setOwnerActivity(a);				
			}
			int maxLevel;
			int lastLocationPurchased;
			Context remoteContext;
			// Starts at 0, so if no next location exists or the lookup returns null, the dialog
			// shows cost 0.
			int locationCost=0;
			int tokensNeeded;
			int pocketChangeBalance;
			String expansionPackage;
			
			GameData gameData;
			Levels levels;
			Locations locations;

			gameData = context.getGameData();
			levels = gameData.getLevels();
			locations = levels.getLocations();

			remoteContext = context.getRemoteContext();			
			expansionPackage = context.getExpansionPackage();
			
			// Purchase progress and the level cap are both looked up with the same remote context
			// and expansion package.
			lastLocationPurchased = Util.getLastLocationPurchased(context,remoteContext,expansionPackage);
			
			maxLevel = Util.getMaxLevel(remoteContext,expansionPackage);

			Location location;
			// The next location is lastLocationPurchased + 1. For example, with 3 bought and
			// maxLevel 8 it prices location 4; at 8 of 8 nothing is priced and the cost stays 0.
			if (lastLocationPurchased < maxLevel) {
				location = locations.getLocation(lastLocationPurchased+1);
				if (location != null) {
					locationCost = location.getCredits();
				}
			}
			
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(layout, layoutParams);

			TextView dialogTitle = (TextView) layout.findViewById(R.id.welcomeTitle);
            dialogTitle.setTypeface(getTypeface(context, "BPreplayBold.otf"));
            Resources resources = context.getResources();
            dialogTitle.setShadowLayer(
            		resources.getDimension(R.dimen.shadow_radius),
     		       	resources.getDimension(R.dimen.shadow_width),
     		       	resources.getDimension(R.dimen.shadow_height),
     		       	Color.BLACK);

            if (AppControl.isPocketChangeEnabled()) {
    			pocketChangeBalance = 0;
            } else {
    			pocketChangeBalance = 0;
            }
			
			// Tokens needed is the cost minus the balance, with no clamp applied. With a balance
			// of 0 it equals the cost, so a cost of 5 shows 5.
			tokensNeeded = locationCost - pocketChangeBalance;
			
			TextView tokenBalance = (TextView) layout.findViewById(R.id.tokenBalance);
			// The labels are built by plain string concatenation with the integer values.
			tokenBalance.setText("Your Tokens: " + pocketChangeBalance);
			tokenBalance.setTypeface(getTypeface(context, "BPreplayBold.otf"));

			TextView locationCostView = (TextView) layout.findViewById(R.id.locationCost);
			locationCostView.setText("Location Cost: " + locationCost);
			locationCostView.setTypeface(getTypeface(context, "BPreplayBold.otf"));

			TextView tokensNeededView = (TextView) layout.findViewById(R.id.tokensNeeded);
			tokensNeededView.setText("Tokens Needed: " + tokensNeeded);
            tokensNeededView.setTypeface(getTypeface(context, "BPreplayBold.otf"));

            // Each button stores its code before calling dismiss, so the selection is already in
            // place when code reacting to the dismissal reads it.
            Button okButton = (Button) layout.findViewById(R.id.okButton);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
            		dialog.setDialogSelection(OK);
            		dialog.dismiss();
                }});

            Button cancelButton = (Button) layout.findViewById(R.id.cancelButton);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
            		dialog.setDialogSelection(CANCEL);
            		dialog.dismiss();
                }});

            Button moreInfoButton = (Button) layout.findViewById(R.id.pocketChangeInfo);
            moreInfoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
            		dialog.setDialogSelection(MORE_INFO);
            		dialog.dismiss();
                }});

            dialog.setContentView(layout);

			return dialog;

		}
	}
}
