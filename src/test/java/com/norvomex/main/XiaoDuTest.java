package com.norvomex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.botmasersdk.BotMasterService;
import com.baidu.duer.membersdk.view.FloatingView;
import com.dorronex.standin.AppServers;
import com.dorronex.standin.XiaoDuArea;
import com.dorronex.xblenglish.R;
import com.norvomex.main.activity.StartPageActivity;
import com.norvomex.main.activity.UserCenterActivity;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.util.JavaUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The XiaoDu (Baidu smart screen) build: the bot session with the device's master service, login by the
 * XiaoDu phone, the XiaoDu VIP, pay, play report and floating guide. The test plays the XiaoDu device and its user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaoDuTest.XiaoDuBuild.class)
public class XiaoDuTest {
	private static final String PHONE = "13800000000";

	@Rule
	public final FreshProcess process = new FreshProcess();

	private BotMasterService master;

	/** The app as the XiaoDu build makes it: the manifest's channel is xblyy_xiaodu when the Application starts. */
	public static class XiaoDuBuild extends BaseApplication {
		@Override
		protected void attachBaseContext(Context base) {
			super.attachBaseContext(base);
			shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData
					.putString("BaiduMobAd_CHANNEL", "xblyy_xiaodu");
			Service.BaiduMobAd_CHANNEL = "";   // a new process
		}
	}

	/** The device: its master service, which lets the app's bot register, found and bound by the action BotSdk asks for. */
	@Before
	public void installTheDevicesMaster() {
		master = Robolectric.setupService(BotMasterService.class);
		master.whiteList.add("YOUR_BOT_ID");
		ComponentName c = new ComponentName("com.baidu.duer.botmaster", BotMasterService.class.getName());
		ShadowPackageManager pm = shadowOf(BaseApplication.INSTANCE.getPackageManager());
		pm.addServiceIfNotPresent(c);
		IntentFilter filter = new IntentFilter("com.baidu.duer.bot.communication");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForService(c, filter);
		shadowOf(BaseApplication.INSTANCE).setComponentNameAndServiceForBindService(c, master.onBind(null));
	}

	@Test
	public void aLoggedOutAccountScreenSendsToStartPageWhereTheDevicesGrantLogsInByPhone() throws Exception {
		Norvomex game = AppRun.startApp();
		long visitor = AppRun.storedUid();
		UserCenterActivity centre = UserCenterTest.openCentre(game, R.id.tv_tab_account);
		Intent next = shadowOf(centre).getNextStartedActivity();
		assertEquals(StartPageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(centre.isFinishing());

		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, next).setup().get();
		start.findViewById(R.id.tv_start_login).performClick();
		idle();
		assertTrue(master.links.contains("dueros://YOUR_BOT_ID/askforpermissionsconsentrequired?permission=READ::USER:PHONE"));
		// the user lets the app read the phone: the device hands over a token for it
		master.handleIntent("NotifyGrantStatus", "", "status", "SUCCESS", "token", XiaoDuArea.grant(PHONE));
		assertTrue(AppRun.waitFor(start::isFinishing));
		assertTrue(BaseApplication.INSTANCE.isXDLogin());
		long uid = AppRun.storedUid();
		assertNotEquals(visitor, uid);
		assertEquals(PHONE, AppServers.user(uid).get("phone"));

		TextView mobile = UserCenterTest.openCentre(game, R.id.tv_tab_account).findViewById(R.id.tv_mobile_text);
		assertEquals("小度 " + PHONE, mobile.getText().toString());
	}

	@Test
	public void theDevicesUserInfoSetsOrClearsOnlyTheXiaoDuVip() throws Exception {
		AppRun.startApp();
		BaseApplication app = BaseApplication.INSTANCE;
		app.setXDLogin(true);   // logged in on an earlier run
		JavaUtil game = (JavaUtil) JavaUtil.getInstance();
		game.changeToVipState(true);
		game.openXiaoduLogin();
		idle();
		assertTrue(master.links.contains("dueros://YOUR_BOT_ID/getVipInfo"));
		String vip = "{\"privileges\":[{\"name\":\"ai.dueros.skills_edu.common\"}]}";
		master.handleIntent("user_info", vip);
		idle();
		assertTrue(app.isXDVip());
		assertEquals("xiaoUserInfo(" + vip + ")", ShadowNorvomex.told.get(ShadowNorvomex.told.size() - 1));

		game.changeToVipState(false);   // the game's own member state: the XiaoDu states stay
		assertTrue(app.isXDLogin());
		assertTrue(app.isXDVip());

		game.openXiaoduLogin();
		idle();
		master.handleIntent("user_info", "{\"privileges\":[]}");
		idle();
		assertFalse(app.isXDVip());
		assertTrue(app.isXDLogin());
		assertFalse(app.isXBLYYVIP());
	}

