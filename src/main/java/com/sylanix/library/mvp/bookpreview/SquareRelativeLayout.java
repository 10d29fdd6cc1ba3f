/*
 * A RelativeLayout that measures its width from the height its parent allows, so children are laid
 * out in a square area.
 */
package com.sylanix.library.mvp.bookpreview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
	public SquareRelativeLayout(Context context) {
		super(context);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	// Measures with the height spec for both dimensions so the layout stays square.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is ignored, so an exact 300px height spec gives 300 by 300 however wide
		// the parent allows.
		super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}
}
