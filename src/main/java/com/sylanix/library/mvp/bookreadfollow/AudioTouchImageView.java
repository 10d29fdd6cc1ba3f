/*
 * Turns a press on this image into a press, hold and release gesture. A down event starts timing
 * and shows an attached AudioAnimView. An upward drag past that view's distance threshold switches
 * it into its cancel state. Lifting the finger hides the view and reports either a cancel or the
 * hold duration to the OnAudioTouchListener. Both collaborators are plugged in through setters and
 * dropped by release().
 */
package com.sylanix.library.mvp.bookreadfollow;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylanix.lib_common.utils.LogUtil;

public class AudioTouchImageView extends AppCompatImageView
{

	private AudioAnimView animView;
	private OnAudioTouchListener touchListener;
	private boolean intercept = true;
	private long touchDownTime;
	private float touchDownY;
	private boolean enabled=true;

	public AudioTouchImageView(Context context) {
		this(context,null);
	}

	public AudioTouchImageView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public AudioTouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}

	/**
	 * Presses are ignored until this is set to false, because intercept starts as true and
	 * ACTION_DOWN only begins a gesture when it is false.
	 */
	public void setIntercept(boolean intercept)
	{
		this.intercept = intercept;
	}

	/**
	 * Kept in its own field so onTouchEvent can fall back to the default ImageView handling while
	 * disabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.enabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = false;
		if(!enabled){
			return super.onTouchEvent(event);
		}else {
			LogUtil.debug("AudioTouchImageView onTouchEvent" + event.getAction());
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// A down is skipped while the listener reports busy. If the down returns
					// false, Android sends no further events of that gesture to this view, so MOVE
					// and UP only follow when an anim view or listener took the down.
					if (touchListener==null || !touchListener.isBusy())
					{
						if (!intercept)
						{
							// The start time and Y are saved for the duration reported on release
							// and for the drag distance measured in MOVE.
							touchDownTime = System.currentTimeMillis();
							touchDownY = event.getY();
							if (animView != null)
							{
								if (animView instanceof View)
								{
									((View) animView).setVisibility(VISIBLE);
								}
								animView.show();
								handled = true;
							}
							if (null != touchListener)
							{
								touchListener.onTouchDown();
								handled = true;
							}
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					float currentY = event.getY();
					if (animView != null)
					{
						// Y grows downward, so this is the upward drag. A down at 500 and a move
						// to 380 gives 120, which shows the cancel state if the threshold is 100;
						// dragging back below the threshold hides it again.
						if (touchDownY - currentY > animView.getShowCancelDistancePx())
						{
							animView.showCancel();
							handled = true;
						}
						else
						{
							animView.hideCancel();
							handled = true;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Measured from the last accepted down, so a press held from 1000 ms to 1800
					// ms reports 800 to the listener.
					long duration = System.currentTimeMillis() - touchDownTime;
					if (animView != null)
					{
						animView.hide();
						if (touchListener != null)
						{
							// The cancel state left by the last MOVE decides whether the gesture
							// is reported as a cancel or as a release.
							if (animView.isCancelling())
							{
								touchListener.onTouchCancel();
							}
							else
							{
								touchListener.onTouchRelease(duration);
							}
						}
						handled = true;
					}
					else if (touchListener != null)
					{
						touchListener.onTouchRelease(duration);
						handled = true;
					}
					break;
			}
		}
		return handled;
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Re-attached on every size change and left invisible until the next accepted down makes
		// it visible.
		if (animView != null)
		{
			animView.attachTo(this);
			if (animView instanceof View)
			{
				((View) animView).setVisibility(INVISIBLE);
			}
		}
	}

	public void setupAnimView(AudioAnimView animView)
	{
		this.animView = animView;
	}

	public void setOnAudioTouchListener(OnAudioTouchListener touchListener)
	{
		this.touchListener = touchListener;
	}

	/**
	 * Resets the anim view and drops both references, so later touches report nothing until new
	 * ones are set.
	 */
	public void release()
	{
		if (animView != null)
		{
			animView.reset();
			animView = null;
		}
		touchListener = null;
	}

	public interface OnAudioTouchListener
	{
		boolean isBusy();

		void onTouchDown();

		void onTouchRelease(long durationMs);

		void onTouchCancel();
	}

	public interface AudioAnimView
	{
		float getShowCancelDistancePx();

		void attachTo(View view);

		void show();

		void hide();

		void showCancel();

		void hideCancel();

		boolean isCancelling();

		// release res
		void reset();
	}
}
