/*
 * Receives the push-alarm broadcast and reads its interval_state extra. It then tries, in order,
 * to show the cached message, to fetch fresh message data, and to schedule the next alarm, so each
 * firing keeps the alarm chain going.
 */
package com.norvomex.main.consistent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * @ClassName: AlarmMsgReceiver
 * @Description: 收到一个闹钟，会尝试
 *               1.弹出一个准备好的消息
 *               2.查询消息信息
 *               3.设置下一个闹钟
 * 
 */
public class AlarmMsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stays 0 when the intent has no extras, which is not TryPopState, so tryGetPushInfoByNet
		// fetches whenever there is network.
		int checkInterval = 0;
		if (intent.getExtras()!=null) {
			checkInterval = intent.getExtras().getInt("interval_state", 0);
		}
		Log.e("xiaobanlongalarm ", "AlarmMsgReceiver xiaobanlongalarm checkInterval:  " + checkInterval);
		AlarmPushUtil.getInstance().tryPopNotification(context);
		AlarmPushUtil.getInstance().tryGetPushInfoByNet(context, checkInterval);
		AlarmPushUtil.getInstance().tryStartPushMsgAlarm(context);
	}
	
}
