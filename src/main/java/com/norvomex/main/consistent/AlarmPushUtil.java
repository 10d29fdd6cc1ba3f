/*
 * Drives a self-rescheduling local push cycle around one cached AlarmMsgVo, held in the
 * singleton's msgVo and backed by the JSON stored through Utils. Each alarm or network event shows
 * the message if its time window and device state allow, fetches message data over the network
 * when needed, and sets the next alarm. The alarm interval and the state stored in the intent
 * depend on whether a pop is pending and whether today's data was already fetched. OnGetPushInfoOK
 * parses each reply, stores it with today's day number, pops if due and reschedules. A click on
 * the notification reports the shown message id back to the server.
 */
package com.norvomex.main.consistent;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.util.Log;

import com.norvomex.main.AppConst;
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.net.NetHandler;
import com.norvomex.main.net.NetPost;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

import java.util.Calendar;
import java.util.HashMap;

/**
 * @ClassName: AlarmPushUtil
 * @Description: 用闹钟处理
 * 
 *               1.闹钟弹消息
 *               2.查询消息信息
 *               3.设置下一个闹钟
 *
 */
public class AlarmPushUtil {
	public static String MsgComeAction = "com.norvomex.main.PUSH_MSG_COME";
	private static AlarmPushUtil _instance;
	/**
	 * The three intervals are in minutes and are turned into milliseconds in startPushMsgAlarm: 10
	 * min gives 600000 ms, 60 min gives 3600000 ms, and 0.3 min gives about 18000 ms (18 s).
	 */
	private static final int NoGetTodayInterval = 10; // 分钟为单位
	private static final int AfterGetTodayInterval = 60; // 分钟为单位
	private static final float TryPopInterval = 0.3f; // 分钟为单位
	/**
	 * These values travel as the interval_state extra; AlarmMsgReceiver hands them back to
	 * tryGetPushInfoByNet.
	 */
	public static final int NoGetTodayState = 1;
	public static final int TryPopState = 2;
	public static final int AfterGetTodayState = 3;
	/**
	 * Filled lazily from the stored JSON by resetMsgVo, or replaced by each network reply; once
	 * set, resetMsgVo does not re-read the stored JSON.
	 */
	private AlarmMsgVo msgVo = null;

	private AlarmPushUtil() {

	}

	public static AlarmPushUtil getInstance() {
		if (_instance == null)
			_instance = new AlarmPushUtil();
		return _instance;
	}

