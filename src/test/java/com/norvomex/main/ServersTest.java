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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Visitor login and user sync at start, the update check and the member refresh, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {
	@Rule
	public final FreshProcess process = new FreshProcess();

	@Test
	public void firstStartRegistersAVisitorAndALaterStartSyncsIt() throws Exception {
		AppRun.startApp();
		long uid = AppRun.storedUid();
		assertTrue(uid > 0);
		assertEquals(uid, AppServers.user(uid).get("uid"));

		// the parent changed the baby's name on another device
		AppRun.post("https://account.service.example/user/setbabyinfo", "uid=" + uid + "&babyname=%E5%B0%8F%E6%98%8E");
		process.restart();
		AppRun.restartApp();
		assertEquals(uid, AppRun.storedUid());
		assertTrue(AppRun.waitFor(() -> "小明".equals(Service.babyName)));
	}

	@Test
	public void aServerErrorLeavesTheStoredUserUntouched() throws Exception {
		AppRun.startApp();
		long uid = AppRun.storedUid();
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
		AppRun.restartApp();
		assertEquals(uid, AppRun.storedUid());
		assertTrue(AppRun.waitFor(() -> result[0] == 3));
		assertEquals(uid, AppRun.storedUid());
		assertEquals(name, Service.babyName);
	}

	@Test
	public void memberRefreshParsesTheServersAnswer() throws Exception {
		AppRun.startApp();
		long uid = AppRun.storedUid();
		ApiRequests.getBuyInfo();
		assertTrue(AppRun.waitFor(() -> AppConst.vipTypeInfoMap != null));
		assertTrue(AppConst.vipTypeInfoMap.isEmpty());

		AppServers.markMember(uid, 7, System.currentTimeMillis() / 1000 + 86400);
		AppConst.vipTypeInfoMap = null;
		ApiRequests.getBuyInfo();
		assertTrue(AppRun.waitFor(() -> AppConst.vipTypeInfoMap != null));
		assertEquals(Integer.valueOf(7), AppConst.vipTypeInfoMap.get(7));
	}

	@Test
	public void aNewerVersionIsOfferedAtStart() throws Exception {
		AppServers.start();
		AppServers.reset();
		AppServers.setLatestVersion("9.9.9", 1, "新版本上线啦", "http://api.example/xblenglish.apk");
		AppRun.restartApp();
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新版本上线啦", ((TextView) dialog.findViewById(R.id.tv_prompt_info)).getText().toString());
		dialog.findViewById(R.id.tv_right_button).performClick();
		Intent browser = shadowOf(BaseApplication.INSTANCE).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://api.example/xblenglish.apk", browser.getDataString());
	}
}
