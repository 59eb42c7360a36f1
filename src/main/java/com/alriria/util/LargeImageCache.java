package com.alriria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.alriria.fishing.Fishing;
import com.alriria.fishing.TitleScreen;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The LargeImageCache gives static access to a singleton that keeps a weak reference
 * to assets loaded from the resources res/assets/ directory.
 * The cache can be cleared whenever it is necessary to
 * free up memory.
 * 
 */
public class LargeImageCache {
    //******** Private Constants
    private static final String LOG_TAG = "LargeImageCache";
		
	//********* Public methods

	/**
	 * Get the image associated with the given filename. If the image was not in the cache it will be loaded,
	 * and added to the cache.
	 * @param imageFilename The filename of the image asset to load (should include folder)
	 * @param context The activity Android context
	 * @param bitmapOptions The optional bitmap options for example to specify how to downsize the image
	 * @return The image associated with the resource
	 */
	public static Bitmap getImage(String imageFilename,
			Context context,
			BitmapFactory.Options bitmapOptions) {
		Bitmap image = null;
		LargeImageCacheSingleton imageCacheInstance 
			= LargeImageCacheSingleton.getInstance();
		if(imageCacheInstance != null) {
			image = imageCacheInstance.getImage(imageFilename, context, bitmapOptions);
		}
		return image;
	}
	
	public static void addImage(String imageFilename,
			Bitmap image) {
		LargeImageCacheSingleton imageCacheInstance 
			= LargeImageCacheSingleton.getInstance();
		if(imageCacheInstance != null) {
			imageCacheInstance.addImage(imageFilename, image);
		}		
	}

	 /**
	  * Clear all the assets in the large image cache
	  */
	 public static void clear() {
		 LargeImageCacheSingleton imageCacheInstance 
		 	= LargeImageCacheSingleton.getInstance();
		 if(imageCacheInstance != null) {
			 imageCacheInstance.clear();
		 }
	 }
	
	/**
	 * Load a bitmap Asset from the resources.
	 * @param bitmapFilename The filename of the bitmap asset to load
	 * @param context The activity Android context 
	 * @param bitmapOptions The optional bitmap options for example to specify how to downsize the image
	 * @return The Bitmap loaded from the asset
	 */
	public static Bitmap loadBitmapAsset(String bitmapFilename,
			Context context,
			BitmapFactory.Options bitmapOptions)
	{
		Bitmap bitmap = null;
		
		try {
			bitmap = decodeAssetBitmap(bitmapFilename, context, bitmapOptions);
		} catch(OutOfMemoryError err) {
			// Options are made when none were passed. They are changed in place, so the caller
			// sees the final inSampleSize. At most two retries are made, at 1/2 then 1/4 size;
			// options already at 4 or more go straight to the message.
			if(bitmapOptions == null) {
				bitmapOptions = new BitmapFactory.Options();
			}
			if(bitmapOptions.inSampleSize < 2) {
				//Try to Downsize the bitmap by a factor of 2
				bitmapOptions.inSampleSize = 2;
				Log.e(LOG_TAG, "Out of memory loading large image bitmap(1):", err);
				bitmap = loadBitmapAsset(bitmapFilename, context, bitmapOptions);
			} else if(bitmapOptions.inSampleSize < 4) {
				//If this still failed, try to Downsize the bitmap by a factor of 4
				bitmapOptions.inSampleSize = 4;
				Log.e(LOG_TAG, "Out of memory loading large image bitmap(2):", err);
				bitmap = loadBitmapAsset(bitmapFilename, context, bitmapOptions);
			} else {
				// With a context that is not an Activity, the failure only returns null without
				// logging or a message.
				if(context instanceof Activity) {
					Log.e(LOG_TAG, "Out of memory loading large image bitmap(3):", err);
					showOutOfMemoryMessage((Activity) context);
				}
			}			
		}
		
		return bitmap;		
	}

	/**
	 * Decode a Bitmap asset from the resources. All asset bitmaps are in the res/assets/ directory.
	 * @param bitmapFilename The filename of the bitmap asset to load
	 * @param context The activity Android context 
	 * @param bitmapOptions The optional bitmap options for example to specify how to downsize the image
	 * @return The Bitmap decoded from the asset
	 */
	public static Bitmap decodeAssetBitmap(String bitmapFilename,
			Context context,
			BitmapFactory.Options bitmapOptions)
	{
		Log.i(LOG_TAG, "Decode Asset Bitmap: " + bitmapFilename);
		Bitmap bitmap = null;
		
		InputStream buffer = null;
		// context must be non-null.
		Resources res = context.getResources();
		if(res != null) {
			//load the bitmap asset from the resource
			AssetManager assetManager = res.getAssets();
			if(assetManager != null) {
				// Returns null if the asset can't be opened or decoded.
				try {
					buffer = new BufferedInputStream(assetManager.open(bitmapFilename));
					bitmap = BitmapFactory.decodeStream(buffer, null, bitmapOptions);
				} catch(IOException io) {
					// Stream could not be opened
					Log.e(LOG_TAG, "Exception decoding bitmap asset: ", io);
				} finally {
					// Closed also when decoding runs out of memory, before the caller retries
					try {
						if(buffer != null) {
							buffer.close();
						}
					} catch(IOException io) {
						Log.e(LOG_TAG, "Exception closing bitmap asset: ", io);
					}
				}		 
			}
		}

		return bitmap;		
	}

	private static void showOutOfMemoryMessage(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Low Memory");
		// Not cancellable, so Ok is the only way out, and it always finishes the activity after
		// recording the event for Fishing or TitleScreen.
		builder.setCancelable(false);
		builder.setMessage("Your phone does not currently have enough memory to run " +
				"Big Sport Fishing. Try freeing up some additional memory by restarting your phone, " +
				"closing any other apps you have running or removing apps you don't use.");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				   if(activity instanceof Fishing) {
					   ((Fishing)activity).recordAnalytics("Out of Memory", "ImageBackground", Build.MODEL);
				   } else if(activity instanceof TitleScreen) {
					   ((TitleScreen)activity).recordAnalytics("Out of Memory", "ImageBackground", Build.MODEL);
				   }
				   activity.finish();
			   }
		   });
		AlertDialog alert = builder.create();
		alert.show();
	}
}
