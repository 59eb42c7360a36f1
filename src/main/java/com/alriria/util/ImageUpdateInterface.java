package com.alriria.util;

import android.graphics.Bitmap;

/**
 * Told when an image that was being downloaded has arrived.
 */
public interface ImageUpdateInterface {
	public void onImageUpdate(String location, Bitmap image);
}
