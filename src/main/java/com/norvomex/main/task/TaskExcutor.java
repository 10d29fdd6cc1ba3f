package com.norvomex.main.task;

import android.os.Handler;
import android.os.Looper;

public final class TaskExcutor {

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private TaskExcutor() {
	}

	/** 延迟 delayMillis 毫秒后在主线程执行 */
	public static void executeOnUiThread(Runnable runnable, long delayMillis) {
		sMainHandler.postDelayed(runnable, delayMillis);
	}
}
