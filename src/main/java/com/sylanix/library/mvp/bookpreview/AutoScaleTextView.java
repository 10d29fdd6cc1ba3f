/*
 * Text view that shrinks its font to fit its text whenever the text or the width changes. It steps
 * down one pixel at a time until the unwrapped text width fits within maxLines times the padded
 * width, and never goes below 20px. A copy of the view's Paint does the measuring.
 */
package com.sylanix.library.mvp.bookpreview;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AutoScaleTextView extends AppCompatTextView {
	private static float minTextSize = 20f;
	private static float defaultTextSize = 48f;

	private Paint paint;

	private float minSize;
	private float textSize;

	private int maxLines;

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.set(getPaint());
		this.textSize = getTextSize();
		// A starting size at or below the 20px floor would leave nothing to shrink, so the 48px
		// default is used instead; e.g. a 14px layout size starts fitting at 48px.
		if (this.textSize <= minTextSize) {
			this.textSize = defaultTextSize;
		}
		this.minSize = minTextSize;

		// A non-positive line limit is treated as one line.
		this.maxLines = getMaxLines() > 0 ? getMaxLines() : 1;
	}

	// Shrinks the text size until the text fits into maxLines lines of the available width.
	private void fitText(String text, int textWidth) {
		if (textWidth > 0) {
			int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();

			// Wrapping is approximated as one long strip; e.g. 2 lines of 300px give a 600px
			// budget for the measured text.
			int trySize = maxLines * availableWidth;

			float tempTextSize = textSize;
			paint.setTextSize(tempTextSize);
			while (tempTextSize > minSize && paint.measureText(text) > trySize) {
				tempTextSize--;
				if (tempTextSize <= minSize) {
					tempTextSize = minSize;
					break;
				}
				paint.setTextSize(tempTextSize);
			}
			// Set in pixels because the sizes come from getTextSize, which reports pixels.
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempTextSize);
		}
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		super.onTextChanged(text, start, before, after);
		// getWidth is 0 before layout, so nothing is fitted until onSizeChanged supplies the real
		// width.
		fitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
		if (width != oldwidth) {
			fitText(getText().toString(), width);
		}
	}

}
