package com.sylanix.lib_common;

/**
 * desc: 全局调试开关，开启后输出调试日志
 */
public class DebugConfig {
    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }
}
