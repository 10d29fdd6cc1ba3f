/*
 * Shows the red-dot notification through NotifyPushUtil on every broadcast, with no checks of its
 * own.
 */
package com.norvomex.main.consistent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RedpotPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("NotifyPushUtil", "RedpotPushReceiver onReceive--->");
		NotifyPushUtil.showRedpotNotification(context);
	}

}
