package com.norvomex.main.consistent;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.norvomex.main.AppConst;
import com.norvomex.main.Service;
import com.norvomex.main.SplashActivity;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 服务器下发的本地提醒通知 + 红点消息通知
 * 1. NotifyRequestStartReceiver -> sendLocpushRequest 请求服务器（每天一次）
 * 2. NotifyHttpRequest 解析返回：setHavemsg/parseNotifyMsg，setRedpotNewmsg/parseRedpotMsg
 * 3. 有提醒：按 duday（间隔天数）定闹钟 -> NotifyPushReceiver 弹通知并设置下一次
 *    有红点：定闹钟 -> RedpotPushReceiver 弹红点通知
 */
public final class NotifyPushUtil {
	private static final String TAG = "NotifyPushUtil";
	private static final String URL_LOCPUSH = "http://tjapi.dorronex.com/lpush/getLocpush.php";

	private static final String PREFS_NAME = "NOTIFY_PUSH_INFO";
	private static final String KEY_HAVEMSG = "havemsg";
	private static final String KEY_TITLE = "title";
	private static final String KEY_CONTENT = "content";
	private static final String KEY_DUDAY = "duday";
	private static final String KEY_HOUR = "hour";
	private static final String KEY_MINUTE = "minute";
	private static final String KEY_REDPOT_NEWMSG = "redpot_newmsg";
	private static final String KEY_REDPOT_TITLE = "redpot_title";
	private static final String KEY_REDPOT_CONTENT = "redpot_content";
	private static final String KEY_REDPOT_HOUR = "redpot_hour";
	private static final String KEY_REDPOT_MINUTE = "redpot_minute";

	private static final String CHANNEL_ID = "xbl_notify";
	private static final int NOTIFY_ID_MSG = 1101;
	private static final int NOTIFY_ID_REDPOT = 1102;
	private static final int REQUEST_NOTIFY = 11;
	private static final int REQUEST_REDPOT = 12;
	private static final int REQUEST_START = 13;

	private static final int DEFAULT_HOUR = 19;		//默认晚上7点提醒
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private NotifyPushUtil() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setHavemsg(Context context, boolean havemsg) {
		prefs(context).edit().putBoolean(KEY_HAVEMSG, havemsg).commit();
	}

	public static boolean isHavemsg(Context context) {
		return prefs(context).getBoolean(KEY_HAVEMSG, false);
	}

	/** 提醒间隔天数 */
	public static int getDuday(Context context) {
		return prefs(context).getInt(KEY_DUDAY, 1);
	}

	/**
	 * 保存提醒内容 info:{title, content, day, hour, minute}
	 */
	public static void parseNotifyMsg(Context context, JSONObject info) {
		prefs(context).edit()
				.putString(KEY_TITLE, info.optString("title", ""))
				.putString(KEY_CONTENT, info.optString("content", ""))
				.putInt(KEY_DUDAY, info.optInt("day", 1))
				.putInt(KEY_HOUR, info.optInt("hour", DEFAULT_HOUR))
				.putInt(KEY_MINUTE, info.optInt("minute", 0))
				.commit();
	}

	public static void setRedpotNewmsg(Context context, int newmsg) {
		prefs(context).edit().putInt(KEY_REDPOT_NEWMSG, newmsg).commit();
	}

	/**
	 * 保存红点消息 newinfo:{title, content, hour, minute}，没有时间则尽快提示
	 */
	public static void parseRedpotMsg(Context context, JSONObject newinfo) {
		prefs(context).edit()
				.putString(KEY_REDPOT_TITLE, newinfo.optString("title", ""))
				.putString(KEY_REDPOT_CONTENT, newinfo.optString("content", ""))
				.putInt(KEY_REDPOT_HOUR, newinfo.optInt("hour", -1))
				.putInt(KEY_REDPOT_MINUTE, newinfo.optInt("minute", 0))
				.commit();
	}

