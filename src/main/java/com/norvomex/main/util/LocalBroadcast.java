package com.norvomex.main.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvomex.main.BaseApplication;

/**
 * 应用内广播（LocalBroadcastManager 封装）：可在任意线程发送，接收者在主线程回调
 */
public class LocalBroadcast {
	private static volatile LocalBroadcast instance;
	private final LocalBroadcastManager mManager;

	private LocalBroadcast() {
		mManager = LocalBroadcastManager.getInstance(BaseApplication.INSTANCE);
	}

	public static LocalBroadcast getLocalBroadcast() {
		if (instance == null) {
			synchronized (LocalBroadcast.class) {
				if (instance == null) {
					instance = new LocalBroadcast();
				}
			}
		}
		return instance;
	}

	public void sendBroadcast(Intent intent) {
		mManager.sendBroadcast(intent);
	}

	/** 一个接收者注册多个 action */
	public void registerReceivers(String[] actions, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		mManager.registerReceiver(receiver, filter);
	}

	public void registerReceiver(String action, BroadcastReceiver receiver) {
		mManager.registerReceiver(receiver, new IntentFilter(action));
	}

	/** 未注册过的接收者也可以调用 */
	public void unregisterReceiver(BroadcastReceiver receiver) {
		mManager.unregisterReceiver(receiver);
	}
}
