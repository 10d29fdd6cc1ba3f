/*
 * Moves an ImageView along a path of points by chaining one TranslateAnimation per segment.
 * setData must run first to supply the view, the points and the end size. play adds the view if
 * needed, and fly animates segment index to index + 1, posting the next fly after one segment's
 * duration. The last segment's end listener calls the onAnimEnd callback instead. dispose sets
 * hasDispose so a pending step does nothing.
 */
package com.norvomex.main.common.animation;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvomex.main.AppConst;

public class RouteAnimation extends RelativeLayout {

	private ImageView animObj;
	private TranslateAnimation translateAnim;
	private Handler.Callback onAnimEnd; // 动画结束监听器
	private PointF[] routePoints; // 路径坐标
	private int fameDuration = 500; // 关键帧时长
	private int index = 0; // 运动关键值 从 某关键点到关键点 ....
	private boolean hasDispose = false;
	private int rW;
	private int rH;

	public RouteAnimation(Context context) {
		super(context);
	}

	/**
	 * Both partial invalidate forms redraw the whole layout instead of the given area.
	 */
	@Override
	public void invalidate(Rect dirty) {
		super.invalidate();
	}

	@Override
	public void invalidate(int l, int t, int r, int b) {
		super.invalidate();
	}

	/**
	 * 设置动画参数
	 *
	 * @param child
	 *            效果对象
	 * @param routePoints
	 *            路径坐标
	 * @param totalTime
	 *            总时长 milliseconds
	 * @param rW
	 *            终点宽
	 * @param rH
	 *            终点高
	 */
	public void setData(ImageView child, PointF[] routePoints, int totalTime, int rW, int rH) {
		animObj = child;
		this.routePoints = routePoints;
		// Each segment gets an equal share, so 3 points and 1000 ms give 500 ms each; fewer than 2
		// points divides by zero.
		fameDuration = totalTime / (routePoints.length - 1);
		this.rW = rW;
		this.rH = rH;

	}

	/**
	 * 获取移动结束时的相对坐标区域
	 *
	 */
	public Rect getRelativeEndPoint() {
		int myX = (int) routePoints[routePoints.length - 1].x;
		int myY = (int) routePoints[routePoints.length - 1].y;
		return AnimUtil.createRect(myX, myY, rW, rH);
	}

	public void setAnimEndListener(Handler.Callback onAnimEndParam) {
		onAnimEnd = onAnimEndParam;
	}

	/**
	 * 开始动画
	 *
	 * @param routePointsParam
	 *            路径坐标
	 * @param totalTime
	 *            总时长 milliseconds
	 */
	public void playByRoute(PointF[] routePointsParam, int totalTime) {
		// Restarts from the first segment; rW, rH and the view from setData are kept.
		index = 0;
		this.routePoints = routePointsParam;
		fameDuration = totalTime / (routePoints.length - 1);
		play();
	}

	/**
	 * 开始动画
	 */
	public void play() {
		if (animObj.getParent() == null) {
			// The end size from setData is scaled by the app density factors for the child's
			// layout size.
			addView(animObj, (int) (rW * AppConst.X_DENSITY), (int) (rH * AppConst.Y_DENSITY));
		}
		fly();
	}

	/**
	 * 彻底释放该动画，释放资源
	 */
	public void dispose() {
		hasDispose = true;
		onAnimEnd = null;
		if (translateAnim != null) {
			translateAnim.cancel();
			translateAnim = null;
		}
		removeAllViews();
		try {
			// Only a MovieClip child can be disposed; any other ImageView makes the cast throw,
			// which is caught and printed.
			if (animObj != null) {
				((MovieClip) animObj).dispose();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		animObj = null;
	}

	private void fly() {
		Rect startRect = AnimUtil.genRealRect((int) routePoints[index].x, (int) routePoints[index].y, 0, 0);
		Rect destRect = AnimUtil.genRealRect((int) routePoints[index + 1].x, (int) routePoints[index + 1].y, 0, 0);
		translateAnim = new TranslateAnimation(startRect.left, destRect.left, startRect.top, destRect.top);
		translateAnim.setFillAfter(true);
		translateAnim.setDuration(fameDuration);
		animObj.setAnimation(translateAnim);
		// With 3 points, index 0 posts the second step, and index 1, equal to length - 2, is the
		// last segment and gets the end listener.
		if (index == routePoints.length - 2) {
			translateAnim.setAnimationListener(new RouteAnimListener());
		} else {
			index++;
			postDelayed(new AnimRunnable(), fameDuration);
		}
		translateAnim.startNow();
	}

	private class AnimRunnable implements Runnable {
		@Override
		public void run() {
			if (!hasDispose) {
				fly();
			}
		}
	}

	private class RouteAnimListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (onAnimEnd != null) {
				// The callback receives null rather than a Message.
				onAnimEnd.handleMessage(null);
			}
		}
	}
}
