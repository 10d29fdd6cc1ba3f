/*
 * A plain View that can be scaled evenly on both axes by one factor, through a private setter that
 * also requests a redraw.
 */
package com.sylanix.library.mvp.bookreadfollow.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ScaleView extends View {

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    private void setScale(float scale) {
        // The same factor on X and Y keeps the view's proportions, so 0.5 halves both width and
        // height.
        setScaleX(scale);
        setScaleY(scale);
        invalidate();
    }
}
