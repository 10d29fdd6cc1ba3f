package com.norvomex.main.util;

import android.util.Log;

/**
 * 日志输出及调试开关（开关由 BaseApplication.initEnvs 从加密环境文件读取，PopwinUtil 写回）
 */
public final class LogUtil {
	/** 测试环境开关：测试服务器、Bugly 调试等，正式版必须为 false */
	public static boolean DEBUG = false;
	/** 日志输出开关 */
	public static boolean LOG_DEBUG = false;
	/** H5 页面协议 */
	public static String H5_PROTOCOL = "https";
	/** 升级测试接口 */
	public static boolean UPGRADE_DEBUG = false;
	/** 休息间隔缩短（测试用） */
	public static boolean RESTINTERVAL_DEBUG = false;
	/** 微信测试开关 */
	public static boolean WECHAT_DEBUG = false;
	/** 调试用的小程序类型（0 正式版） */
	public static int WXMINI_DEBUG_VALUE = 0;

	private LogUtil() {
	}

	private static boolean enabled() {
		return DEBUG || LOG_DEBUG;
	}

	public static void d(String tag, String msg) {
		if (enabled()) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (enabled()) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (enabled()) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
