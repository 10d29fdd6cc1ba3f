package com.sylanix.lib_common.core.context;

import android.app.Application;
import android.content.Context;

/**
 * desc: 全局Context，供不便传入Context的工具类使用
 */
public class ContextHolder {
    private static Context context;

    public static void init(Application app) {
        context = app.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
