package com.sylanix.lib_common.util.density;

import android.content.Context;

/**
 * desc: dp与px换算
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
