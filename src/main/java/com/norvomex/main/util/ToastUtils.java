package com.norvomex.main.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norvomex.main.BaseApplication;

/**
 * Toast 工具：可在任意线程调用，统一切到主线程显示
 */
public final class ToastUtils {
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private ToastUtils() {
	}

	public static void show(String msg) {
		showToast(BaseApplication.INSTANCE, msg);
	}

	public static void showToast(final Context context, final String msg) {
		if (context == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			sMainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
