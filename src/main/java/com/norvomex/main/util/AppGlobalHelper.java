package com.norvomex.main.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 全局 Activity 生命周期跟踪：记录前台 Activity 数和栈顶 Activity
 */
public final class AppGlobalHelper {
	private static final String TAG = "AppGlobalHelper";
	private static int sStartedCount;
	private static String sTopActivityName;

	private AppGlobalHelper() {
	}

	public static void registerActivityLifecycleCallbacks(Application application) {
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				if (sStartedCount++ == 0) {
					LogUtil.i(TAG, "app to foreground");
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {
				sTopActivityName = activity.getClass().getName();
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
				if (sStartedCount > 0 && --sStartedCount == 0) {
					LogUtil.i(TAG, "app to background, last=" + sTopActivityName);
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
