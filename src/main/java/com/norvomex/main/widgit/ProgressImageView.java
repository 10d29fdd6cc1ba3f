/*
 * An ImageView that spins its drawable: while attached, a Handler-posted task advances the angle
 * every mSleep milliseconds and invalidates, and onDraw rotates the canvas about the view centre
 * by that angle. Detaching clears the flag and removes pending callbacks, which ends the loop.
 */
package com.norvomex.main.widgit;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgressImageView extends ImageView {
	private int mAngle = 10;
	private boolean mIsRunning = false;
	private int mRotate = 3;
	private int mSleep = 10;
	private Handler mHandler;
	private Runnable mAnimationTask = new Runnable() {
		private float mPassedTime = 0;

		@Override
		public void run() {
			if (mIsRunning) {
				// Each tick adds mRotate degrees; at 3 per 10 ms tick, mPassedTime 363 gives angle
				// 3.
				mPassedTime += mRotate;
				mAngle = (int) (mPassedTime % 360);
				invalidate();
				mHandler.postDelayed(this, mSleep);
			}
		}
	};

	public ProgressImageView(Context context) {
		super(context);
		mHandler = new Handler();
		mAnimationTask.run();
	}

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHandler = new Handler();
		mAnimationTask.run();
	}

	public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mHandler = new Handler();
		mAnimationTask.run();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag must be set before run(), because run only reposts itself while it is true.
		mIsRunning = true;
		mAnimationTask.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mIsRunning = false;
		// Removing the callback stops an already queued tick from firing after detach.
		mHandler.removeCallbacks(mAnimationTask);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int rawWidth = this.getDrawable().getIntrinsicWidth();
		int rawHeight = this.getDrawable().getIntrinsicHeight();
		double rad = Math.toRadians(mAngle);
		// bounding box of the drawable rotated by the current angle
		int width = (int) (Math.abs(rawWidth * Math.cos(rad))
				+ Math.abs(rawHeight * Math.sin(rad)));
		// For example, a 100x50 drawable at 90 degrees measures 50x100.
		int height = (int) (Math.abs(rawWidth * Math.sin(rad))
				+ Math.abs(rawHeight * Math.cos(rad)));
		setMeasuredDimension(width, height);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save/restore keeps the rotation from affecting later drawing on this canvas.
		canvas.save();
		canvas.rotate(mAngle, this.getWidth() / 2, this.getHeight() / 2);
		this.getDrawable().draw(canvas);
		canvas.restore();
	}
}
