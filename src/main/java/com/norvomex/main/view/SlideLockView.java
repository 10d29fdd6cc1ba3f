package com.norvomex.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 视频锁屏后的"向右滑动解锁"条：拖动圆形滑块到最右端即解锁（OnUnLockListener.setUnLocked(true)），
 * 中途松手滑块弹回（setUnLocked(false)）。showLock() 显示后 5 秒无操作自动隐藏。
 */
public class SlideLockView extends View {
	private static final long AUTO_HIDE_DELAY = 5000;
	private static final String TIPS = "向右滑动解锁";

	public interface OnUnLockListener {
		void setUnLocked(boolean isUnlock);
	}

	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private OnUnLockListener mListener;
	private ValueAnimator mBackAnimator;
	private float mThumbOffset = 0;// 滑块移动距离
	private float mDownX;
	private float mDownOffset;
	private boolean mDragging = false;

	private final Runnable mAutoHide = new Runnable() {
		public void run() {
			if (!mDragging) {
				hideLock();
			}
		}
	};

	public SlideLockView(Context context) {
		this(context, null);
	}

	public SlideLockView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideLockView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mTrackPaint.setColor(0x99000000);
		mThumbPaint.setColor(Color.WHITE);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mIconPaint.setColor(0xFF333333);
		mIconPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnUnLockListener(OnUnLockListener listener) {
		mListener = listener;
	}

	public void showLock() {
		reset();
		setVisibility(VISIBLE);
		scheduleAutoHide();
	}

	public void hideLock() {
		removeCallbacks(mAutoHide);
		setVisibility(GONE);
	}

	public boolean isVisible() {
		return getVisibility() == VISIBLE;
	}

	/** 滑块回到起点 */
	public void reset() {
		if (mBackAnimator != null) {
			mBackAnimator.cancel();
			mBackAnimator = null;
		}
		mDragging = false;
		mThumbOffset = 0;
		invalidate();
	}

	private void scheduleAutoHide() {
		removeCallbacks(mAutoHide);
		postDelayed(mAutoHide, AUTO_HIDE_DELAY);
	}

	private float maxOffset() {
		return Math.max(0, getWidth() - getHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (280 * density), widthMeasureSpec),
				resolveSize((int) (56 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, r, r, mTrackPaint);

		// 提示文字，滑块越靠右越淡
		float max = maxOffset();
		mTextPaint.setTextSize(h * 0.36f);
		mTextPaint.setAlpha(max > 0 ? (int) (255 * (1 - mThumbOffset / max)) : 255);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		canvas.drawText(TIPS, h + (w - h) / 2, r - (fm.ascent + fm.descent) / 2, mTextPaint);

		// 滑块和锁图标
		float cx = r + mThumbOffset;
		float pad = h * 0.08f;
		canvas.drawCircle(cx, r, r - pad, mThumbPaint);
		float s = h * 0.14f;
		mIconPaint.setStyle(Paint.Style.FILL);
		mRect.set(cx - s, r - s * 0.2f, cx + s, r + s * 1.2f);
		canvas.drawRoundRect(mRect, s * 0.25f, s * 0.25f, mIconPaint);
		mIconPaint.setStyle(Paint.Style.STROKE);
		mIconPaint.setStrokeWidth(s * 0.3f);
		mRect.set(cx - s * 0.65f, r - s * 1.2f, cx + s * 0.65f, r + s * 0.2f);
		canvas.drawArc(mRect, 180, 180, false, mIconPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float r = getHeight() / 2f;
			if (Math.abs(x - (r + mThumbOffset)) > r || (mBackAnimator != null && mBackAnimator.isRunning())) {
				return false;
			}
			mDragging = true;
			mDownX = x;
			mDownOffset = mThumbOffset;
			removeCallbacks(mAutoHide);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				mThumbOffset = Math.max(0, Math.min(maxOffset(), mDownOffset + x - mDownX));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mDragging) {
				return true;
			}
			mDragging = false;
			if (maxOffset() > 0 && mThumbOffset >= maxOffset() * 0.9f) {
				mThumbOffset = maxOffset();
				invalidate();
				if (mListener != null) {
					mListener.setUnLocked(true);
				}
			} else {
				mBackAnimator = ValueAnimator.ofFloat(mThumbOffset, 0);
				mBackAnimator.setDuration(200);
				mBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator animation) {
						mThumbOffset = (Float) animation.getAnimatedValue();
						invalidate();
					}
				});
				mBackAnimator.start();
				if (mListener != null) {
					mListener.setUnLocked(false);
				}
				scheduleAutoHide();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mAutoHide);
		if (mBackAnimator != null) {
			mBackAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}
}
