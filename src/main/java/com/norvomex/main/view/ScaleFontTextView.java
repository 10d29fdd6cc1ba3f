/*
 * Scales a TextView's font size from a design screen size to the actual display. The constructor
 * reads a base font size and base screen dimensions from XML attributes, getFontSize turns the
 * device metrics into one scale factor, and the result is applied in raw pixels.
 */
package com.norvomex.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorronex.xblenglish.R;

public class ScaleFontTextView extends TextView {

	private int baseScreenWidth;
	private int baseScreenHeight;
	
	/**
	 * Negative until the first getFontSize call, so the scale factor is computed once per view
	 * instance and reused afterwards.
	 */
	private float fontScaleDelta = -1;
	private float fontScaleDeltaOld = -1;
	
	public ScaleFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleFontTextView);
		
		// styleable indices: 0 = base screen height, 1 = base screen width, 2 = font size
		int fontSize = a.getInteger(2, 25);
		baseScreenWidth = a.getInteger(1, 750);
		baseScreenHeight = a.getInteger(0, 1334);
		
		// Zero or negative attribute values fall back to the defaults, so the divisions in
		// getFontSize never divide by zero.
		if (baseScreenWidth < 1) baseScreenWidth = 750;
		if (baseScreenHeight < 1) baseScreenHeight = 1334;
		
		float fsize = getFontSize(fontSize);
		
		setTextSize(TypedValue.COMPLEX_UNIT_PX, fsize);
		
	}
	
	private int getFontSize(int fontSizeOld) {
		
		if (fontScaleDelta < 0.01f) {
			
	    	DisplayMetrics metrics = new DisplayMetrics();
	        ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
	        
	        // Using the shorter side as width and the longer as height gives the same result in
	        // portrait and landscape.
	        int screenWidth = (metrics.widthPixels < metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels;
	        int screenHeight = (metrics.widthPixels > metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels;
	        
	        double width_pow = Math.pow( (float)screenWidth/baseScreenWidth, 2 );
	        double height_pow = Math.pow( (float)screenHeight/baseScreenHeight, 2 );
	        
	        fontScaleDeltaOld = (float)screenWidth/baseScreenWidth;
	        
	        fontScaleDelta = (float)Math.sqrt( (width_pow + height_pow) / 2);
	        
	        Log.i("xblEnglish", "ScaleFontTextView getFontSize--->screenWidth:"+screenWidth + ",screenHeight:" + screenHeight + ",baseScreenWidth:"+baseScreenWidth + ",baseScreenHeight:" + baseScreenHeight);
		}
		
		// Example: a 1080x1920 display against 750x1334 gives ratios 1.44 and about 1.439, a
		// root-mean-square factor of about 1.4396, so a size of 25 becomes 35 after the int cast
		// truncates.
		int outputTextSize = (int) (fontSizeOld * fontScaleDelta);
		
		Log.i("xblEnglish", "ScaleFontTextView getFontSize--->outputTextSize:"+outputTextSize + ",fontScaleDelta:"+fontScaleDelta);
		
		return outputTextSize;
	}
	
}
