package com.alriria.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alriria.fishingfull.R;

/**
 * The ClassicProgressBar is a custom progress bar view
 * with a rounded border and a drop shadow.
 * 
 */
public class ClassicProgressBar extends View {
    //******** Private Constants
    private static final String LOG_TAG = "ClassicProgressBar";
	
	private static final int DEFAULT_WIDTH = 200; //Width of a view in pixels
	private static final int DEFAULT_HEIGHT = 27; //Height of a view in pixels
	private static final int DEFAULT_PADDING = 0; //padding in pixels around a view
	private static final int DEFAULT_PROGRESS_PADDING = 3; //padding in pixels around a view
	private static final int DEFAULT_MAX_PROGRESS = 100; //Default max progress to set
	private static final float PROGRESS_BAR_PADDING_PERCENTAGE = 0.10f; //Percentage of height used as a padding for the progress bar
	private static final float PROGRESS_BAR_SHADOW_PERCENTAGE = 0.10f; //Percentage of height used as height of the shadow
	private static final int MIN_PROGRESS_BAR_WIDTH = 2; //Min progress bar width in pixels
	private static final int BOTTOM_PADDING = 5;
	private static final int RIGHT_PADDING = 10;
	
	private Paint borderPaint;
	private Paint progressBarPaint;
	private Paint progressBarBackgroundPaint;
	/**
	 * All three are 10% of (view height - 5), set once in initPaint; until the first draw they are
	 * 0.
	 */
	private float shadowHeight, shadowWidth, shadowRadius;
	
	private boolean displayProgressBar = true;
	
	private int leftPadding = 5;
	private int rightPadding = 0;
	private int topPadding = 5;
	private int bottomPadding = 0;
	
	/**
	 * setProgress keeps this within 0..maxProgress.
	 */
	private int progressPosition = 0;
	private int maxProgress = DEFAULT_MAX_PROGRESS;
	
