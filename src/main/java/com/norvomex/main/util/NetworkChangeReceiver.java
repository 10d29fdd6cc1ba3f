package com.norvomex.main.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络切换监听（动态注册 CONNECTIVITY_ACTION），按当前网络类型回调
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
	private OnNetworkChangeListener mListener;

	public interface OnNetworkChangeListener {
		void onWifi();

		void onMobile();

		void onNoConnection();
	}

	public void setListener(OnNetworkChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		OnNetworkChangeListener listener = mListener;
		if (listener == null) {
			return;
		}
		switch (CheckNet.checkNet(context)) {
		case 2:
			listener.onWifi();
			break;
		case 1:
			listener.onMobile();
			break;
		default:
			listener.onNoConnection();
			break;
		}
	}
}
