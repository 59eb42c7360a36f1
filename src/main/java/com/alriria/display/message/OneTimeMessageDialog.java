/*
 * Builds dialogs for one-time messages. Builder inflates the one_time_message_dialog layout and
 * fills its title, text and image from a OneTimeMessageNode. It also wires the OK button to notify
 * an optional listener and then dismiss. loadImage resolves an image source in one of three ways:
 * from ImageCache, by downloading an http or https URL on a background thread and posting the
 * bitmap back through a Handler, or from a drawable resource of the same name.
 */
package com.alriria.display.message;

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

public class OneTimeMessageDialog extends Dialog {

	private static final String LOG_TAG = "OneTimeMessageDialog";

	public static final int OK = 0;

	public OneTimeMessageDialog(Context context) {
		super(context);
	}

	public OneTimeMessageDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private OneTimeMessageNode otm;
		OneTimeMessageListener messageListener;

		public Builder(Context context, OneTimeMessageNode otm, OneTimeMessageListener messageListener) {
			this.context = context;
			this.otm = otm;
			this.messageListener = messageListener;
		}

		public OneTimeMessageDialog create() {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.one_time_message_dialog, null);

			// The dialog uses the FishingDialog theme; an owner activity is set only when the
			// context is an Activity.
			final OneTimeMessageDialog dialog = new OneTimeMessageDialog(context, R.style.FishingDialog);
			if (context instanceof Activity) {
				dialog.setOwnerActivity((Activity) context);
			}
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			String title = otm.getTitle();
			String text = otm.getText();
			String image = otm.getImage();
			
			// Get the shadow parameters.
			Resources resources = context.getResources();
			float shadowRadius = resources.getDimension(R.dimen.shadow_radius);
			float shadowWidth = resources.getDimension(R.dimen.shadow_width);
			float shadowHeight = resources.getDimension(R.dimen.shadow_height);

			// Set the title text.
			TextView tvTitle = (TextView) layout.findViewById(R.id.message_title);
			// With a null or empty title, the layout's own title text stays, and no typeface or
			// shadow is applied.
			if (title != null && title.length() > 0) {
				tvTitle.setText(title);
				// The typeface is read from assets each time it is used, so one dialog loads it
				// twice, for the title and the text.
				tvTitle.setTypeface(getTypeface(context, "BPreplayBold.otf"));
				tvTitle.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);
			}

			TextView tvText = (TextView) layout.findViewById(R.id.message_text);
			if (text != null && text.length() > 0) {
				tvText.setText(text);
				tvText.setTypeface(getTypeface(context, "BPreplayBold.otf"));
			}

			ImageView messageImage = (ImageView) layout.findViewById(R.id.message_image);
			// A layout without a message_image view skips image loading entirely.
			if (messageImage != null) {
				loadImage(image, messageImage, context);
			}

			Button okButton = (Button) layout.findViewById(R.id.okButton);
			okButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// The listener is called before dismiss. Only this click handler calls
					// onMessageClosed, so closing the dialog another way does not notify it.
					if (messageListener != null) {
						messageListener.onMessageClosed();
					}
					dialog.dismiss();
				}
			});

			dialog.setContentView(layout);
			return dialog;
		}

		protected Typeface getTypeface(Context context, String typefaceFilename) {
			// The file name is resolved under the assets fonts folder, for example
			// fonts/BPreplayBold.otf.
			return Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceFilename);
		}
	}

	protected static void loadImage(final String src, final ImageView imageView, final Context context) {

		// A null or empty src leaves the image view unchanged.
		if (imageView == null || src == null || src.length() <= 0) {
			return;
		}

		// The cache is checked first, for URLs and resource names alike.
		Bitmap imageBitmap = ImageCache.getImage(src, context);

		if (imageBitmap != null) {
			imageView.setImageBitmap(imageBitmap);
		}
		else if (src.startsWith("http://") || src.startsWith("https://")) {

			try {
				// Created on the calling thread, this Handler makes the decoded bitmap get set on
				// that thread rather than on the download thread.
				final Handler handler = new Handler();
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {

						try {
							InputStream inputStream = Util.getHttpStream(src);
							if (inputStream != null) {
								final Bitmap bitmap;
								try {
									// decodeStream returns null for data it can't decode, and that
									// null is still posted to the view.
									bitmap = BitmapFactory.decodeStream(inputStream);
								}
								finally {
									try {
										// The stream is closed whether or not decoding succeeded;
										// a failure to close is only logged.
										inputStream.close();
									}
									catch (IOException ex) {
										Log.e(LOG_TAG, "Exception Reading Stream Data", ex);
									}
								}

								handler.post(new Runnable() {
									@Override
									public void run() {

										imageView.setImageBitmap(bitmap);
									}
								});
							}
							else {
								Log.e(LOG_TAG, "Failed to load image: " + src);
							}
						}
						catch (OutOfMemoryError e) {
							Log.e(LOG_TAG, "Out of Memory Reading Remote Image Response", e);
						}
						catch (Exception e) {
							Log.e(LOG_TAG, "Exception Reading Remote Image Response", e);
						}
					}
				});
				thread.start();
			}
			catch (OutOfMemoryError e) {
				Log.e(LOG_TAG, "Out of Memory Reading Remote Image Response", e);
			}
			catch (Exception e) {
				Log.e(LOG_TAG, "Exception Reading Remote Image Response", e);
			}
		}
		else {

			// Load the image from a drawable resource of the same name.
			BitmapFactory.Options options = new BitmapFactory.Options();
			// These flags ask the decoder for pixel memory the system may reclaim and share with
			// the input.
			options.inPurgeable = true;
			options.inInputShareable = true;
			Resources res = context.getResources();
			// getIdentifier looks src up as a drawable name in this app's package, so a src such
			// as fish_icon maps to the drawable of that name.
			int resourceId = res.getIdentifier(src, "drawable", context.getPackageName());

			if (resourceId >= 0) {
				try {
					// decodeResource returns null when it can't decode, and the view is then left
					// unchanged.
					Bitmap bitmap = BitmapFactory.decodeResource(res, resourceId, options);
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
				catch (OutOfMemoryError ex) {
					// Running out of memory is only logged; the dialog still shows without the
					// image.
					Log.e(LOG_TAG, "Out of memory loading one time message bitmap", ex);
				}
			}
		}
	}
}
