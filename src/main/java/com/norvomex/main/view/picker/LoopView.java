package com.norvomex.main.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚轮选择控件（日期选择框用）。
 * 选中项 = positon + totalScrollY / 行高；惯性滑动 LoopTimerTask，点击上下的项用 MyTimerTask 滚过去，
 * 停止后 smoothScroll 对齐到最近的一项，再通过 MessageHandler(3000) 回调 LoopListener.onItemSelect。
 */
public class LoopView extends View {
	// 以下字段由 LoopTimerTask / MyTimerTask / MessageHandler 直接访问
	Handler handler;
	int totalScrollY = 0;
	boolean isLoop = true;
	int positon = 0;// 滚动起点（totalScrollY 为 0 时选中的项）
	float lineSpacingMultiplier = 2.0F;
	int maxTextHeight;
	List<String> arrayList = new ArrayList<String>();

	private static final int ITEMS_VISIBLE = 7;
	private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestureDetector;
	private final int touchSlop;
	private LoopListener loopListener;
	private Timer mTimer;
	private int maxTextWidth;
	private float lastY;
	private float downY;

	public LoopView(Context context) {
		this(context, null);
	}

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new MessageHandler(this);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				cancelTimer();
				mTimer = new Timer();
				mTimer.schedule(new LoopTimerTask(LoopView.this, velocityY, mTimer), 0L, 10L);
				return true;
			}
		});
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paintOuter.setColor(0xFFAFAFAF);
		paintOuter.setTextAlign(Paint.Align.CENTER);
		paintCenter.setColor(0xFF313131);
		paintCenter.setTextAlign(Paint.Align.CENTER);
		paintLine.setColor(0xFFC5C5C5);
		setTextSize(18);
	}

	static int getSelectItem(LoopView loopView) {
		return loopView.getSelectItem();
	}

	static void smoothScroll(LoopView loopView) {
		loopView.smoothScroll();
	}

	/** 文字大小(sp) */
	private void setTextSize(float sp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
		paintOuter.setTextSize(px);
		paintCenter.setTextSize(px);
		measureText();
	}

	void setArrayList(List<String> list) {
		cancelTimer();
		arrayList = list;
		measureText();
		requestLayout();
		invalidate();
	}

	void setNotLoop() {
		isLoop = false;
	}

	void setListener(LoopListener listener) {
		loopListener = listener;
	}

	/** 选中第 position 项（无动画） */
	void setCurrentItem(int position) {
		cancelTimer();
		positon = arrayList.isEmpty() ? 0 : Math.max(0, Math.min(arrayList.size() - 1, position));
		totalScrollY = 0;
		invalidate();
	}

	int getCurrentItem() {
		return getSelectItem();
	}

	void onItemSelected() {
		if (loopListener != null) {
			loopListener.onItemSelect(getSelectItem());
		}
	}

	private float itemHeight() {
		return lineSpacingMultiplier * maxTextHeight;
	}

	private int getSelectItem() {
		int size = arrayList.size();
		if (size == 0) {
			return 0;
		}
		int index = positon + Math.round(totalScrollY / itemHeight());
		if (isLoop) {
			return ((index % size) + size) % size;
		}
		return Math.max(0, Math.min(size - 1, index));
	}

	/** 对齐到最近的一项，对齐后发 3000 */
	private void smoothScroll() {
		float itemHeight = itemHeight();
		float offset = totalScrollY % itemHeight;
		if (Math.abs(offset) < 1) {
			handler.sendEmptyMessage(3000);
			return;
		}
		float move;
		if (Math.abs(offset) > itemHeight / 2) {
			move = offset > 0 ? itemHeight - offset : -itemHeight - offset;
		} else {
			move = -offset;
		}
		final int distance = Math.round(move);
		cancelTimer();
		final Timer timer = new Timer();
		mTimer = timer;
		timer.schedule(new TimerTask() {
			int left = distance;

			@Override
			public void run() {
				if (left == 0) {
					timer.cancel();
					handler.sendEmptyMessage(3000);
					return;
				}
				int step = (int) (left * 0.2F);
				if (step == 0) {
					step = left > 0 ? 1 : -1;
				}
				totalScrollY += step;
				left -= step;
				handler.sendEmptyMessage(1000);
			}
		}, 0L, 10L);
	}

	private void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void measureText() {
		Rect rect = new Rect();
		maxTextWidth = 0;
		for (String s : arrayList) {
			paintCenter.getTextBounds(s, 0, s.length(), rect);
			maxTextWidth = Math.max(maxTextWidth, rect.width());
		}
		paintCenter.getTextBounds("\u661f\u671f", 0, 2, rect);// 用汉字高度作为行高基准
		maxTextHeight = rect.height();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (itemHeight() * ITEMS_VISIBLE);
		int width = maxTextWidth + getPaddingLeft() + getPaddingRight() + maxTextHeight * 2;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float itemHeight = itemHeight();
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintLine);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintLine);
		int size = arrayList.size();
		if (size == 0 || itemHeight <= 0) {
			return;
		}
		int change = (int) (totalScrollY / itemHeight);
		float offset = totalScrollY - change * itemHeight;
		int centerIndex = positon + change;
		int half = ITEMS_VISIBLE / 2 + 1;
		float centerX = getWidth() / 2f;
		for (int i = -half; i <= half; i++) {
			int index = centerIndex + i;
			if (isLoop) {
				index = ((index % size) + size) % size;
			} else if (index < 0 || index >= size) {
				continue;
			}
			float y = centerY + i * itemHeight - offset;
			float dist = Math.abs(y - centerY);
			Paint paint;
			if (dist < itemHeight / 2) {
				paint = paintCenter;
			} else {
				paint = paintOuter;
				paint.setAlpha((int) (255 * Math.max(0.2F, 1 - dist / (centerY + itemHeight))));
			}
			Paint.FontMetrics fm = paint.getFontMetrics();
			canvas.drawText(arrayList.get(index), centerX, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (arrayList.isEmpty()) {
			return false;
		}
		boolean fling = gestureDetector.onTouchEvent(event);
		float itemHeight = itemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			cancelTimer();
			lastY = event.getRawY();
			downY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			totalScrollY += (int) (lastY - event.getRawY());
			lastY = event.getRawY();
			if (!isLoop) {
				int min = (int) (-positon * itemHeight);
				int max = (int) ((arrayList.size() - 1 - positon) * itemHeight);
				totalScrollY = Math.max(min, Math.min(max, totalScrollY));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (fling) {
				break;
			}
			if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) < touchSlop
					&& Math.abs(totalScrollY % itemHeight) < 1) {
				// 点击上下的项：滚动到该项
				int clicked = (int) Math.floor((event.getY() - getHeight() / 2f + itemHeight / 2) / itemHeight);
				int target = getSelectItem() + clicked;
				if (!isLoop) {
					target = Math.max(0, Math.min(arrayList.size() - 1, target));
				}
				cancelTimer();
				mTimer = new Timer();
				mTimer.schedule(new MyTimerTask(this, target, mTimer), 0L, 10L);
			} else {
				smoothScroll();
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelTimer();
		super.onDetachedFromWindow();
	}
}
