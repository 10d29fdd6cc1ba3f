package com.sylanix.lib_common.utils;

import android.util.Log;

import com.sylanix.lib_common.DebugConfig;

/**
 * desc: SDK日志，debug级别只在调试模式下输出
 */
public class LogUtil {
    private static final String TAG = "ABCLibrary";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        if (DebugConfig.isDebug()) {
            Log.d(TAG, msg);
        }
    }
}
