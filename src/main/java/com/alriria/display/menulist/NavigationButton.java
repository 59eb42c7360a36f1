/*
 * Custom view that draws a shadowed rounded rectangle, in one color normally and another while
 * selected. backSelected or continueSelected lights the button and posts a task. After 200
 * milliseconds that task clears the highlight, redraws, and calls onBack or onContinue on the
 * given MenuListView, so the press is visible before the menu reacts. Both paints are built lazily
 * on the first draw, whichever constructor created the view.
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

public class NavigationButton extends View {

	private static final String LOG_TAG = "NavigationButton";
	
	private static final float TOP_BORDER = 1.0f;
	private static final float LEFT_BORDER = 1.0f;
	private static final float RIGHT_BORDER = 6.0f;
	private static final float BOTTOM_BORDER = 5.0f;
	
	private boolean isSelected = false;
	
	private Paint unselectedPaint;
	private Paint selectedPaint;

	private Handler timeoutHandler;
	
	public NavigationButton(Context context) {
		super(context);
	}

	public NavigationButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NavigationButton(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	/**
	 * Builds a filled, anti-aliased paint of the given color resource with a black shadow whose
	 * radius and offsets come from dimension resources, so both states share one shadow.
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
		this.unselectedPaint = initPaint(R.color.darkFadedBlue, res);
		this.selectedPaint = initPaint(R.color.lightSkyBlue, res);
	}

	/**
	 * Passing false would only clear the flag, with no redraw and no cancelling of a pending task;
	 * both callers pass true.
	 */
	private void setSelected(boolean selected, final MenuListView menuListView, final boolean continueSelected) {
		
		this.isSelected = selected;
		
		if (selected) {

			if (this.timeoutHandler == null) {
				// The no-argument Handler binds to the looper of the thread that creates it, so
				// the delayed task later runs on that thread.
				this.timeoutHandler = new Handler();
			}
			
			// Each press posts a separate task, so two quick presses produce two navigation
			// callbacks.
			this.timeoutHandler.postDelayed(new Runnable() {
				@Override
	            public void run() {
					isSelected = false;
					invalidate();
					if (continueSelected) {
						menuListView.onContinue();
					}
					else {
						menuListView.onBack();
					}
	            }				
			}, 200);

			// Redraws at once so the selected color shows during the 200 millisecond delay.
			this.invalidate();
		}
	}

	public void backSelected(MenuListView menuListView) {
		setSelected(true, menuListView, false);
	}

	public void continueSelected(MenuListView menuListView) {
		setSelected(true, menuListView, true);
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
				
		// Insets are 1 px at left and top, 6 px at right and 5 px at bottom. For example, a 100 by
		// 60 view draws from (1,1) to (94,55).
		RectF rect = new RectF(LEFT_BORDER, TOP_BORDER, w-RIGHT_BORDER, h-BOTTOM_BORDER);
		
		// The corner radius is a sixth of the view height, so a 60 px tall button gets 10 px
		// corners.
		float rx = h / 6;
		float ry = rx;
		
		canvas.drawRoundRect(rect, rx, ry, paint);
	}
}
