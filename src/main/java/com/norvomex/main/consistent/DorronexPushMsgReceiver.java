package com.norvomex.main.consistent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norvomex.main.SplashActivity;
import com.norvomex.main.util.Utils;

/**
 * 点击本地推送通知后的跳板界面（无界面）：
 * 上报打开统计并按消息参数打开小伴龙（Utils.handleNotifyOpen），没有缓存的消息时直接打开小伴龙
 */
public class DorronexPushMsgReceiver extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String jsData = Utils.getLastPushJsData(this);
		if (!TextUtils.isEmpty(jsData) && !jsData.equals("null")) {
			try {
				AlarmPushUtil.getInstance().handleNotificationClicked(this);
				finish();
				return;
			} catch (Exception e) {
				Log.e("xiaobanlongalarm ", "xiaobanlongalarm handleNotificationClicked error");
			}
		}
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch == null) {
			launch = new Intent(this, SplashActivity.class);
		}
		//程序已在运行时切回原任务，不重复启动
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivity(launch);
		finish();
	}
}
