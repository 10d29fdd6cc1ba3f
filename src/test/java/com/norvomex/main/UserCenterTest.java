package com.norvomex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorronex.standin.AccountArea;
import com.dorronex.standin.AppServers;
import com.dorronex.xblenglish.R;
import com.norvomex.main.activity.PrivacyActivity;
import com.norvomex.main.activity.UserCenterActivity;
import com.norvomex.main.fragment.AccountFragment;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The parent centre opened by the game: phone login, log out, account deletion, QR-scan login, about tab. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	static final String PHONE = "13800138000";

	@Rule
	public final FreshProcess process = new FreshProcess();

	/** The centre as the game opens it (Norvomex.startSetting), on the given tab. */
	public static UserCenterActivity openCentre(Norvomex game, int tab) {
		game.startSetting(0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(game).getNextStartedActivity();
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, open).setup().get();
		click(centre, tab);
		return centre;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Phone panel: asks for a code, types what the SMS brought (or a wrong one), ticks the agreement and logs in. */
	static void phoneLogin(UserCenterActivity centre, String phone, boolean rightCode) throws Exception {
		click(centre, R.id.iv_mobile_login);
		type(centre, R.id.et_mobile_text, phone);
		click(centre, R.id.tv_verify_button);
		assertTrue(AppRun.waitFor(() -> AccountArea.smsCode(phone) != null));
		String code = AccountArea.smsCode(phone);
		type(centre, R.id.et_pwd_text, rightCode ? code : code.equals("000000") ? "111111" : "000000");
		click(centre, R.id.view_read_privacy);
		((TextView) centre.findViewById(R.id.et_pwd_text)).onEditorAction(EditorInfo.IME_ACTION_DONE);   // 键盘的"完成"
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A started app whose parent logged in with PHONE on the centre's account tab. */
	static UserCenterActivity phoneUser() throws Exception {
		UserCenterActivity centre = openCentre(AppRun.startApp(), R.id.tv_tab_account);
		phoneLogin(centre, PHONE, true);
		assertTrue(AppRun.waitFor(() -> Service.login));
		return centre;
	}

	@Test
	public void phoneLoginWithTheSmsCodeLogsInAndShowsThePhone() throws Exception {
		UserCenterActivity centre = phoneUser();
		Map<String, Object> user = AppServers.user(AppRun.storedUid());
		assertEquals(PHONE, user.get("phone"));
		assertEquals(0, user.get("tourist"));
		assertEquals(PHONE, text(centre, R.id.tv_mobile_text));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_logout_button).getVisibility());
	}

	@Test
	public void aWrongCodeIsRefusedAndTheVisitorStays() throws Exception {
		Norvomex game = AppRun.startApp();
		long visitor = AppRun.storedUid();
		UserCenterActivity centre = openCentre(game, R.id.tv_tab_account);
		phoneLogin(centre, PHONE, false);

		assertTrue(AppRun.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(Service.login);
		assertEquals(visitor, AppRun.storedUid());
		assertEquals("", text(centre, R.id.et_pwd_text));
	}

	@Test
	public void anEmptyOrShortPhoneGetsNoCodeAndBackLeavesThePanelFirst() throws Exception {
		Norvomex game = AppRun.startApp();
		UserCenterActivity centre = openCentre(game, R.id.tv_tab_account);
		click(centre, R.id.iv_mobile_login);
		for (String phone : new String[]{"", "138001"}) {
			type(centre, R.id.et_mobile_text, phone);
			click(centre, R.id.tv_verify_button);
			PopupWindow popup = shadowOf(BaseApplication.INSTANCE).getLatestPopupWindow();
			TextView prompt = popup.getContentView().findViewById(R.id.tv_dialog_content);
			assertEquals("请先输入正确的手机号", prompt.getText().toString());
			popup.dismiss();
		}
		assertNull(ShadowDialog.getLatestDialog());   // no "获取中.." request
		type(centre, R.id.et_pwd_text, "1234");
		click(centre, R.id.view_clear_button2);
		assertEquals("", text(centre, R.id.et_pwd_text));

		// Back closes the phone panel, then the centre
		centre.onBackPressed();
		assertEquals(View.GONE, centre.findViewById(R.id.rl_mobile_bg).getVisibility());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_scancode_login).getVisibility());
		assertFalse(centre.isFinishing());
		centre.onBackPressed();
		assertTrue(centre.isFinishing());
	}

	@Test
	public void logOutReturnsToANewVisitor() throws Exception {
		UserCenterActivity centre = phoneUser();
		long uid = AppRun.storedUid();

		click(centre, R.id.iv_logout_button);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.storedUid() != 0 && AppRun.storedUid() != uid));
		assertFalse(Service.login);
		assertEquals(1, AppServers.user(AppRun.storedUid()).get("tourist"));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_scancode_login).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.iv_logout_button).getVisibility());
	}

	@Test
	public void deletionWithItsCodeRemovesTheAccount() throws Exception {
		UserCenterActivity centre = phoneUser();
		long uid = AppRun.storedUid();

		click(centre, R.id.iv_outlaw_button);
		assertEquals(PHONE, text(centre, R.id.et_outlaw_phone));
		click(centre, R.id.tv_outlaw_getcode);
		assertTrue(AppRun.waitFor(() -> AccountArea.smsCode(PHONE) != null));
		type(centre, R.id.et_outlaw_code, "x" + AccountArea.smsCode(PHONE));   // a wrong code first
		click(centre, R.id.tv_outlaw_confirm);
		assertTrue(AppRun.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(AppServers.user(uid) != null);

		type(centre, R.id.et_outlaw_code, AccountArea.smsCode(PHONE));
		click(centre, R.id.tv_outlaw_confirm);
		assertTrue(AppRun.waitFor(() -> "账号已注销".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(AppServers.user(uid));
		assertTrue(AppRun.waitFor(() -> AppRun.storedUid() != 0 && AppRun.storedUid() != uid));
		assertFalse(Service.login);
		assertEquals(View.GONE, centre.findViewById(R.id.rl_outlaw_panel).getVisibility());
	}

	@Test
	public void aCodeTheQrPageHandsBackLogsInAndAPhoneBindsToIt() throws Exception {
		Norvomex game = AppRun.startApp();
		UserCenterActivity centre = openCentre(game, R.id.tv_tab_account);
		click(centre, R.id.iv_scancode_login);
		WebView page = centre.findViewById(R.id.wv_wechat_scan);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.rl_webview_bg).getVisibility());

		// WeChat's QR page sends the browser to ...qrshow.view?code=<code> once the parent scanned and agreed
		String code = AccountArea.weixinCode("union-qr", "小明爸爸");
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, AccountFragment.URL_WECHAT_CODE + "?code=" + code);
		assertTrue(AppRun.waitFor(() -> Service.login));
		assertEquals("union-qr", AppServers.user(AppRun.storedUid()).get("unionid"));
		assertEquals("小明爸爸", text(centre, R.id.tv_wechat_text));
		assertEquals(View.GONE, centre.findViewById(R.id.rl_webview_bg).getVisibility());

		// the WeChat user binds a phone on the same panel
		long uid = AppRun.storedUid();
		phoneLogin(centre, PHONE, true);
		assertTrue(AppRun.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(uid, AppRun.storedUid());
		assertEquals(PHONE, AppServers.user(uid).get("phone"));
		assertEquals(PHONE, text(centre, R.id.tv_mobile_text));
	}

	@Test
	public void aboutTabShowsTheVersionAndOpensTheAgreement() throws Exception {
		Norvomex game = AppRun.startApp();
		UserCenterActivity centre = openCentre(game, R.id.tv_tab_about);
		assertEquals("版本:" + AppConst.CURRENT_VERSION, text(centre, R.id.tv_version));

		TextView links = centre.findViewById(R.id.tv_privacy);
		Spanned text = (Spanned) links.getText();
		ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
		spans[1].onClick(links);   // 《用户服务使用协议》
		Intent open = shadowOf(centre).getNextStartedActivity();
		assertEquals(PrivacyActivity.class.getName(), open.getComponent().getClassName());
		PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, open).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.wv_dorronex)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://privacy-host.example/app/privacy?category=2&app=64"));
	}
}
