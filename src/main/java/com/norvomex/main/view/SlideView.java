/*
 * Turns a rightward swipe on an image into dismissal of a popup or dialog, while a TraceView draws
 * a finger image that follows the touch. The classes share static state: SlideView writes
 * TraceView's position, bitmap and paint alpha, and TraceView registers itself in vTrace. A
 * TraceView must exist before the first touch, and a dialog-taking init overload must run before
 * TraceView draws, since it supplies the bitmap.
 */
package com.norvomex.main.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

public class SlideView extends ImageView {

	public static TraceView vTrace;
	/**
	 * Decoded once when the class loads, so AppConst.getContext() must already return a context at
	 * that point.
	 */
	private static Bitmap bmCache = BitmapFactory.decodeResource(AppConst.getContext().getResources(), R.drawable.shouzhiguangxiao);
	private int down;
	private int up;
	public BaseApplication   mBaseApplication = BaseApplication.INSTANCE;
	private String startUrl = "";
	private int nEnterType = 0;
	private PopupWindow adPopupWindow;
	private AlertDialog popDialog;
	private int guideType;
	
	public void setStartUrl(String startUrl){
		this.startUrl = startUrl;
	}
	public void setEnterType(int nType){
		this.nEnterType = nType;
	}
	public SlideView(Context context) {
		super(context);
		init();
	}
	public SlideView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	public SlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init(){
		// Starts with the trace image invisible; it only shows while a press is in progress.
		TraceView.tracePaint.setAlpha(0);
	}

	private static Bitmap resizeImage(Bitmap bitmap, int w, int h) 
	{   
		int width = bitmap.getWidth();   
		int height = bitmap.getHeight();   
		Matrix matrix = new Matrix();   
		// Separate x and y factors, so aspect ratio is not kept: a 100x50 bitmap resized to
		// 200x200 scales by 2 and 4.
		float scaleWidht = ((float)w / width);   
		float scaleHeight = ((float)h / height);   
		matrix.postScale(scaleWidht, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);   
	}

	public void init(PopupWindow dialog, int width, int height,int nguideType) {
		this.adPopupWindow = dialog;
		TraceView.bm = resizeImage(SlideView.bmCache, (int)(width*Utils.px()), (int)(height*Utils.px()));
		this.guideType = nguideType;
	}
	public void init(AlertDialog dialog, int width, int height,int nguideType) {
		this.popDialog = dialog;
		TraceView.bm = resizeImage(SlideView.bmCache, (int)(width*Utils.px()), (int)(height*Utils.px()));
		this.guideType = nguideType;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Adding the view's left and top offsets converts touch coordinates into the parent's
		// coordinate space.
		TraceView.currentX = (int)event.getX() + this.getLeft();
		TraceView.currentY = (int)event.getY() + this.getTop();

		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				TraceView.tracePaint.setAlpha(255);

				down = TraceView.currentX;
				break;

			case MotionEvent.ACTION_UP:
				TraceView.tracePaint.setAlpha(0);
				up = TraceView.currentX;
				// Only a rightward drag counts: down at 100 and up at 400 gives 300, which
				// dismisses only if that exceeds Utils.densityX(); leftward drags give negative
				// values.
				if(up-down>Utils.densityX() ){
					Log.i("info",""+(up-down));
					if(this.adPopupWindow!=null){
						adPopupWindow.dismiss();
					}
					if(this.popDialog!=null){
						popDialog.dismiss();
					}
					if(guideType == 3){
						Norvomex.instance.resetXbltoMainViewOnGlThread();
					}

				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		vTrace.invalidate();
		// Consuming every event keeps move events arriving, so the trace follows the finger
		// between down and up.
		return true;
	}
}
