package com.alriria.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that draws a blurred black rectangle behind its image, inset by fixed borders, and
 * limits how far the image is scaled up.
 */
public class ShadowImage extends ImageView {
	private static final String LOG_TAG = "ShadowImage";
	
	private static final float LEFT_BORDER = 8f; //Border of a view in pixels
	private static final float TOP_BORDER = 10f; //Border of a view in pixels
	private static final float RIGHT_BORDER = 6f; //Border of a view in pixels
	private static final float BOTTOM_BORDER = 9f; //Border of a view in pixels
	private static final float SHADOW_RADIUS = 5f;
	private static final float MAX_MAGNIFICATION = 0.84f;
	private static final float MAX_LARGE_MAGNIFICATION = 1.5f;
	private static final float MAX_XLARGE_MAGNIFICATION = 2f;
	
	private float maxMagnification = MAX_MAGNIFICATION;
	private Paint shadowPaint;
	
	public ShadowImage(Context context) {
		super(context);
	}

	public ShadowImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShadowImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initPaint() {
		shadowPaint = new Paint();
		//Use a software layer so the shadow layer is drawn
		try {
			// setLayerType exists only from API 11, so older versions skip it. Any exception or
			// error is swallowed and drawing continues without the software layer.
			if (Util.getAndroidVersion() >= 11) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);
			}
		} catch (Exception ex) {
		} catch (Error err) {
		}
		shadowPaint.setShadowLayer(SHADOW_RADIUS, 0, 0, Color.BLACK);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(shadowPaint == null) {
			initPaint();
		}
		float width = this.getWidth();
		float height = this.getHeight();
		RectF imageRect = new RectF(LEFT_BORDER, TOP_BORDER, 
				width - RIGHT_BORDER, height - BOTTOM_BORDER);
		// Drawn before super.onDraw so the image covers the rectangle and mostly its blurred edge
		// shows. The paint keeps its default black color.
		canvas.drawRect(imageRect, shadowPaint);
		super.onDraw(canvas);
	}
		
	/** Measure the view and its content to determine the measured width and the measured height. 
	 * This method is invoked by measure(int, int) and should be overridden by subclasses to provide 
	 * accurate and efficient measurement of their contents. **/
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Context context = this.getContext();
		boolean xlargeScreen = Util.hasXLargeScreen(context);
		boolean largeScreen = Util.hasLargeScreen(context);
		// xlarge is checked first so it wins when both are true. Otherwise the 0.84 default stays,
		// which shrinks images rather than enlarging them.
		if(xlargeScreen) {
			maxMagnification = MAX_XLARGE_MAGNIFICATION;
		} else if(largeScreen) {
			maxMagnification = MAX_LARGE_MAGNIFICATION;
		}
		
		// Only the spec size is used; its mode is ignored.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Without a drawable the view measures at zero height.
		int height = 0;
		Drawable drawable = this.getDrawable();
		if(drawable != null) {
			int drawableHeight = drawable.getIntrinsicHeight();
			int drawableWidth = drawable.getIntrinsicWidth();
			//Magnify the dimensions of this view by the maximum magnification
			if(((float)width / drawableWidth) > maxMagnification) {
				width = (int)(drawableWidth * maxMagnification);
			}
			// Keeps the drawable's aspect ratio with integer truncation, e.g. width 150 and a
			// 100x67 drawable give 150 * 67 / 100 = 100.
			height = width * drawableHeight / drawableWidth;
		}
		setMeasuredDimension(width, height);
	}
}
