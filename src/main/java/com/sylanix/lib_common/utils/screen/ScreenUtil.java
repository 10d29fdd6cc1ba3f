package com.sylanix.lib_common.utils.screen;

import android.content.Context;

/**
 * desc: 屏幕尺寸(px)
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
