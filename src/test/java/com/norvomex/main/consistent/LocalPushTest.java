package com.norvomex.main.consistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dorronex.standin.PushArea;
import com.norvomex.main.AppRun;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.FreshProcess;
import com.norvomex.main.activity.WebViewActivity;

import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

/** The host (connectivity broadcasts, AlarmManager) drives the local pushes: the message of the day and the reminders. */
@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
	@Rule
	public final FreshProcess process = new FreshProcess();

	@Test
	public void aConnectivityChangeFetchesTheMessageOfTheDayAndTappingItOpensItsPage() throws Exception {
		AppRun.startApp();
		long now = System.currentTimeMillis() / 1000;
		int id = PushArea.message("今天学字母", "小伴龙等你来学 ABC", now - 60, now + 600, "startUrl", "https://h5.example/app/abc");
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

		assertTrue(AppRun.waitFor(() -> notifications().getAllNotifications().size() == 1));
		Notification shown = notifications().getAllNotifications().get(0);
		assertEquals("今天学字母", shadowOf(shown).getContentTitle().toString());
		assertEquals("小伴龙等你来学 ABC", shadowOf(shown).getContentText().toString());
		// today's message is in: the next check in an hour
		ScheduledAlarm check = alarmFor(AlarmMsgReceiver.class);
		assertEquals(3, shadowOf(check.operation).getSavedIntent().getIntExtra("interval_state", 0));
		assertTrue(check.triggerAtTime > System.currentTimeMillis() + 50 * 60 * 1000L);

		// tapping it: the open is reported and the message's page opens
		DorronexPushMsgReceiver tapped = Robolectric.buildActivity(DorronexPushMsgReceiver.class,
				shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
		Intent page = shadowOf(tapped).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://h5.example/app/abc", page.getStringExtra("startUrl"));
		assertTrue(tapped.isFinishing());
		assertTrue(AppRun.waitFor(() -> PushArea.requests("openMsg.php").size() == 1));
		assertEquals(String.valueOf(id), PushArea.requests("openMsg.php").get(0).get("msg_id"));
	}

	@Test
	public void withNoMessageNothingShowsAndTheAlarmAsksAgain() throws Exception {
		AppRun.startApp();
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(AppRun.waitFor(() -> PushArea.requests("getNotifyMsg.php").size() == 1));
		ScheduledAlarm check = alarmFor(AlarmMsgReceiver.class);
		assertEquals(1, shadowOf(check.operation).getSavedIntent().getIntExtra("interval_state", 0));

		alarms().fireAlarm(check);
		assertTrue(AppRun.waitFor(() -> PushArea.requests("getNotifyMsg.php").size() == 2));
		Thread.sleep(500);   // the "ERR" answer reaches the app
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notifications().getAllNotifications().size());
		assertEquals(1, shadowOf(alarmFor(AlarmMsgReceiver.class).operation).getSavedIntent().getIntExtra("interval_state", 0));
	}

	@Test
	public void theDailyRequestArmsTheReminderAndRedDotWhichShowOutOfTheGame() throws Exception {
		AppRun.startApp();
		PushArea.reminder("该学英语啦", "今天的小任务还没完成哦", 2, 19, 30);
		PushArea.news(AppRun.storedUid(), "新消息", "小伴龙给你写了一封信", -1, 0);
		app().sendBroadcast(new Intent(app(), NotifyRequestStartReceiver.class));

		assertTrue(AppRun.waitFor(() -> alarmFor(NotifyPushReceiver.class) != null && alarmFor(RedpotPushReceiver.class) != null));
		Calendar remind = Calendar.getInstance();
		remind.setTimeInMillis(alarmFor(NotifyPushReceiver.class).triggerAtTime);
		assertEquals(19, remind.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, remind.get(Calendar.MINUTE));
		assertTrue(remind.getTimeInMillis() > System.currentTimeMillis() + 24 * 3600 * 1000L);
		assertTrue(alarmFor(NotifyRequestStartReceiver.class).triggerAtTime > System.currentTimeMillis() + 23 * 3600 * 1000L);

		// the game is in front: the reminder doesn't show, it is set again
		alarms().fireAlarm(alarmFor(NotifyPushReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notifications().getAllNotifications().size());

		// the game exits, and its process with it (Norvomex.killProcessArbitrary): the alarms start a new one
		process.restart();
		alarms().fireAlarm(alarmFor(NotifyPushReceiver.class));
		alarms().fireAlarm(alarmFor(RedpotPushReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("今天的小任务还没完成哦", shadowOf(notifications().getNotification(1101)).getContentText().toString());
		Notification news = notifications().getNotification(1102);
		assertEquals("小伴龙给你写了一封信", shadowOf(news).getContentText().toString());
		assertEquals(1, news.number);
	}

	private static Application app() {
		return BaseApplication.INSTANCE;
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/** The alarm set for receiver, or null. */
	private static ScheduledAlarm alarmFor(Class<?> receiver) {
		List<ScheduledAlarm> all = alarms().getScheduledAlarms();
		for (ScheduledAlarm a : all) {
			Intent i = a.operation == null ? null : shadowOf(a.operation).getSavedIntent();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(receiver.getName())) {
				return a;
			}
		}
		return null;
	}
}
