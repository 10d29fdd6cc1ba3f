/*
 * Caps how tall or wide this scroll view measures, using a maximum size and an axis read from
 * layout attributes. An orientation of 0 limits height and any other value limits width. The cap
 * only changes the measure spec handed to the normal scroll view measurement.
 */
package com.sylanix.library.mvp.bookreadfollow.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.sylanix.library.R;

public class MaxHeightScrollView extends ScrollView {

    /**
     * Maximum size in pixels from the maxSize attribute; 0 when absent, which turns the cap off.
     */
    private float maxSize;
    private int orientation;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The array is recycled right after the two reads because styled-attribute arrays are
        // pooled.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        maxSize = ta.getDimension(R.styleable.MaxHeightScrollView_mhs_maxSize, 0);
        orientation = ta.getInt(R.styleable.MaxHeightScrollView_mhs_orientation, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (orientation == 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // An EXACTLY spec is left alone so explicit sizes still win over the cap.
            if (maxSize > 0 && mode != MeasureSpec.EXACTLY) {
                // The cap applies only when it is below the offered size and above the minimum
                // height. For example, AT_MOST 1200 with maxSize 600.5 becomes AT_MOST 600. A spec
                // size of 0, which unspecified specs can carry, never passes the first test, so it
                // is left as is.
                if (maxSize < height && maxSize > getMinimumHeight()) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) maxSize, MeasureSpec.AT_MOST);
                }
            }
        } else {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            if (maxSize > 0 && mode != MeasureSpec.EXACTLY) {
                if (maxSize < width && maxSize > getMinimumWidth()) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) maxSize, MeasureSpec.AT_MOST);
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
