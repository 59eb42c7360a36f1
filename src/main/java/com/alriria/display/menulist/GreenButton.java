/*
 * Custom view that draws a rounded green button and flashes a lighter shade when selected. onDraw
 * picks the selected or unselected paint; both are made lazily from color resources and share a
 * black shadow. setSelected(true) redraws in the light shade and posts a 200 ms callback. That
 * callback restores the normal shade and calls getActionCredits on the given menu list view.
 */
package com.alriria.display.menulist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.alriria.fishingfull.R;

public class GreenButton extends View {
	private static final String LOG_TAG = "GreenButton";
	private static final float LEFT_BORDER = 1f;
	private static final float RIGHT_BORDER = 6f;
	private static final float TOP_BORDER = 1f;
	private static final float BOTTOM_BORDER = 5f;
	
	// fields
	private Paint unselectedPaint;
	private Paint selectedPaint;
	private boolean isSelected = false;
	private Handler timeoutHandler;
	
	// Needed constructors for inflating
	
	public GreenButton(Context context) {
		super(context);
	}
	
	public GreenButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GreenButton(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}
	
	private Paint initPaint(int color, Resources res) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(1);
		paint.setColor(res.getColor(color));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
	
		paint.setShadowLayer(res.getDimension(R.dimen.shadow_radius),
				res.getDimension(R.dimen.shadow_width), res.getDimension(R.dimen.shadow_height), android.graphics.Color.BLACK);
		return paint;
	}
	
	private void initPaint() {
		Resources res = getResources();
		unselectedPaint = initPaint(R.color.fadedGreen, res);
		selectedPaint = initPaint(R.color.lightFadedGreen, res);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if ((unselectedPaint == null) || (selectedPaint==null)) {
			initPaint();
		}
		Paint paint;
		if (isSelected){
			paint = selectedPaint;
		}
		else{
			paint = unselectedPaint;
		}
		float width = this.getWidth();
		float height = this.getHeight();
		// The rectangle is inset 1 pixel on the left and top but 6 on the right and 5 on the
		// bottom. A 100x30 view gets the rectangle (1,1)-(94,25) with a corner radius of 5.
		RectF rect = new RectF(LEFT_BORDER, TOP_BORDER, width-RIGHT_BORDER, height-BOTTOM_BORDER);
		float radius = height/6;
		canvas.drawRoundRect(rect, radius, radius, paint);
	}
	
	public void setSelected(boolean selected, final MenuListView menuListView){
		this.isSelected = selected;
		if (selected){
			if (timeoutHandler==null){
				// The Handler is created on the first selection and then reused. It is built
				// without a Looper argument, so the delayed reset runs on the looper of the thread
				// that first selected the button.
				timeoutHandler = new Handler();
			}
			timeoutHandler.postDelayed(new Runnable(){
				@Override
				public void run(){
					isSelected = false;
					invalidate();
					menuListView.getActionCredits();
				}
			}, 200);
			this.invalidate();
		}
	}

}
