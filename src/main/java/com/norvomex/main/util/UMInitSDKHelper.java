package com.norvomex.main.util;

import android.content.Context;

/**
 * 友盟统计初始化。友盟 SDK 不在依赖中，这里只记录初始化状态（预初始化在 attachBaseContext，
 * 正式初始化在用户同意隐私政策后）。
 */
public final class UMInitSDKHelper {
	private static final String TAG = "UMInitSDKHelper";
	private static boolean sPreInited;
	private static boolean sInited;

	private UMInitSDKHelper() {
	}

	public static synchronized void preInit(Context context) {
		if (!sPreInited) {
			sPreInited = true;
			LogUtil.i(TAG, "preInit");
		}
	}

	public static synchronized void init(Context context) {
		if (!sPreInited) {
			preInit(context);
		}
		if (!sInited) {
			sInited = true;
			LogUtil.i(TAG, "init");
		}
	}
}