	@Test
	public void theShopCallLogsInByTheGrantAndAPurchaseNotifiesThePayServer() throws Exception {
		AppRun.startApp();
		JavaUtil game = (JavaUtil) JavaUtil.getInstance();
		game.jumpToCourseStore(0);
		idle();
		assertTrue(master.links.contains("dueros://YOUR_BOT_ID/askforpermissionsconsentrequired?permission=READ::USER:PHONE"));
		master.handleIntent("NotifyGrantStatus", "", "status", "SUCCESS", "token", XiaoDuArea.grant(PHONE));
		assertTrue(AppRun.waitFor(() -> Service.relate_uid != 0 && PHONE.equals(AppServers.user(Service.relate_uid).get("phone"))));
		assertTrue(BaseApplication.INSTANCE.isXDLogin());
		long uid = Service.relate_uid;

		game.jumpToCourseStore(0);
		assertTrue(AppRun.waitFor(() -> master.links.get(master.links.size() - 1).contains("/puzzleVip/buyXiaoduPuzzleVip?")));
		assertTrue(master.links.get(master.links.size() - 1).contains("&type=pay"));
		assertEquals(1, XiaoDuArea.orders(uid).size());

		List<Intent> paid = new ArrayList<>();
		LocalBroadcastManager.getInstance(BaseApplication.INSTANCE).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				paid.add(intent);
			}
		}, new IntentFilter("ACTION_XIAODU_PAY_SUCCESS"));
		master.notifyBuyStatus("SUCCESS", "xbl_vip", "baidu-1");
		assertTrue(AppRun.waitFor(() -> (Integer) XiaoDuArea.orders(uid).get(0).get("notified") > 0));
		assertEquals(1, paid.size());
		assertTrue(master.links.get(master.links.size() - 1).endsWith("/getVipInfo"));   // the VIP state is asked again
		assertTrue(AppRun.post("https://pay.service.example/user/member", "uid=" + uid).contains("\"vip\":0"));
	}

	@Test
	public void theDevicesLaunchInfoShowsTheFloatingGuideAndSignsThePlayReports() throws Exception {
		Intent launch = new Intent()
				.putExtra("apk_active_info", "{\"expandIcon\":\"https://images.example/e.png\","
						+ "\"collapseIcon\":\"https://images.example/c.png\",\"buttonUrl\":\"dueros://member/list\"}")
				.putExtra("apiAccesstoken", "device-token");
		Norvomex norvomex = AppRun.startApp(launch);
		FloatingView guide = floatingGuide(norvomex);
		guide.performClick();
		idle();
		assertEquals("dueros://member/list", master.links.get(master.links.size() - 1));
		master.handleIntent("member_data_info", "[{\"type\":\"TITLE\",\"desc\":\"会员\"},"
				+ "{\"type\":\"APK_BANNER\",\"imageUrl\":\"https://images.example/b.png\",\"clickUrl\":\"dueros://b\"}]");
		idle();
		RecyclerView list = guide.findViewById(com.baidu.duer.membersdk.R.id.recycler_view);
		assertEquals(2, list.getAdapter().getItemCount());

		JavaUtil game = (JavaUtil) JavaUtil.getInstance();
		game.hidenXiaoduGuide();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(floatingGuide(norvomex));

		game.transValueToPlatform("{\"cmd\":1,\"bagtype\":3,\"bagid\":\"101\"}");
		idle();
		assertEquals("dueros://YOUR_VIP_BOT_ID/puzzleVip/resourceReport?botId=YOUR_BOT_ID&albumId=3&entityId=101"
				+ "&apiAccessTokenMd5=" + MD5.md5("device-token"), master.links.get(master.links.size() - 1));
	}

	/** The floating guide in the game's window, or null. */
	private static FloatingView floatingGuide(Norvomex norvomex) {
		ShadowWindowManagerImpl wm = Shadow.extract(norvomex.getWindowManager());
		for (View v : wm.getViews()) {
			if (v instanceof FloatingView) {
				return (FloatingView) v;
			}
		}
		return null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
