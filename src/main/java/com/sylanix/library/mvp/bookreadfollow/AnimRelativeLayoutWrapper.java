/*
 * Lets an ObjectAnimator drive a "height" property through setHeight, so the layout's height can
 * be animated. RecAudioStatusView uses it to grow and shrink its circle container.
 */
package com.sylanix.library.mvp.bookreadfollow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AnimRelativeLayoutWrapper extends RelativeLayout
{
    public AnimRelativeLayoutWrapper(Context context)
    {
        super(context);
    }

    public AnimRelativeLayoutWrapper(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AnimRelativeLayoutWrapper(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Writes into the current layout params and asks for a new layout. The view must already have
     * layout params, which in practice means it has been added to a parent.
     */
    public void setHeight(int height)
    {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        requestLayout();
    }
}
