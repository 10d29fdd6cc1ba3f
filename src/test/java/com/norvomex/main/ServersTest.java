package com.norvomex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorronex.standin.AppServers;
import com.dorronex.xblenglish.R;
import com.norvomex.main.network.ApiRequests;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Visitor login and user sync at start (J4), the update check (J5) and the member refresh (J15), against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {
	@Rule
	public final FreshProcess process = new FreshProcess();

	@Before
	public void servers() {

		AppServers.start();
		AppServers.reset();
	}

	@Test
	public void firstStartRegistersAVisitorAndALaterStartSyncsIt() throws Exception {
		long uid = startApp();
		assertTrue(uid > 0);
		assertEquals(uid, AppServers.user(uid).get("uid"));

		// the parent changed the baby's name on another device
		post("https://account.service.example/user/setbabyinfo", "uid=" + uid + "&babyname=%E5%B0%8F%E6%98%8E");
		process.restart();
		assertEquals(uid, startApp());
		assertTrue(waitFor(() -> "小明".equals(Service.babyName)));
	}

	@Test
	public void aServerErrorLeavesTheStoredUserUntouched() throws Exception {
		long uid = startApp();
		String name = Service.babyName;
		AppServers.failNext("/session/login/uid", 500);
		final int[] result = new int[1];
		LocalBroadcastManager.getInstance(BaseApplication.INSTANCE).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result[0] = intent.getIntExtra("RESULT", 0);
			}
		}, new IntentFilter("RECEIVE_GET_USERINFO"));
		process.restart();
		assertEquals(uid, startApp());
		assertTrue(waitFor(() -> result[0] == 3));
		assertEquals(uid, prefs().getLong(Service.KEY_UID, 0));
		assertEquals(name, Service.babyName);
	}

	@Test
	public void memberRefreshParsesTheServersAnswer() throws Exception {
		long uid = startApp();
		ApiRequests.getBuyInfo();
		assertTrue(waitFor(() -> AppConst.vipTypeInfoMap != null));
		assertTrue(AppConst.vipTypeInfoMap.isEmpty());

		AppServers.markMember(uid, 7, System.currentTimeMillis() / 1000 + 86400);
		AppConst.vipTypeInfoMap = null;
		ApiRequests.getBuyInfo();
		assertTrue(waitFor(() -> AppConst.vipTypeInfoMap != null));
		assertEquals(Integer.valueOf(7), AppConst.vipTypeInfoMap.get(7));
	}

	@Test
	public void aNewerVersionIsOfferedAtStart() throws Exception {
		AppServers.setLatestVersion("9.9.9", 1, "新版本上线啦", "http://api.example/xblenglish.apk");
		startApp();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新版本上线啦", ((TextView) dialog.findViewById(R.id.tv_prompt_info)).getText().toString());
		dialog.findViewById(R.id.tv_right_button).performClick();
		Intent browser = shadowOf(BaseApplication.INSTANCE).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://api.example/xblenglish.apk", browser.getDataString());
	}

	/** Boots the app with the consent given, lets Norvomex's start-up requests run, returns the stored uid. */
	private long startApp() throws Exception {
		BaseApplication.INSTANCE.setAcceptPrivacy(true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		Robolectric.buildActivity(Norvomex.class, next).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> prefs().getLong(Service.KEY_UID, 0) != 0 && Service.uid != 0);
		return prefs().getLong(Service.KEY_UID, 0);
	}

	private static SharedPreferences prefs() {
		return BaseApplication.INSTANCE.getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
	}

	/** Runs the main looper until the condition holds (the app's requests answer on other threads), at most 10 s. */
	static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	private static void post(String url, String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
	}
}