	public ClassicProgressBar(Context context) {
		super(context);
		init(context);
	}
	public ClassicProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ClassicProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		Resources r = this.getResources();
	}
	
	/**
	 * Init the graphics components of this view
	 */
	private void initPaint()
	{		
		Resources r = this.getResources();
		
		//Draw the dark border with shadow around the progress bar 		
		float height = this.getHeight() - 5;
		// For a 45 px tall view, height is 40, so the shadow is offset 4 px right and 4 px down
		// with a 4 px blur.
		shadowHeight = height * PROGRESS_BAR_SHADOW_PERCENTAGE;
		shadowWidth = height * PROGRESS_BAR_SHADOW_PERCENTAGE;
		shadowRadius = height * PROGRESS_BAR_SHADOW_PERCENTAGE;
	    borderPaint = new Paint();
	    borderPaint.setAntiAlias(true);
	    borderPaint.setColor(r.getColor(R.color.transparent_white));
	    borderPaint.setStyle(Paint.Style.STROKE);
	    borderPaint.setStrokeWidth(1);
	    borderPaint.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);
	    
	    //Paint the progress amount inside the progress bar		
	    progressBarPaint = new Paint();
	    progressBarPaint.setAntiAlias(true);
	    progressBarPaint.setColor(r.getColor(R.color.golden));
	    progressBarPaint.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);
	    
	    progressBarBackgroundPaint = new Paint();
	    progressBarBackgroundPaint.setAntiAlias(true);
	    progressBarBackgroundPaint.setColor(r.getColor(R.color.transparent_gray));
	}
	
	public void displayProgressBar(boolean displayProgressBar) {
		this.displayProgressBar = displayProgressBar;
	}
	
	public boolean isProgressBarDisplayed() {
		return this.displayProgressBar;
	}
	
	/**
	 * The paint only exists after the first onDraw, so a color set before then is dropped and the
	 * default from initPaint is used.
	 */
	public void setColor(int color) {
		if(this.progressBarPaint != null) {
			this.progressBarPaint.setColor(color);
		}
	}
	
	/**
	 * This changes only the bar's background paint, not the View background; like setColor, it is
	 * ignored before the first draw.
	 */
	@Override
	public void setBackgroundColor(int color) {
		if(this.progressBarBackgroundPaint!= null) {
			this.progressBarBackgroundPaint.setColor(color);
		}
	}
    	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(displayProgressBar) {
			//Init the graphics components of this view
			if(borderPaint == null) {
				initPaint();
			}
			
			//Determine the display area for the progress bar
			float width = this.getWidth() - RIGHT_PADDING;
			float height = this.getHeight() - BOTTOM_PADDING;
			float maxProgressBarWidth = getMaxProgressBarWidth();
			float progressPadding = getProgressBarPadding();
			
			//Draw the dark border with shadow around the progress bar
			RectF borderPos = new RectF(leftPadding, topPadding, 
					width - rightPadding,
					height - bottomPadding);
			// A quarter of the usable height, e.g. a 35 px view gives height 30 and a 7.5 px
			// radius.
			float borderCurveRadius = height / 4;
			canvas.drawRoundRect(borderPos, borderCurveRadius, borderCurveRadius, progressBarBackgroundPaint);
			canvas.drawRoundRect(borderPos, borderCurveRadius, borderCurveRadius, borderPaint);
			
			//Calculate the rectangle that defines the size of the inner progress bar
			float percentProgress = (float)progressPosition / maxProgress;
			int progressWidth = (int)(percentProgress * maxProgressBarWidth);
	
			//If we have a width to display, set that width as the progress bar width in pixels
			if(progressWidth > 0) {
				// The bottom edge is raised by half the shadow height as well as the progress
				// padding.
				RectF progressBarPos = new RectF(leftPadding + progressPadding,
						topPadding + progressPadding,
						leftPadding  + progressPadding + progressWidth,
						height - bottomPadding - progressPadding - (shadowHeight / 2));
				float progressCurveRadius = (height - topPadding - bottomPadding - (2 * progressPadding)) / 4;
				canvas.drawRoundRect(progressBarPos, progressCurveRadius, progressCurveRadius, progressBarPaint);
			}
		}
	}
	
	private float getMaxProgressBarWidth() {
		float progressPadding = getProgressBarPadding();
		// Example: width 200, height 30, left padding 5 gives progress padding 3 and shadow width
		// 2.5, so 200 - (5 + 0 + 10 + 6) - 2.5 = 176.5 px.
		return this.getWidth() - (leftPadding + rightPadding + RIGHT_PADDING + (2 * progressPadding)) - shadowWidth;
	}
	
	private float getProgressBarPadding() {
		// Uses the full view height, e.g. 3 px for a 30 px view, not the height reduced by
		// BOTTOM_PADDING.
		return PROGRESS_BAR_PADDING_PERCENTAGE * this.getHeight();
	}
	
	public float getMinX() {
		float progressLeftPadding = getProgressBarPadding();
		return leftPadding + progressLeftPadding;
	}
	
	public float getMaxX() {
		float width = this.getWidth();
		float progressPadding = getProgressBarPadding();
		// The right end of the bar's progress area: getMinX plus getMaxProgressBarWidth.
		return width - (rightPadding + RIGHT_PADDING) - progressPadding - shadowWidth;
	}
	
	/**
	 * A maximum of 0 or below falls back to 100. The current progress is not re-clamped and no
	 * redraw is requested.
	 */
	public void setMax(int maxProgressToSet) {
		maxProgress = maxProgressToSet;
		if(maxProgress <= 0) {
			maxProgress = DEFAULT_MAX_PROGRESS;
		}
	}
	
	public void setProgress(int progressToSet) {
		// Clamps to 0..maxProgress, then invalidates so the new width is drawn.
		if(progressToSet < 0) {
			progressToSet = 0;
		}
		progressPosition = progressToSet > maxProgress ? maxProgress : progressToSet;
		invalidate();
	}
	
	/**
	 * An x at or left of getMinX gives 0, and an x at or right of getMaxX gives maxProgress.
	 */
	public int getProgressPosition(float x) {
		int progress = 0;
		float progressPadding = getProgressBarPadding();
		if(x <= getMinX()) {
			progress = 0;
		} else if(x >= getMaxX()) {
			progress = maxProgress;
		} else {
			//Calculate the progress position given the x value
			float maxProgressBarWidth = getMaxProgressBarWidth();
			float xPos = x - leftPadding - progressPadding;
			float percentProgress = xPos / maxProgressBarWidth;
			progress = (int)(maxProgress * percentProgress);
		}
		return progress;
	}
}
