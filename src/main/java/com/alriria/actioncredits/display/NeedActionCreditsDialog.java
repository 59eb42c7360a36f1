/*
 * Shows a themed popup telling the user how many more Action Credits, or Pocket Change Tokens,
 * they need to make a purchase, and records whether they chose to get more or cancel.
 * Builder.create inflates the layout, composes the message from the count, and wires each button
 * to store GET_MORE or CANCEL in the dialog before dismissing it. Callers read getDialogSelection
 * once the dialog is dismissed.
 */
package com.alriria.actioncredits.display;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alriria.fishingfull.R;

public class NeedActionCreditsDialog extends Dialog {

	public static final int CANCEL = 0;
	public static final int GET_MORE = 1;
	/**
	 * Defaults to CANCEL, so dismissing without either button reads as CANCEL.
	 */
	private int dialogSelection = CANCEL;

    public NeedActionCreditsDialog(Context context) {
        super(context);
    }

    public NeedActionCreditsDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private long creditsNeeded;
        /**
         * When true, the wording switches from Action Credits to Pocket Change Tokens in both
         * title and message.
         */
        private boolean pocketChange;

        public Builder(Context context, long more) {
            // Defaults to the Action Credits wording.
            this(context, more, false);
        }

        public Builder(Context context, long more, boolean pocketChange) {
            this.context = context;
            this.creditsNeeded = more;
            this.pocketChange = pocketChange;
        }

        public NeedActionCreditsDialog create() {
        	// instantiate the dialog with the custom Theme
             final NeedActionCreditsDialog dialog = new NeedActionCreditsDialog(context, R.style.FishingDialog);
             if ( context instanceof Activity ) {
            	 dialog.setOwnerActivity((Activity)context);
             }
             // Get the layout inflater
             LayoutInflater inflater = (LayoutInflater) context
                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             // Inflate and set the layout for the dialog
             // Pass null as the parent view because its going in the dialog layout
             View layout = inflater.inflate(R.layout.need_action_credits_dialog, null);
             dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
                          
             // Only an exact count of 1 takes the singular; 0 and every larger count use the
             // plural, for example "You need 3 more Action Credits to purchase this."
             String plural = "Credits";
             if ( creditsNeeded == 1 ) plural = "Credit";

             // The Token words replace the Credit words, so a count of 1 yields "Token".
             if ( pocketChange ) {
                 plural = "Tokens";
                 if ( creditsNeeded == 1 ) plural = "Token";
             }
             
        	 TextView messageView = (TextView)layout.findViewById(R.id.needCreditsMessage);
        	 // This text stays only in the credits case; the pocket-change branch below overwrites
        	 // it.
        	 messageView.setText(new StringBuilder("You need ").append(creditsNeeded).append(" more Action ").append(plural).append(" to purchase this.").toString());
             Typeface tf = getTypeface(context, "BPreplayBold.otf");
        	 messageView.setTypeface(tf);
 
        	 TextView titleView = (TextView)layout.findViewById(R.id.needCreditsTitle);
             tf = getTypeface(context, "BPreplayBold.otf");
        	 titleView.setTypeface(tf);
        	 
             // shadow for the title
        	 float shadowRadius = context.getResources().getDimension(R.dimen.shadow_radius);
        	 float shadowDX = context.getResources().getDimension(R.dimen.shadow_width);
        	 float shadowDY = context.getResources().getDimension(R.dimen.shadow_height);
        	 // Only the title gets a shadow; the message keeps plain text.
        	 titleView.setShadowLayer(shadowRadius, shadowDX, shadowDY, Color.BLACK);

            if ( pocketChange ) {
                // The title for the credits case comes from the layout; only the pocket-change
                // case sets it in code, producing for a count of 1 "You need 1 more Pocket Change
                // Token to purchase this."
                titleView.setText("More Tokens Needed");
                messageView.setText(new StringBuilder("You need ").append(creditsNeeded).append(" more Pocket Change ").append(plural).append(" to purchase this.").toString());
            }

        	 ((Button)layout.findViewById(R.id.getMoreButton)).setOnClickListener(new View.OnClickListener() {
                 public void onClick(View v) {
                	 // GET_MORE tells the caller to offer a way to obtain more before the purchase
                	 // can proceed.
                	 dialog.setDialogSelection(GET_MORE);
                     dialog.dismiss();
                 }
             });

        	 ((Button)layout.findViewById(R.id.cancelButton)).setOnClickListener(new View.OnClickListener() {
                 public void onClick(View v) {
                	 dialog.setDialogSelection(CANCEL);
                     dialog.dismiss();
                 }
             });
             
             dialog.setContentView(layout);
             return dialog;
        }

        /**
         * Each call creates a new Typeface from the app assets under "fonts/".
         */
        protected Typeface getTypeface(Context context, String filename){
        	return Typeface.createFromAsset(context.getAssets(), "fonts/" + filename);
        }

    }
    
	/**
	 * Meaningful after dismissal: GET_MORE or CANCEL.
	 */
	public int getDialogSelection() {
		return dialogSelection;
	}

	public void setDialogSelection(int dialogSelection) {
		this.dialogSelection = dialogSelection;
	}
}
