/*
 * Builds and shows a themed popup announcing a gift, then records whether the user accepted or
 * backed out. Builder.create inflates the gift layout, fills title, description, image and buttons
 * from a Gift, and wires every click to store OK or CANCEL in the dialog before dismissing it. The
 * image goes through loadImage, which tries the image cache, then a drawable resource of that
 * name, then a background HTTP fetch whose result is posted back to the calling thread. Every
 * image that is shown first passes through scaleBitmap, which widens narrow images toward the
 * screen width. Callers read getDialogSelection after dismissal.
 */
package com.alriria.actioncredits.display;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.alriria.appcontrol.Gift;
import com.alriria.fishingfull.R;
import com.alriria.util.ImageCache;
import com.alriria.util.Util;

import java.io.IOException;
import java.io.InputStream;

public class GiftDialog extends Dialog {
	
	private static final String LOG_TAG = "GiftDialog";

	public static final int OK = 0;
	public static final int CANCEL = 1;
	/**
	 * Starts as CANCEL, so a dismissal that bypasses every click listener, such as the back key,
	 * reads as CANCEL.
	 */
	private int dialogSelection = CANCEL;

    public GiftDialog(Context context) {
        super(context);
    }

    public GiftDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the inputs for create; the analytics tracker is used only by recordAnalytics.
     */
    public static class Builder {
        private Context context;
        private Gift gift;
        private GoogleAnalyticsTracker analytics;

        public Builder(Context context, Gift gift, GoogleAnalyticsTracker analytics) {
            this.context = context;
            this.gift = gift;
            this.analytics = analytics;
        }

