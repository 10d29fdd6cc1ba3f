package com.norvomex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;

import com.dorronex.standin.AccountArea;
import com.dorronex.standin.AppServers;
import com.dorronex.xblenglish.R;
import com.dorronex.xblenglish.wxapi.WXEntryActivity;
import com.norvomex.main.activity.UserCenterActivity;
import com.norvomex.main.util.Utils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

/** WeChat's answers to WXEntryActivity: login and bind, one-time subscribe, mini-program return, follow popup. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
	@Rule
	public final FreshProcess process = new FreshProcess();

	/** WeChat's side of the SDK's subscribe request (a query on WeChat's provider): the request's arguments. */
	static class SubscribeRequests extends BaseCursor {
		String[] last;   // appid, "1", scene, template id, reserved

		SubscribeRequests() {
			shadowOf(BaseApplication.INSTANCE.getContentResolver())
					.setCursor(Uri.parse("content://com.tencent.mm.sdk.comm.provider/openTypeWebview"), this);
		}

		@Override
		public void setQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			last = selectionArgs;
		}

		@Override
		public void close() {
		}

		/** WeChat's answer when the user confirms the last request. */
		SubscribeMessage.Resp confirm(String openid) {
			SubscribeMessage.Resp resp = new SubscribeMessage.Resp();
			resp.openId = openid;
			resp.scene = Integer.parseInt(last[2]);
			resp.templateID = last[3];
			resp.reserved = last[4];
			resp.action = "confirm";
			return resp;
		}
	}

	static SendAuth.Resp auth(int errCode, String code) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		resp.state = "xblenglish_wx_login";
		return resp;
	}

	@Test
	public void aWeChatAnswerWithACodeLogsInAndADeniedOneChangesNothing() throws Exception {
		UserCenterActivity centre = UserCenterTest.openCentre(AppRun.startApp(), R.id.tv_tab_account);
		long visitor = AppRun.storedUid();
		UserCenterTest.click(centre, R.id.iv_wechat_login);
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

		WeChatHost.install();
		UserCenterTest.click(centre, R.id.iv_wechat_login);
		WeChatHost.deliver(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
		assertEquals("用户拒绝授权", ShadowToast.getTextOfLatestToast());
		assertEquals(visitor, AppRun.storedUid());   // nothing is asked of the server
		assertFalse(Service.login);

		UserCenterTest.click(centre, R.id.iv_wechat_login);
		WeChatHost.deliver(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, AccountArea.weixinCode("union-1", "乐乐妈妈")));
		assertTrue(AppRun.waitFor(() -> Service.login));
		assertEquals("union-1", AppServers.user(AppRun.storedUid()).get("unionid"));
		assertEquals("乐乐妈妈", UserCenterTest.text(centre, R.id.tv_wechat_text));
	}

	@Test
	public void aWeChatAnswerBindsToTheLoggedInPhoneUser() throws Exception {
		UserCenterActivity centre = UserCenterTest.phoneUser();
		long uid = AppRun.storedUid();
		WeChatHost.install();
		UserCenterTest.click(centre, R.id.iv_wechat_login);
		WeChatHost.deliver(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, AccountArea.weixinCode("union-2", "豆豆爸爸")));

		assertTrue(AppRun.waitFor(() -> "union-2".equals(Service.unionid)));
		assertEquals(uid, AppRun.storedUid());
		Map<String, Object> user = AppServers.user(uid);
		assertEquals("union-2", user.get("unionid"));
		assertEquals(UserCenterTest.PHONE, user.get("phone"));
		assertEquals("豆豆爸爸", UserCenterTest.text(centre, R.id.tv_wechat_text));
		assertEquals(UserCenterTest.PHONE, UserCenterTest.text(centre, R.id.tv_mobile_text));
	}

	@Test
	public void aSubscribeConfirmedForTheGameIsReportedAndAnsweredWithItsTag() throws Exception {
		Norvomex game = AppRun.startApp();
		WeChatHost.install();
		SubscribeRequests wechat = new SubscribeRequests();
		game.startShowWeiXinDingYueXiaoXi(1, "t1");
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("WeChat got no subscribe request", wechat.last);
		assertEquals("templet0000000000000000", wechat.last[3]);
		assertEquals("t1", wechat.last[4]);

		WeChatHost.deliver(WXEntryActivity.class, wechat.confirm("openid-1"));
		assertTrue(AppRun.waitFor(() -> ShadowNorvomex.told.contains("weiXinDingYueXiaoXiBackInfo(2, t1)")));
		Map<String, String> report = AccountArea.subscribes().get(0);
		assertEquals("openid-1", report.get("openid"));
		assertEquals("t1", report.get("location_tag"));
		assertEquals(String.valueOf(AppRun.storedUid()), report.get("uid"));
	}

	@Test
	public void aMiniProgramLoginReturnsTheUidTheAppLogsInBy() throws Exception {
		Norvomex game = AppRun.startApp();
		// the parent's account, made on another device
		AppRun.post("https://account.service.example/sms/logincode", "phone=" + UserCenterTest.PHONE);
		long uid = new JSONObject(AppRun.post("https://account.service.example/session/login/phone",
				"phone=" + UserCenterTest.PHONE + "&code=" + AccountArea.smsCode(UserCenterTest.PHONE))).getJSONObject("uinfo").getLong("uid");

		WeChatHost.install();
		Utils.startMiniProgram(game, "gh_login", "pages/login", "", 0, 1);   // 1: 小程序登录，返回 uid
		WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
		resp.extMsg = String.valueOf(uid);
		WeChatHost.deliver(WXEntryActivity.class, resp);

		assertTrue(AppRun.waitFor(() -> AppRun.storedUid() == uid && Service.login));
		assertEquals(UserCenterTest.PHONE, Service.phone);
	}

	@Test
	public void theFollowPopupOpensFromTheGameAndClosesBackToIt() throws Exception {
		Norvomex game = AppRun.startApp();
		WeChatHost.install();
		game.startShowWeiXinDaoFenView();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(BaseApplication.INSTANCE).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ShadowNorvomex.told.clear();
		popup.getContentView().findViewById(R.id.btn_close).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup.isShowing());
		assertEquals(1, ShadowNorvomex.told.size());
		assertTrue(ShadowNorvomex.told.get(0).startsWith("resetXbltoMainView("));

		// "关注": WeChat is asked for a subscribe, the popup closes back to the game; a confirmation is reported
		SubscribeRequests wechat = new SubscribeRequests();
		game.startShowWeiXinDaoFenView();
		shadowOf(Looper.getMainLooper()).idle();
		popup = shadowOf(BaseApplication.INSTANCE).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.iv_wxattention).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup.isShowing());
		WeChatHost.deliver(WXEntryActivity.class, wechat.confirm("openid-2"));
		assertTrue(AppRun.waitFor(() -> !AccountArea.subscribes().isEmpty()));
		assertEquals("-1", AccountArea.subscribes().get(0).get("type"));
	}
}
