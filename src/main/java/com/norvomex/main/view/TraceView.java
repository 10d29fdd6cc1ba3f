/*
 * Draws the shared bitmap centred on the last touch point SlideView reports, using the shared
 * paint whose alpha SlideView switches to show or hide it.
 */
package com.norvomex.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TraceView extends View {

	public static Bitmap bm;
	public static int currentX;
	public static int currentY;
	public static Paint tracePaint = new Paint();
	
	
	public TraceView(Context context) {
		super(context);
		// Each new instance replaces SlideView.vTrace, so only the most recently constructed
		// TraceView gets redrawn.
		SlideView.vTrace = this;
	}
	
	public TraceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super (context, attrs, defStyleAttr);
		SlideView.vTrace = this;
	}
	
	public TraceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SlideView.vTrace = this;
	}
	
	@Override	
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		canvas.drawBitmap(bm, TraceView.currentX-(bm.getWidth()/2), TraceView.currentY-(bm.getHeight()/2), TraceView.tracePaint);
	}

}
