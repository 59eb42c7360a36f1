/*
 * Builds a themed dialog offering to unlock the next undiscovered location with tokens. It shows
 * the location's name, its token cost and up to two preview images, plus the player's token
 * balance in either a gold or a red panel. Builder.create resolves the next location from purchase
 * progress and takes resources from the remote context when one exists. It then fills the views
 * and calls resetTokenCount, which picks the panel by comparing the balance with the cost. Buy
 * copies the cost onto the dialog and records BUY; Cancel records CANCEL; both dismiss. Tapping
 * either balance panel reruns resetTokenCount.
 */
package com.alriria.fishing;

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

import com.alriria.appcontrol.AppControl;
import com.alriria.fishing.levels.Levels;
import com.alriria.fishing.levels.Location;
import com.alriria.fishing.levels.Locations;
import com.alriria.fishingfull.R;
import com.alriria.util.Util;

public class PocketChangeDialog extends Dialog {

	public PocketChangeDialog(Context context) {
		super(context);
	}
	
	public PocketChangeDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The codes start at 1, so the initial selection of 0 means no button was pressed.
	 */
	public final static int CANCEL = 1;
	public final static int BUY = 2;

	private int dialogSelection = 0;
	
	// Credit cost of undiscovered location
	private int locationCost = 0;

	public int getDialogSelection() {
		return dialogSelection;
	}

	public void setDialogSelection(int dialogSelection) {
		this.dialogSelection = dialogSelection;
	}

	public int getLocationCost() {
		return locationCost;
	}

	public void setLocationCost(int locationCost) {
		this.locationCost = locationCost;
	}

	public static class Builder {
		private Fishing context;
		/**
		 * These views and values live on the Builder rather than in locals so that resetTokenCount
		 * can refresh them from the panel click handlers after create has returned.
		 */
		private int numTokens;
		private TextView pcBalanceGold;
		private TextView pcBalanceRed;
		private View goldDisplay;
		private View redDisplay;
		/**
		 * create, resetTokenCount and the Buy handler all read this shared cost.
		 */
		int locationCost;
		
		public Builder(Fishing context) {
			this.context = context;
		}
		
		protected Typeface getTypeface(Fishing context, String typefaceName) {
			return Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName);		
		}

