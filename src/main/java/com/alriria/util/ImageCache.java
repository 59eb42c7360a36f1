package com.alriria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Small images by name: a drawable of the app by its resource name, or a downloaded image by its
 * URL.
 */
public class ImageCache {
	private static final Map<String, Bitmap> imageMap = new HashMap<String, Bitmap>();

	/**
	 * A drawable name not yet cached is loaded and kept; an URL not yet downloaded gives null.
	 */
	public static synchronized Bitmap getImage(String name, Context context) {
		Bitmap image = imageMap.get(name);
		if (image == null) {
			int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			if (id != 0) {
				image = BitmapFactory.decodeResource(context.getResources(), id);
				addImage(name, image);
			}
		}
		return image;
	}

	public static synchronized void addImage(String name, Bitmap image) {
		if (image != null) {
			imageMap.put(name, image);
		}
	}
}