        public GiftDialog create() {
        	// instantiate the dialog with the custom Theme
             final GiftDialog dialog = new GiftDialog(context, R.style.FishingDialog);
             // An owner activity can only be set when the context really is an Activity; other
             // contexts leave the dialog without one.
             if ( context instanceof Activity ) {
            	 dialog.setOwnerActivity((Activity)context);
             }
             // Get the layout inflater
             LayoutInflater inflater = (LayoutInflater) context
                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             // Inflate and set the layout for the dialog
             // Pass null as the parent view because its going in the dialog layout
             final View layout = inflater.inflate(R.layout.gift_popup, null);
             dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
             String name = gift.getName();
             String description = gift.getDescription();
             String image = gift.getImage();

            // Every "??" in the description becomes the gift amount, so "Win ?? coins" with an
            // amount of 50 shows "Win 50 coins". The description must be non-null here because
            // replace runs before any null check.
            String desc = (description.replace("??", Long.toString(gift.getGiftAmount())));

            // shadow settings for the text views
        	 float shadowRadius = context.getResources().getDimension(R.dimen.shadow_radius);
        	 float shadowDX = context.getResources().getDimension(R.dimen.shadow_width);
        	 float shadowDY = context.getResources().getDimension(R.dimen.shadow_height);
        	 
        	 // The layout has two header variants; exactly one is hidden below, depending on
        	 // whether the gift has a name.
        	 View giftTitleLayout = layout.findViewById(R.id.giftHeader); 
        	 View giftTitleLayout2 = layout.findViewById(R.id.giftHeader2); 
        	 
        	 View dialogLayout = layout.findViewById(R.id.gift_dialog_content);
        	 // Tapping anywhere on the content area counts as accepting, the same as the OK
        	 // button.
        	 dialogLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.setDialogSelection(OK);
					dialog.dismiss();
				}});
        	 
        	 TextView titleView = (TextView)layout.findViewById(R.id.giftTitle);
        	 // A non-empty name keeps the first header and hides the second; a null or empty name
        	 // does the reverse.
        	 if ( name != null && name.length() > 0 ) {
        		 giftTitleLayout2.setVisibility(View.GONE);
	             titleView.setText(name);
	             Typeface tf = getTypeface(context, "BPreplayBold.otf");
	        	 titleView.setTypeface(tf);
	        	 titleView.setShadowLayer(shadowRadius, shadowDX, shadowDY, Color.BLACK);
        	 } else {
        		 giftTitleLayout.setVisibility(View.GONE);
        	 }
        	 
        	 TextView descView = (TextView)layout.findViewById(R.id.giftDescription);
        	 // A missing view or an empty description hides the description view instead of
        	 // showing blank text.
        	 if ( descView != null && desc != null && desc.length() > 0 ) {
        		 descView.setText(desc);
	             Typeface tf = getTypeface(context, "BPreplayBold.otf");
	        	 descView.setTypeface(tf);
	        	 descView.setShadowLayer(shadowRadius, shadowDX, shadowDY, Color.BLACK);
        	 } else {
        		 descView.setVisibility(View.GONE);
        	 }
        	 
        	 ImageView im = (ImageView)layout.findViewById(R.id.giftImage);
        	 if ( im != null ) {
        		 ProgressBar progressBar = (ProgressBar)layout.findViewById(R.id.progressBar);
        		 // The progress bar starts hidden; loadImage makes it visible only while a remote
        		 // image is downloading.
        		 if ( progressBar != null ) progressBar.setVisibility(View.GONE);
        		 loadImage(image, im, progressBar, context);
        	 }
        	 
        	 Button okButton = ((Button)layout.findViewById(R.id.okButton));
             okButton.setOnClickListener(new View.OnClickListener() {
                 public void onClick(View v) {
                	 dialog.setDialogSelection(OK);
                     dialog.dismiss();
                 }
             });

             Button cancelButton = ((Button)layout.findViewById(R.id.cancelButton));
             cancelButton.setOnClickListener(new View.OnClickListener() {
                 public void onClick(View v) {
                	 dialog.setDialogSelection(CANCEL);
                     dialog.dismiss();
                 }
             });
             
             String okButtonText = gift.getOkButtonText();
             // Without OK text the OK button is hidden, leaving the content-area tap as the only
             // way to accept.
             if ( okButtonText != null && okButtonText.length() > 0 ) 
            	 okButton.setText(okButtonText);
             else 
            	 okButton.setVisibility(View.GONE);
             
             String cancelButtonText = gift.getCancelButtonText();
             // Unlike the OK button, the cancel button is always shown and falls back to a fixed
             // label.
             if ( cancelButtonText != null && cancelButtonText.length() > 0 ) 
            	 cancelButton.setText(cancelButtonText);
             else 
            	 cancelButton.setText("Back to Fishing");
             
             dialog.setContentView(layout);
             return dialog;
        }
        
        /**
         * Each call creates a new Typeface from the app assets under "fonts/".
         */
        protected Typeface getTypeface(Context context, String filename){
        	return Typeface.createFromAsset(context.getAssets(), "fonts/" + filename);
        }
        
        /**
         * Forwards to Util with the tracker passed to the constructor.
         */
        public void recordAnalytics(String category, String action, String label) {
    		Util.recordAnalytics(analytics, category, action, label);
    	}
    }
    
    /**
     * Tries three sources in order and stops at the first that applies: the image cache, a
     * drawable resource named imageSource, then a download for http and https URLs. Only the
     * download runs off the calling thread.
     */
    protected static void loadImage(final String imageSource, final ImageView imageView, final ProgressBar progressBar, final Context context) {
    	// A null or empty source leaves the image view untouched.
    	if ( imageView == null || imageSource == null || imageSource.length() <= 0 ) return;
    	
    	// first check if the image is in the cache
        Bitmap bitmap = ImageCache.getImage(imageSource, context);
        if ( bitmap != null ) {
        	imageView.setImageBitmap(scaleBitmap(bitmap, context));
        	return;
        } 			
        
        // if its not http or https then its a local drawable
        if ( !imageSource.startsWith("http://") && !imageSource.startsWith("https://") ) {
        	BitmapFactory.Options options=new BitmapFactory.Options();
			// These options let the decoded pixels be purged and rebuilt from the resource data
			// under memory pressure.
			options.inPurgeable=true;
			options.inInputShareable=true;
			Resources resources = context.getResources();
			// Any non-URL source is treated as the name of a drawable in this app's package, for
			// example "gift_box" rather than a file path.
			int resource_id = resources.getIdentifier(imageSource, "drawable", context.getPackageName());
			if ( resource_id >= 0 ) {
				try {
					bitmap = BitmapFactory.decodeResource(resources, resource_id, options);
					// decoding yields null when the resource is not found
					if ( bitmap != null ) {
			        	imageView.setImageBitmap(scaleBitmap(bitmap, context));
					}
				} catch (OutOfMemoryError e) {
					Log.e(LOG_TAG, "Out of memory loading menu list item bitmap", e);
				}
			}
			return;
        }

        try {
	        if ( progressBar != null ) 
	        	progressBar.setVisibility(View.VISIBLE);
	        
	        // The Handler binds to the calling thread's Looper, so this must run on the UI thread;
	        // the worker thread below may not touch views and hands its result back through it.
	        final Handler handler = new Handler();
	        
	    	Thread t = new Thread(new Runnable() {
	    		public void run() {
	    			try {
	        			// 	HTTP or HTTPS URL?
	        			InputStream is = Util.getHttpStream(imageSource);
	        			if ( is != null ) {
	        				Bitmap bitmap = null;
	        				try {
	        					bitmap=BitmapFactory.decodeStream(is);
	        				} finally {
		        				try {
		        					// Closing in finally releases the connection even when
		        					// decoding throws.
		        					is.close();
		        				} catch (IOException e) {
		        					Log.e(LOG_TAG, "Exception Reading Stream Data", e);
		        				}
	        				}

	        				final Bitmap finalBitmap = bitmap;  // an effectively final variable for the Runnable
	        				// Runs on the UI thread, hiding the progress bar and showing the
	        				// image; a null decode result hides the bar but leaves the view
	        				// unchanged.
	        				handler.post(new Runnable() { public void run() {
        			        	if ( progressBar != null ) 
        			        		progressBar.setVisibility(View.GONE);
        			        	// decoding yields null when the reply is no image
        			        	if ( finalBitmap != null )
    			    				imageView.setImageBitmap(scaleBitmap(finalBitmap, context)); } });	        				
	        			} else {
	        				Log.e(LOG_TAG, "Failed to load image: " + imageSource);
	        			}
	        		} catch (OutOfMemoryError e) {
	        			Log.e(LOG_TAG, "Out of Memory Reading Remote Image Response", e);
	        		} catch (Exception e) {
	        			// catches problems loading http images
	        			Log.e(LOG_TAG, "Exception Reading Remote Image Response", e);
	        		}
	    		}
	    	});
	    	t.start();
		} catch (OutOfMemoryError e) {
			Log.e(LOG_TAG, "Out of Memory Reading Remote Image Response", e);
		} catch (Exception e) {
			// catches problems loading http images
			Log.e(LOG_TAG, "Exception Reading Remote Image Response", e);
		}
    }

    /**
     * Only enlarges: a bitmap narrower than the screen is scaled to 95% of the screen width with
     * its aspect ratio kept, so a 200x100 bitmap on a 400-pixel-wide screen becomes 380x190.
     * Bitmaps at least as wide as the screen are returned unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, Context context) {
        DisplayMetrics displayMetrics = Util.getDisplayMetrics(context);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        
        Bitmap scaledBitmap = bitmap;
        int bW = bitmap.getWidth();
        int bH = bitmap.getHeight();
        Log.i(LOG_TAG, "Screen Width: " + screenWidth + ", Screen Height: " + screenHeight);
        if ( bW < screenWidth ) {
        	float sf = ((float)screenWidth/(float)bW);
        	Log.i(LOG_TAG, "Scale Factor: " + sf);
        	sf = (float) (sf * 0.95);
        	int dW = (int) (bW * sf);
        	int dH = (int) (bH * sf);
        	// If scaling fails, by exception or by an Error such as running out of memory, the
        	// original bitmap is returned.
        	try {
	        	scaledBitmap = Bitmap.createScaledBitmap(bitmap, dW, dH, true);
        	} catch (Exception e) {
        		Log.e(LOG_TAG, "Exception creating scaled bitmap:", e);
        	} catch (Error e) {
        		Log.e(LOG_TAG, "Error creating scaled bitmap:", e);
        	}
        }
        return scaledBitmap;
    }

	/**
	 * Meaningful after dismissal: OK or CANCEL.
	 */
	public int getDialogSelection() {
		return dialogSelection;
	}

	public void setDialogSelection(int dialogSelection) {
		this.dialogSelection = dialogSelection;
	}
}
