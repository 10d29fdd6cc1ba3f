// Stand-in for AVLoadingIndicatorView (com.wang.avi:library, not served by any registry): only the members this app
// calls. The app only shows/hides it, so this view draws no animated indicator.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
