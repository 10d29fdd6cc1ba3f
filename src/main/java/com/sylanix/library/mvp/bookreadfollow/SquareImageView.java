/*
 * An image view whose two sides are measured from the same constraint, so it tends to come out
 * square. The styleable basis attribute picks which side drives it, width by default.
 */
package com.sylanix.library.mvp.bookreadfollow;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.sylanix.library.R;

public class SquareImageView extends AppCompatImageView {

    private static int BASIS_WIDTH = 0;
    private static int BASIS_HEIGHT = 1;
    private int basis;

    public SquareImageView(Context context) {
        this(context,null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView);
        // If the attribute is missing, basis falls back to width.
        basis = typedArray.getInt(R.styleable.SquareImageView_basis,BASIS_WIDTH);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Copies one measure spec over the other. Any basis value other than 1 makes the width
        // drive the height.
        if (basis != BASIS_HEIGHT) {
            heightMeasureSpec = widthMeasureSpec;
        }else {
            widthMeasureSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }
}
