/*
 * Custom view that draws a shadowed rounded rectangle in golden, switching to a green color while
 * selected. setSelected(true, view) lights it and posts a task. After 200 milliseconds that task
 * clears the highlight, redraws, and calls getPocketChange on the MenuListView. Paints are created
 * lazily on the first draw.
 */
package com.alriria.display.menulist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.alriria.fishingfull.R;

public class YellowButton extends View {

	private static final String LOG_TAG = "YellowButton";
	
	private static final float TOP_BORDER = 1.0f;
	private static final float LEFT_BORDER = 1.0f;
	private static final float RIGHT_BORDER = 6.0f;
	private static final float BOTTOM_BORDER = 5.0f;
	
	private boolean isSelected = false;
	
	private Paint unselectedPaint;
	private Paint selectedPaint;

	private Handler timeoutHandler;
	
	public YellowButton(Context context) {
		super(context);
	}

	public YellowButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YellowButton(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	/**
	 * Builds a filled, anti-aliased paint of the given color resource with a black shadow sized
	 * from dimension resources.
	 */
	private Paint initPaint(int colorId, Resources res) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(1.0f);
		paint.setColor(res.getColor(colorId));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		
		float shadowRadius = res.getDimension(R.dimen.shadow_radius);
		float shadowWidth = res.getDimension(R.dimen.shadow_width);
		float shadowHeight = res.getDimension(R.dimen.shadow_height);

		paint.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);
		
		return paint;
	}

	private void initPaint() {
		Resources res = getResources();		
		this.unselectedPaint = initPaint(R.color.golden, res);
		this.selectedPaint = initPaint(R.color.lightFadedGreen, res);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Creates the paints when the view is first drawn.
		if (this.unselectedPaint == null || this.selectedPaint == null) {
			initPaint();
		}
		
		Paint paint = this.isSelected ? this.selectedPaint : this.unselectedPaint;
		
		float w = getWidth();
		float h = getHeight();
				
		// For example, a 100 by 60 view draws from (1,1) to (94,55), leaving more room at right
		// and bottom than at left and top.
		RectF rect = new RectF(LEFT_BORDER, TOP_BORDER, w-RIGHT_BORDER, h-BOTTOM_BORDER);
		
		// A 60 px tall button gets 10 px corners, a sixth of its height.
		float rx = h / 6;
		float ry = rx;
		
		canvas.drawRoundRect(rect, rx, ry, paint);
	}

	/**
	 * Passing false only clears the flag, with no redraw and no cancelling of a task already
	 * posted.
	 */
	public void setSelected(boolean selected, final MenuListView menuListView) {
		
		this.isSelected = selected;
		
		if (selected) {

			if (this.timeoutHandler == null) {
				// The no-argument Handler binds to the creating thread's looper, so the delayed
				// task runs on that thread.
				this.timeoutHandler = new Handler();
			}
			
			// Every call with true posts its own task, so repeated presses each call
			// getPocketChange.
			this.timeoutHandler.postDelayed(new Runnable() {
				@Override
	            public void run() {
					isSelected = false;
					invalidate();
					menuListView.getPocketChange();
	            }				
			}, 200);

			// Redraws immediately so the selected color is visible during the delay.
			this.invalidate();
		}
	}
}
