/*
 * Starts the local-push request when its broadcast arrives, passing the application context rather
 * than the receiver's context.
 */
package com.norvomex.main.consistent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotifyRequestStartReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("NotifyPushUtil", "NotifyRequestStartReceiver onReceive--->");
		NotifyPushUtil.sendLocpushRequest(context.getApplicationContext());
	}
}
