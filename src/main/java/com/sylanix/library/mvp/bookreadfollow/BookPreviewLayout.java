/*
 * A LinearLayout that sizes itself from the screen width rather than from its parent's
 * constraints. Its height is the screen width scaled by 640/750 and its width is that height times
 * 1.383. Padding equals 2.5% of the screen height on each side.
 */
package com.sylanix.library.mvp.bookreadfollow;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sylanix.lib_common.utils.screen.ScreenUtil;

public class BookPreviewLayout extends LinearLayout
{
	private int padding = 80;
	private int designWidth = 750;
	private float aspectRatio = 1.383f;
	private int screenWidth;
	
	public BookPreviewLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		screenWidth = ScreenUtil.getScreenWidth(context);
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The padding derives from the screen height, not from the new size. For example, a 1920
		// px tall screen gives 48 px on every side.
		int padding = (int)(ScreenUtil.getScreenHeight(getContext()) * (0.025f));
		setPadding(padding,padding,padding,padding);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		//按640的设计稿
		int pixelPer640px = screenWidth * 640 / designWidth;
		int w = MeasureSpec.makeMeasureSpec((int)(pixelPer640px * aspectRatio), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(pixelPer640px, MeasureSpec.EXACTLY);
        setMeasuredDimension(w, h);
		super.onMeasure(w, h);
	}
}
