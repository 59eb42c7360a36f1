package com.alriria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The menu's background image: an asset image loaded through the large image cache, or a drawable
 * of an expansion package.
 */
public class ImageBackground extends ImageView {

	public ImageBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageFile(String imageFile) {
		Bitmap image = LargeImageCache.getImage(imageFile, getContext(), new BitmapFactory.Options());
		if (image != null) {
			setImageBitmap(image);
		}
	}

	public void setRemoteImage(Context remoteContext, String drawableName) {
		int id = remoteContext.getResources().getIdentifier(drawableName, "drawable", remoteContext.getPackageName());
		if (id != 0) {
			setImageDrawable(remoteContext.getResources().getDrawable(id));
		}
	}
}
