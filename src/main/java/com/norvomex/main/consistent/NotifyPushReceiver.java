/*
 * Receives the local-notification alarm. When NotifyPushUtil reports a stored message, it shows it
 * and schedules the next alarm using getDuday; otherwise it sets no further alarm.
 */
package com.norvomex.main.consistent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 闹钟接收
 * 
 */
public class NotifyPushReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("NotifyPushUtil", "NotifyPushReceiver onReceive--->isHavemsg:"+NotifyPushUtil.isHavemsg(context));
		if(NotifyPushUtil.isHavemsg(context)){
			NotifyPushUtil.popNotification(context);
			NotifyPushUtil.tryStartPushNotifyAlarm(context, NotifyPushUtil.getDuday(context));
		}
	}

}