		public PocketChangeDialog create() {
			int maxLevel;
			int lastLocationPurchased;
			Context remoteContext;
			
			String locationName="";
			// A fallback cost of 5 is used when no next location is found. It still drives the
			// cost label, the gold/red choice and the value copied on Buy, while the name label
			// stays empty.
			locationCost = 5;
			String expansionPackage;
			Bitmap previewBitmap1 = null;
			Bitmap previewBitmap2 = null;
			
			ImageView image;
			GameData gameData;
			Levels levels;
			Locations locations;
			Resources resources;

			gameData = context.getGameData();
			levels = gameData.getLevels();
			locations = levels.getLocations();

			remoteContext = context.getRemoteContext();			
			expansionPackage = context.getExpansionPackage();
			
			lastLocationPurchased = Util.getLastLocationPurchased(context,remoteContext,expansionPackage);
			
			maxLevel = Util.getMaxLevel(remoteContext,expansionPackage);

			Location location;
			if (lastLocationPurchased < maxLevel) {
				location = locations.getLocation(lastLocationPurchased+1);
				if (location != null) {
					locationName = location.getName();
					locationCost = location.getCredits();
					
					// Preview images come from the remote context's package and resources when a
					// remote context exists, and from this app's own otherwise. expansionPackage
					// is overwritten with the package name actually used.
					if (remoteContext != null) {
						resources = remoteContext.getResources();
						expansionPackage = remoteContext.getPackageName();
					} else {
						resources = context.getResources();
						expansionPackage = context.getPackageName();						
					}
					previewBitmap1 = location.getPreviewBitmap1(expansionPackage, resources);
					previewBitmap2 = location.getPreviewBitmap2(expansionPackage, resources);					
				}
			}
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// instantiate the dialog with the custom Theme
			View layout = inflater.inflate(R.layout.pocket_change_get_location, null);
			final PocketChangeDialog dialog = new PocketChangeDialog(context,
					R.style.FishingDialog);
			if (context instanceof Activity) {
				Activity a = (Activity) context;
				dialog.setOwnerActivity(a);				
			}
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(layout, layoutParams);

			TextView welcomeTitle = (TextView) layout.findViewById(R.id.dialogTitle);
            welcomeTitle.setTypeface(getTypeface(context, "BPreplayBold.otf"));
            
            TextView locationTextView = (TextView) layout.findViewById(R.id.locationText);
            locationTextView.setTypeface(getTypeface(context, "BPreplayBold.otf"));
            locationTextView.setText(locationName);
            
            TextView costTextView = (TextView) layout.findViewById(R.id.costText);
            costTextView.setTypeface(getTypeface(context, "BPreplayBold.otf"));
            costTextView.setText(Integer.toString(locationCost) + " Tokens");
            
            image = (ImageView)layout.findViewById(R.id.previewImage1);
            ImageView image2 = (ImageView)layout.findViewById(R.id.previewImage2);
            
            // If either the image view or its bitmap is null, that view is left as the layout
            // defines it.
            if (image != null && previewBitmap1 != null) {
            	image.setImageBitmap(previewBitmap1);            	
            }
            if (image2 != null && previewBitmap2 != null) {
            	image2.setImageBitmap(previewBitmap2);            	
            }
            
            // The shadow sizes always come from the app's own resources, not the remote resources
            // used for the previews.
            Resources appResources = context.getResources();
            welcomeTitle.setShadowLayer(
            		appResources.getDimension(R.dimen.shadow_radius),
     		       	appResources.getDimension(R.dimen.shadow_width),
     		       	appResources.getDimension(R.dimen.shadow_height),
     		       	Color.BLACK);
            
            pcBalanceGold = (TextView) layout.findViewById(R.id.pcBalanceGold);
            pcBalanceRed = (TextView) layout.findViewById(R.id.pcBalanceRed);
            
            // Both panels and both labels must be found before resetTokenCount runs, because it
            // writes to them without null checks.
            goldDisplay = layout.findViewById(R.id.pcDisplayGold);            
            redDisplay = layout.findViewById(R.id.pcDisplayRed);            

            // This first call sets the initial balance text and which panel is visible.
            resetTokenCount();
            

			// Tapping either panel reads the balance again and chooses the panel again.
			goldDisplay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
            		resetTokenCount();
                }});

			redDisplay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
            		resetTokenCount();
                }});

            Button cancelButton = (Button) layout.findViewById(R.id.cancelButton);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
            		dialog.setDialogSelection(CANCEL);
            		dialog.dismiss();
                }});

            Button purchaseButton = (Button) layout.findViewById(R.id.buyButton);
            purchaseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
            		// Copies the cost into the dialog, as ActionCreditsDialog does, so the caller
            		// can read it with getLocationCost after dismissal.
            		dialog.setLocationCost(locationCost);
            		dialog.setDialogSelection(BUY);
            		dialog.dismiss();
                }});

            dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Clamps a negative balance to 0 and writes it to both labels. It then shows exactly one
		 * panel: red when the balance is below locationCost, gold otherwise. For example, a
		 * balance of 0 shows red against a cost of 5 and gold against a cost of 0. It needs create
		 * to have run first, because the view fields are null until then.
		 */
		public void resetTokenCount() {
			if (AppControl.isPocketChangeEnabled()) {
	            numTokens = 0;
			} else {
	            numTokens = 0;
			}
            if (numTokens < 0) {
            	numTokens = 0;
            }
            pcBalanceGold.setText(Integer.toString(numTokens));
            pcBalanceRed.setText(Integer.toString(numTokens));
            if (numTokens < locationCost) {
            	goldDisplay.setVisibility(View.GONE);
            	redDisplay.setVisibility(View.VISIBLE);
            } else {
            	redDisplay.setVisibility(View.GONE);
            	goldDisplay.setVisibility(View.VISIBLE);
            }
		}
	}
}
