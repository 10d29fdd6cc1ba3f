/*
 * Reacts to connectivity broadcasts. When an active, available network appears, it fetches message
 * data at once (state 0, so today's cache does not block the fetch) and restarts the push alarm.
 */
package com.norvomex.main.consistent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * @ClassName: NetStateChangeReceiver
 * @Description: 检测网络连接后要处理的事情
 *               1.马上获取待推消息
 *               2.把该任务重起一次
 *
 */
public class NetStateChangeReceiver extends BroadcastReceiver {
	/**
	 * The flag is per receiver instance and is never cleared, so it only stops repeat handling
	 * within the same receiver object.
	 */
	private boolean isGettingNet = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = manager.getActiveNetworkInfo();
		if (!isGettingNet && activeInfo != null && activeInfo.isAvailable()) {
			isGettingNet = true;
			AlarmPushUtil.getInstance().tryGetPushInfoByNet(context,0);
			AlarmPushUtil.getInstance().tryStartPushMsgAlarm(context);
			Log.e("NetStateChangeReceiver", "NetStateChangeReceiver for xiaobanlongalarm 1 ");
		}else {
			Log.e("NetStateChangeReceiver ", "NetStateChangeReceiver no net ");
		}

	}

}
