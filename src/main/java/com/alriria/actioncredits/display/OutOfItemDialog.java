/*
 * Shows a themed popup telling the user they have run out of an item, with a caller-supplied
 * title, message and optional image, and records whether they chose to get more or cancel.
 * Builder.create inflates the layout, fills the text, starts loadImage, and wires each button to
 * store GET_MORE or CANCEL in the dialog before dismissing it. loadImage tries the image cache,
 * then a drawable resource of that name, then a background HTTP fetch posted back to the calling
 * thread; no image is scaled. Callers read getDialogSelection after dismissal.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alriria.fishingfull.R;
import com.alriria.util.ImageCache;
import com.alriria.util.Util;

import java.io.IOException;
import java.io.InputStream;

public class OutOfItemDialog extends Dialog {

	private static final String LOG_TAG = "OutOfItemDialog";

	public static final int CANCEL = 0;
	public static final int GET_MORE = 1;
	/**
	 * Defaults to CANCEL, so dismissing without either button reads as CANCEL.
	 */
	private int dialogSelection = CANCEL;

    public OutOfItemDialog(Context context) {
        super(context);
    }

    public OutOfItemDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String image;
        
        /**
         * Title and message are shown as given; image may be a cache key, a drawable name or an
         * http or https URL, and null or empty means no image.
         */
        public Builder(Context context, String title, String message, String image) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.image = image;
        }

        public OutOfItemDialog create() {
        	// instantiate the dialog with the custom Theme
             final OutOfItemDialog dialog = new OutOfItemDialog(context, R.style.FishingDialog);
             if ( context instanceof Activity ) {
            	 dialog.setOwnerActivity((Activity)context);
             }
             // Get the layout inflater
             LayoutInflater inflater = (LayoutInflater) context
                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             // Inflate and set the layout for the dialog
             // Pass null as the parent view because its going in the dialog layout
             View layout = inflater.inflate(R.layout.out_of_item_dialog, null);
             dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
                          
        	 TextView messageView = (TextView)layout.findViewById(R.id.outOfItemMessage);
             Typeface tf = getTypeface(context, "BPreplayBold.otf");
        	 messageView.setTypeface(tf);
        	 messageView.setText(message);
        	 
        	 TextView titleView = (TextView)layout.findViewById(R.id.outOfItemTitle);
             tf = getTypeface(context, "BPreplayBold.otf");
        	 titleView.setTypeface(tf);
        	 titleView.setText(title);
        	 
        	 ImageView im = (ImageView)layout.findViewById(R.id.message_image);
        	 if ( im != null ) {
        		 // The image may arrive after the dialog is shown, since a remote source finishes
        		 // on a background thread.
        		 loadImage(image, im, context);
        	 }
        	 
             // shadow for the title
        	 float shadowRadius = context.getResources().getDimension(R.dimen.shadow_radius);
        	 float shadowDX = context.getResources().getDimension(R.dimen.shadow_width);
        	 float shadowDY = context.getResources().getDimension(R.dimen.shadow_height);
        	 // Only the title gets a shadow; the message keeps plain text.
        	 titleView.setShadowLayer(shadowRadius, shadowDX, shadowDY, Color.BLACK);

        	 ((Button)layout.findViewById(R.id.getMoreButton)).setOnClickListener(new View.OnClickListener() {
                 public void onClick(View v) {
                	 // GET_MORE tells the caller to offer a way to restock the item.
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
     * Tries three sources in order and stops at the first that applies: the image cache, a
     * drawable resource named imageSource, then a download for http and https URLs. Bitmaps are
     * shown at their decoded size, unlike the gift popup, which scales them.
     */
    protected static void loadImage(final String imageSource, final ImageView imageView, final Context context) {
    	// A null or empty source leaves the image view untouched.
    	if ( imageView == null || imageSource == null || imageSource.length() <= 0 ) return;
    	
    	// first check if the image is in the cache
        Bitmap bitmap = ImageCache.getImage(imageSource, context);
        if ( bitmap != null ) {
        	imageView.setImageBitmap(bitmap);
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
			// Any non-URL source is treated as the name of a drawable in this app's package rather
			// than a file path.
			int resource_id = resources.getIdentifier(imageSource, "drawable", context.getPackageName());
			if ( resource_id >= 0 ) {
				try {
					bitmap = BitmapFactory.decodeResource(resources, resource_id, options);
					
					// decoding yields null when the resource is not found
					if ( bitmap != null ) {
			        	imageView.setImageBitmap(bitmap);
					}
				} catch (OutOfMemoryError e) {
					Log.e(LOG_TAG, "Out of memory loading out of item message bitmap", e);
				}
			}
			return;
        }

        try {	        
	        // The Handler binds to the calling thread's Looper, so this must run on the UI thread;
	        // the worker thread may not touch views and hands its result back through it.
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
	        				handler.post(new Runnable() { public void run() {
    			    			// Runs on the UI thread; a reply that failed to decode posts null,
    			    			// which clears the image view.
    			    			imageView.setImageBitmap(finalBitmap); } });	        				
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
     * Meaningful after dismissal: GET_MORE or CANCEL.
     */
    public int getDialogSelection() {
		return dialogSelection;
	}

	public void setDialogSelection(int dialogSelection) {
		this.dialogSelection = dialogSelection;
	}
}