	/**
	 * 
	 * @Title: tryGetPushInfoByNet
	 * @Description: checkInterval 是否当闹钟才调用
	 * @param context void
	 * @throws
	 */
	public void tryGetPushInfoByNet(Context context, int checkInterval) {
		try {
			if (CheckNet.checkNet(context) != 0) {
				// During the 18-second pop polling (TryPopState), the network is skipped if
				// today's data is already stored; other states, including 0 from
				// NetStateChangeReceiver, always fetch.
				if (checkInterval != TryPopState || !hasGetInfoToday(context)) {
					getPushInfoByNet(context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("tryGetPushInfoByNet ", "xiaobanlongalarm tryGetPushInfoByNet error");
		}
	}

	/**
	 * 从网络获取信息
	 */
	public void getPushInfoByNet(Context context) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("deviceid", Utils.getDeviceId(context));
		postParams.put("udid", Utils.getAndroidId(context));
		postParams.put("version", getVersionName(context));
		postParams.put("device", Service.device);
		new NetPost().start(context,
				"http://tjapi.dorronex.com/lpush/getNotifyMsg.php", postParams,
				new OnGetPushInfoOK(context));
	}
	
	/**
	 * 发送日志
	 */
	public void sendStatics(Context context) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("deviceid", Utils.getDeviceId(context));
		postParams.put("udid", Utils.getAndroidId(context));
		postParams.put("version", getVersionName(context));
		postParams.put("device", Service.device);
		// Sends the id that popNotification last stored, which is the message shown most recently.
		postParams.put("msg_id",String.valueOf(Utils.getLastOpenedPushMsgId(context)));
		new NetPost().start(context,"http://tjapi.dorronex.com/lpush/openMsg.php", postParams,null);
	}

	/**
	 * 
	 * @Title: tryPopNotification
	 * @Description: 尝试弹出通知,出错只记录日志
	 * @param context void
	 * @throws
	 */
	public void tryPopNotification(Context context) {
		try {
			popNotification(context);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("tryPopNotification ","xiaobanlongalarm tryPopNotification error");
		}
	}

	/**
	 * 
	 * @Title: popNotification
	 * @Description: 会弹则弹出
	 * @param context void
	 * @throws
	 */
	@SuppressLint("NewApi")
	private void popNotification(Context context) {
		if (canPop(context)) {
			Log.e("xiaobanlongalarm ", "xiaobanlongalarm come2 " + msgVo.msgId);
			// The id is stored before the notification is built, so from then on needPop rejects
			// this message and the same id does not pop again.
			Utils.setLastOpenedPushMsgId(context, msgVo.msgId);
			Intent intent = new Intent(context, DorronexPushMsgReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_ONE_SHOT);
			Notification noti = new Notification.Builder(context)
					.setTicker(msgVo.title).setContentTitle(msgVo.title)
					.setContentText(msgVo.content)
					.setSmallIcon(R.drawable.icon).setDefaults(17)
					.setContentIntent(pendingIntent).build();
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification id is picked at random in 100..599, so a new pop does not replace
			// an earlier one unless the ids happen to match.
			manager.notify((int) (100 + Math.random() * 500), noti);
		}
	}

	/**
	 * @Title: needPop @Description: 只是判断是不是因该弹出一个消息,可能会有缓存的东西,这种判断频率应该
	 *         不高 @param context @return void @throws
	 */
	private boolean needPop(Context context) {
		Log.e("xiaobanlongalarm ", "xiaobanlongalarm needPop1 ");
		if (resetMsgVo(context)) {
			// The ids -1 (never parsed) and 0 count as no message, as does the id already shown.
			if (msgVo != null && msgVo.msgId != -1 && msgVo.msgId != 0
					&& msgVo.msgId != Utils.getLastOpenedPushMsgId(context)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @Title: needCheckPop @Description:
	 *         判断是因为需要超过时间才跑点的,所以在明确知道超过时间才弹的话,需要在特定时刻进行一次查询来获取新的查询 @param
	 *         context @return boolean @throws
	 */
	private boolean needCheckPop(Context context) {
		if (needPop(context)) {
			int curSecond = (int) (System.currentTimeMillis() / 1000);
			// The bounds are strict here while canPop's are inclusive. This result only picks the
			// short polling interval in startPushMsgAlarm.
			if (curSecond > msgVo.startTimeInSecond
					&& curSecond < msgVo.endTimeInSecond) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @Title: canPop @Description: 是否确实到了可以弹出的时候了 @param context @return
	 *         boolean @throws
	 */
	private boolean canPop(Context context) {
		if (needPop(context)) {
			Log.e("xiaobanlongalarm ", "xiaobanlongalarm canPop1 ");
			int curSecond = (int) (System.currentTimeMillis() / 1000);
			if (curSecond >= msgVo.startTimeInSecond
					&& curSecond <= msgVo.endTimeInSecond) {
				Log.e("xiaobanlongalarm ", "xiaobanlongalarm canPop2 ");
				// More than 20 minutes (1200 s) before the window ends, a pop also needs network,
				// the app not running and the screen on. In the last 20 minutes it pops anyway;
				// for example, with 1000 s left it pops even with the screen off.
				if (msgVo.endTimeInSecond - curSecond > 60 * 20) {
					if (CheckNet.checkNet(context) == 0) {
						return false;
					}
					if (AppConst.isXblRunning) {
						Log.e("xiaobanlongalarm ", "xiaobanlongalarm isXblRunning ");
						return false;
					}
					if (!isScreenOn(context)) {
						return false;
					}
				}
				Log.e("xiaobanlongalarm ", "xiaobanlongalarm canPop3 ");
				return true;
			}
		}
		return false;
	}

	/**
	 * 屏幕是否亮着
	 * 
	 * @Title: isScreenOn
	 * @param context
	 * @return boolean
	 */
	private boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}

	/**
	 * @Title: resetMsgVo @Description:
	 *         判断msg是不是存在,不存在使用缓存里的,也失败就认为不存在 @param context @return boolean @throws
	 */
	private boolean resetMsgVo(Context context) {
		if (msgVo == null) {
			String jsData = Utils.getLastPushJsData(context);
			// The literal text "null" is treated like an empty cache, the same as the reply filter
			// in OnGetPushInfoOK.
			if (jsData != null && !jsData.equals("") && !jsData.equals("null")) {
				AlarmMsgVo tmpMsgVo = new AlarmMsgVo();
				boolean parseSuccess = tmpMsgVo.parse(jsData);
				if (parseSuccess) {
					msgVo = tmpMsgVo;
					return true;
				}
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * @Title: getVersionName @Description: context @return String @throws
	 */
	private String getVersionName(Context context) {
		String curVersionCode;
		try {
			PackageInfo pi = null;
			synchronized (Norvomex.class) {
				pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
			}
			curVersionCode = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// "0" is sent as the version when the package lookup fails.
			curVersionCode = "0";
		}
		return curVersionCode;
	}

	/**
	 * 
	 * @Title: tryStartPushMsgAlarm
	 * @Description: @param context void @throws
	 */
	public void tryStartPushMsgAlarm(Context context) {
		try {
			startPushMsgAlarm(context);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("tryStartPushMsgAlarm ",
					"xiaobanlongalarm tryStartPushMsgAlarm error");
		}
	}

	/**
	 * 
	 * @Title: startPushMsgAlarm
	 * @Description: 启动查看消息的闹钟
	 * @param context void
	 * @throws
	 */
	private void startPushMsgAlarm(Context context) {
		// When the flag is off, no new alarm is set, so the chain stops after the current firing.
		if (Utils.getNeedLocalPush(context)) {
			AlarmManager pushMsgAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent openintent = new Intent(context, AlarmMsgReceiver.class);
			int minute = Calendar.getInstance().getTime().getMinutes();
			Log.e("AlarmMsgReceiver", "xiaobanlongalarm mainxiaobanlong start sendtime " + minute);
			int checkInterval = 0;
			int interval_state = 0;
			// The order matters: a pending pop in its window takes the 18-second poll even if
			// today's data is cached; otherwise cached-today waits 60 minutes, and not-yet-fetched
			// retries every 10 minutes.
			if (needCheckPop(context)) {
				checkInterval = (int) (TryPopInterval * 1000 * 60);
				interval_state = TryPopState;
			} else if (hasGetInfoToday(context)) {
				interval_state = AfterGetTodayState;
				checkInterval = AfterGetTodayInterval * 1000 * 60;
				Log.e("AlarmMsgReceiver", "xiaobanlongalarm mainxiaobanlong checkInterval1 "+ checkInterval);
			} else {
				// 还没有成功获取
				checkInterval = NoGetTodayInterval * 1000 * 60; // 分钟为单位
				interval_state = NoGetTodayState;
				Log.e("AlarmMsgReceiver", "xiaobanlongalarm mainxiaobanlong checkInterval2 "+ checkInterval);
			}
			openintent.putExtra("interval_state", interval_state);
			// Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier pending alarm intent,
			// so only the newest schedule stays active.
			PendingIntent pi = PendingIntent.getBroadcast(context, 1, openintent,PendingIntent.FLAG_CANCEL_CURRENT);
			// A single wake-up alarm; the cycle continues only because AlarmMsgReceiver calls
			// tryStartPushMsgAlarm again each time it fires.
			pushMsgAlarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+ checkInterval,pi);
		}
	}

	/**
	 * @Title: hasGetInfoToday @Description: 缓存的是不是今天得到的 @param context @return boolean @throws
	 */
	private boolean hasGetInfoToday(Context context) {
		// Equal when the stored day count matches the current one, which happens only after a
		// successful parse in OnGetPushInfoOK.
		return (Utils.getLastPushInfoDay(context) == Utils.getDayFrom1970());
	}

	private class OnGetPushInfoOK implements NetHandler {
		Context mcontext;

		public OnGetPushInfoOK(Context context) {
			mcontext = context;
		}

		@Override
		public void handle(int netState, String jsData) {
			Log.e("xiaobanlongalarm ", "xiaobanlongalarm nethandle ");
			// Only net state 101 with a non-empty body other than "null" or "err" is parsed; any
			// other reply is ignored and nothing is rescheduled here.
			if (netState == 101 && jsData != null && !jsData.equals("")
					&& !jsData.equals("null") && !jsData.equals("err")) {
				Log.e("xiaobanlongalarm ", "xiaobanlongalarm nethandle jsData "+ jsData);
				msgVo = new AlarmMsgVo();
				boolean parseSuccess = msgVo.parse(jsData);
				// On a failed parse, neither the JSON nor the day is stored, so hasGetInfoToday
				// stays false and the 10-minute retry stays in effect.
				if (parseSuccess) {
					Utils.setLastPushJsData(mcontext, jsData);
					Utils.setLastPushInfoDay(mcontext, Utils.getDayFrom1970());
					// tryPopNotification re-checks with canPop, so this only avoids the call when
					// no new id is cached.
					if (needPop(mcontext)) {
						AlarmPushUtil.getInstance().tryPopNotification(mcontext);
					}
					// The alarm is rescheduled after the day is stored, so the interval now
					// reflects the fresh data, such as the 18-second poll for a message that is in
					// its window.
					AlarmPushUtil.getInstance().tryStartPushMsgAlarm(mcontext);
				}
			}
		}

	}
	
	/**
	 * 程序打开
	 * @param context
	 */
	public void handleNotificationClicked(Context context){
		// Does nothing when no message can be loaded from memory or the cache; otherwise it
		// reports the open, then passes the message's tag pair to Utils.
		if(resetMsgVo(context)){
			sendStatics(context);
			Utils.handleNotifyOpen(context,msgVo.tagInfo,true);
		}
	}

}