	/**
	 * 请求服务器的提醒/红点信息，结果由 NotifyHttpRequest 解析保存；并设置明天的请求闹钟
	 */
	public static void sendLocpushRequest(final Context appContext) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceid", Utils.getDeviceId(appContext));
		params.put("udid", Utils.getAndroidId(appContext));
		params.put("version", Utils.getAppVersionName(appContext));
		params.put("device", Service.device);
		params.put("uid", String.valueOf(Service.uid));
		new NotifyHttpRequest(appContext, URL_LOCPUSH, (byte) 1, params, new NotifyHttpRequest.OnHttpEnd() {
			@Override
			public void handle(int netState) {
				Log.i(TAG, "sendLocpushRequest end--->netState:" + netState);
				if (netState != NotifyHttpRequest.Http_Success) {
					return;
				}
				if (isHavemsg(appContext)) {
					tryStartPushNotifyAlarm(appContext, getDuday(appContext));
				}
				if (prefs(appContext).getInt(KEY_REDPOT_NEWMSG, 0) > 0) {
					startRedpotAlarm(appContext);
				}
			}
		});
		setAlarm(appContext, new Intent(appContext, NotifyRequestStartReceiver.class), REQUEST_START,
				System.currentTimeMillis() + DAY_MILLIS);
	}

	/**
	 * 设置 dueDay 天后（提醒时刻）的提醒闹钟，时刻已过则顺延一天
	 */
	public static void tryStartPushNotifyAlarm(Context context, int dueDay) {
		try {
			SharedPreferences sp = prefs(context);
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_YEAR, Math.max(0, dueDay));
			calendar.set(Calendar.HOUR_OF_DAY, sp.getInt(KEY_HOUR, DEFAULT_HOUR));
			calendar.set(Calendar.MINUTE, sp.getInt(KEY_MINUTE, 0));
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			long triggerAt = calendar.getTimeInMillis();
			if (triggerAt <= System.currentTimeMillis()) {
				triggerAt += DAY_MILLIS;
			}
			Log.i(TAG, "tryStartPushNotifyAlarm--->dueDay:" + dueDay + " triggerAt:" + triggerAt);
			setAlarm(context, new Intent(context, NotifyPushReceiver.class), REQUEST_NOTIFY, triggerAt);
		} catch (Exception e) {
			Log.e(TAG, "tryStartPushNotifyAlarm error");
		}
	}

	private static void startRedpotAlarm(Context context) {
		SharedPreferences sp = prefs(context);
		long triggerAt = System.currentTimeMillis() + 60 * 1000;
		int hour = sp.getInt(KEY_REDPOT_HOUR, -1);
		if (hour >= 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, sp.getInt(KEY_REDPOT_MINUTE, 0));
			calendar.set(Calendar.SECOND, 0);
			if (calendar.getTimeInMillis() > triggerAt) {
				triggerAt = calendar.getTimeInMillis();
			}
		}
		setAlarm(context, new Intent(context, RedpotPushReceiver.class), REQUEST_REDPOT, triggerAt);
	}

	private static void setAlarm(Context context, Intent intent, int requestCode, long triggerAt) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
	}

	/**
	 * 弹出提醒通知（程序在前台时不弹）
	 */
	public static void popNotification(Context context) {
		SharedPreferences sp = prefs(context);
		String title = sp.getString(KEY_TITLE, "");
		String content = sp.getString(KEY_CONTENT, "");
		if (AppConst.isXblRunning || (TextUtils.isEmpty(title) && TextUtils.isEmpty(content))) {
			return;
		}
		notify(context, NOTIFY_ID_MSG, TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title, content, 0);
	}

	/**
	 * 弹出红点消息通知
	 */
	public static void showRedpotNotification(Context context) {
		SharedPreferences sp = prefs(context);
		int newmsg = sp.getInt(KEY_REDPOT_NEWMSG, 0);
		if (newmsg <= 0 || AppConst.isXblRunning) {
			return;
		}
		String title = sp.getString(KEY_REDPOT_TITLE, "");
		String content = sp.getString(KEY_REDPOT_CONTENT, "");
		notify(context, NOTIFY_ID_REDPOT,
				TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title,
				TextUtils.isEmpty(content) ? "你有" + newmsg + "条新消息" : content, newmsg);
	}

	private static void notify(Context context, int id, String title, String content, int number) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch == null) {
			launch = new Intent(context, SplashActivity.class);
		}
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, launch,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setTicker(title).setContentTitle(title).setContentText(content)
				.setSmallIcon(R.drawable.icon).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
				.setContentIntent(contentIntent);
		if (number > 0) {
			builder.setNumber(number);
		}
		manager.notify(id, builder.build());
	}
}
