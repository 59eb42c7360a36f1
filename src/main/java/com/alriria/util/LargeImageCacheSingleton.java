package com.alriria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The LargeImageCacheSingleton is a singleton that keeps a weak reference
 * to assets loaded from the resources res/assets/ directory.
 * The cache can be cleared whenever it is necessary to
 * free up memory.
 * 
 */
public class LargeImageCacheSingleton {
    //******** Private Constants
    private static final String LOG_TAG = "LargeImageCacheSingleton";
	
	//********* Variable Definition
	
	//Singletons
	private static LargeImageCacheSingleton imageCacheInstance;
	
	//Map associating an image filename with an image reference
	private Map<String, WeakReference<Bitmap>> imageMap 
		= new HashMap<String, WeakReference<Bitmap>>();
	
	/**
	 * Get the LargeImageCacheSingleton
	 * @return The LargeImageCacheSingleton instance
	 */
	public static LargeImageCacheSingleton getInstance() {
		// Created lazily without locking, so callers must stay on one thread.
		if (imageCacheInstance == null) {
			imageCacheInstance = new LargeImageCacheSingleton();
		}
		return imageCacheInstance;
	}
	
	//********* Public methods

	/**
	 * Get the image associated with the given filename. If the image was not in the cache it will be loaded,
	 * and added to the cache.
	 * @param imageFilename The filename of the image asset to load (should include folder)
	 * @param context The activity Android context
	 * @param bitmapOptions The optional bitmap options for example to specify how to downsize the image
	 * @return The image associated with the resource
	 */
	public Bitmap getImage(String imageFilename,
			Context context,
			BitmapFactory.Options bitmapOptions) {
		Bitmap image = null;
		
		//Try to retrieve the image from the large image cache
		WeakReference<Bitmap> bitmapReference = imageMap.get(imageFilename);
		if(bitmapReference != null) {
			//Use the weak reference to try to retrieve the image
			image = bitmapReference.get();
			if(image == null) {
				//This image has been loaded but garbage collected to free up memory,
				//so we need to remove the reference of the image from the map
				imageMap.remove(imageFilename);
			}
		}

		//If the image was not in the cache load it from the asset
		if(image == null) {
			// The OOM retry may raise bitmapOptions.inSampleSize, so the caller's options object
			// can come back changed.
			image = LargeImageCache.loadBitmapAsset(imageFilename, context, bitmapOptions);
			if(image != null) {
				//add the image to the cache
				addImage(imageFilename, image);
			}
		}
		return image;
	}
	
	/**
	 * An existing key is never replaced, even when its bitmap has been collected and get() returns
	 * null; only getImage removes such entries.
	 */
	public void addImage(String imageFilename,
			Bitmap image) {
		//Add this bitmap asset to the large image cache if
		//it was not already in the cache.
		if(imageMap.get(imageFilename) == null) {
			Log.i(LOG_TAG, "Add to Large Image Cache: " + imageFilename);
			imageMap.put(imageFilename, 
					new WeakReference<Bitmap>(image));			
		}
	}

	 /**
	  * Clear all bitmap assets currently in the cache
	  */
	 public void clear() {
		// Recycles every bitmap that is still alive, so any view still drawing one will fail. Only
		// clear when those images are no longer shown.
		Collection<WeakReference<Bitmap>> bitmapReferences = imageMap.values();
		for(WeakReference<Bitmap> bitmapReference: bitmapReferences) {
			Bitmap bitmap = bitmapReference.get();
			if(bitmap != null) {
				bitmap.recycle();
			}
		}
		imageMap.clear();   
	 }
}
