package com.norvomex.main.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆形头像：图片居中裁剪后画成圆
 */
public class CircleImageDrawable extends Drawable {
	private final Bitmap mBitmap;
	private final Paint mPaint;
	private final BitmapShader mShader;
	private final int mWidth;
	private final int mHeight;

	/**
	 * @param width  期望宽度（px），<= 0 时用图片宽度
	 * @param height 期望高度（px），<= 0 时用图片高度
	 */
	public CircleImageDrawable(Bitmap src, int width, int height) {
		mBitmap = src;
		mWidth = width > 0 ? width : src.getWidth();
		mHeight = height > 0 ? height : src.getHeight();
		mShader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mPaint.setShader(mShader);
		setBounds(0, 0, mWidth, mHeight);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		float bw = mBitmap.getWidth();
		float bh = mBitmap.getHeight();
		if (bw <= 0 || bh <= 0 || bounds.width() <= 0 || bounds.height() <= 0) {
			return;
		}
		float scale = Math.max(bounds.width() / bw, bounds.height() / bh);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(bounds.left + (bounds.width() - bw * scale) / 2f,
				bounds.top + (bounds.height() - bh * scale) / 2f);
		mShader.setLocalMatrix(matrix);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float radius = Math.min(b.width(), b.height()) / 2f;
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, mPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
