/*
 * A custom View that draws a white rounded rectangle with a black shadow and a thin black outline.
 * Every constructor calls init, which builds the two Paints only once, into static fields that all
 * instances share. On each draw, onDraw reads the corner radius and margins from resources, then
 * paints the fill followed by the outline.
 */
package com.alriria.fishing.help;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alriria.fishingfull.R;

public class HelpBackground extends View
{
	/**
	 * These are static, so the first init creates them and every instance reuses them. Both are
	 * set together, so checking one for null covers both.
	 */
	private static Paint backgroundPaint = null,
	                     borderPaint = null;

	public HelpBackground(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		init(context);
	}
	
	public HelpBackground(Context context)
	{
		super(context);
		
		init(context);
	}
	
	public HelpBackground(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		init(context);
	}

	// Creates the shared Paint objects used to draw the background and its border
	private void init(Context context)
	{
		if (backgroundPaint == null)
		{
			Resources resources = context.getResources();
			
			float shadowRadius = resources.getDimension(R.dimen.shadow_radius);
			float shadowWidth= resources.getDimension(R.dimen.shadow_width);
			float shadowHeight= resources.getDimension(R.dimen.shadow_height);
			
			backgroundPaint = new Paint();
			
			backgroundPaint.setColor(Color.WHITE);
			backgroundPaint.setAntiAlias(true);
			backgroundPaint.setShadowLayer(shadowRadius, shadowWidth, shadowHeight, Color.BLACK);
			
			borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			borderPaint.setColor(Color.BLACK);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(1.25f);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		final int width = this.getWidth(),
				  height = this.getHeight();
		
		Resources resources = this.getContext().getResources();
		
		float radius = resources.getDimension(R.dimen.help_background_curve_radius),
			  rightMargin = resources.getDimension(R.dimen.help_background_right_margin),
			  bottomMargin = resources.getDimension(R.dimen.help_background_bottom_margin);
		
		// The panel stops short of the right and bottom edges by the margins, so a width of 300
		// with a 12-pixel right margin puts the right edge at 288.
		RectF backgroundPosition = new RectF(0, 0, width - rightMargin, height - bottomMargin);
		
		canvas.drawRoundRect(backgroundPosition, radius, radius, backgroundPaint);
		// The outline is drawn after the fill so the stroke sits on top of the fill's edge.
		canvas.drawRoundRect(backgroundPosition, radius, radius, borderPaint);
	}
}
