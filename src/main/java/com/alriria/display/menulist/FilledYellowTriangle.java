/*
 * Custom view that fills a right-pointing triangle in the golden color with a black shadow. The
 * shape matches the green triangle. The paint is made lazily on the first draw, and the path is
 * rebuilt on every draw from the current view size.
 */
package com.alriria.display.menulist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.alriria.fishingfull.R;

public class FilledYellowTriangle extends View{
	private static final String LOG_TAG = "FilledYellowTriangle";
	
	// fields
	private Paint paint;
	
	//-----------------------------------------------------------------------------------------------------------------------------//
	// CONSTRUCTION								   								 											   //
	//-----------------------------------------------------------------------------------------------------------------------------//
	
	public FilledYellowTriangle(Context context) {
		super(context);
	}
	//-----------------------------------------------------------------------------------------------------------------------------//
	public FilledYellowTriangle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	//-----------------------------------------------------------------------------------------------------------------------------//
	public FilledYellowTriangle(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}
	
	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources res = getResources();
		paint.setStrokeWidth(1);
		paint.setColor(res.getColor(R.color.golden));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
	
		float radius = res.getDimension(R.dimen.shadow_radius);
		float x = res.getDimension(R.dimen.shadow_width);
		float y = res.getDimension(R.dimen.shadow_height);
		paint.setShadowLayer(radius, x, y, android.graphics.Color.BLACK);
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		// Building the paint on the first draw gives the same result whichever constructor was
		// used, because none of them set up the paint.
		if (paint == null) {
			initPaint();
		}
		float height = getHeight();
		float width = getWidth();
		
		
		Path triangle = new Path();
		triangle.setFillType(Path.FillType.EVEN_ODD);
		// With the implicit start at (0,0), the outline runs to a tip at 70% of the width and half
		// the height, then to the bottom-left corner and back. For an 80x20 view the tip lands at
		// (56, 10).
		triangle.lineTo(.7f*width, height/2f);
		triangle.lineTo(0, height);
		triangle.lineTo(0, 0);
		triangle.close();
		
		canvas.drawPath(triangle, paint);
	}
}
