package com.dorronex.xblsdkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorronex.standin.PromoArea;
import com.dorronex.xblsdkapp.util.AppPopularizeUtil;
import com.norvomex.main.AppConst;
import com.norvomex.main.AppRun;
import com.norvomex.main.FreshProcess;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.JavaUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The family's apps page: the test plays the remote H5 page, which calls the "XBL" bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PopularizeActivityTest.ShadowPostWebView.class)
public class PopularizeActivityTest {
	private static final String INSTALLER = "application/vnd.android.package-archive";

	@Rule
	public final FreshProcess process = new FreshProcess();

	/** The device's WebView: it takes the POST the page is opened with (Robolectric's own drops it). */
	@Implements(WebView.class)
	public static class ShadowPostWebView extends ShadowWebView {
		String postedUrl;
		String postData;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			postedUrl = url;
			postData = new String(data, StandardCharsets.UTF_8);
		}
	}

	@Test
	public void theGamesCallOpensThePageForTheUser() throws Exception {
		Norvomex game = AppRun.startApp();
		PopularizeActivity page = openPage(game);
		ShadowPostWebView web = Shadow.extract(page.findViewById(R.id.wbAliPay));
		assertEquals("https://h5.example/app/parent/satellite", web.postedUrl);
		assertTrue(web.postData, web.postData.startsWith("uid=" + AppRun.storedUid() + "&"));
		assertTrue(web.postData, web.postData.contains("&appname=xblenglish&"));

		// the page fixes its title bar: opaque bar, the round button backgrounds faded out
		page.fixedTitleStyle(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0xFFFFFFFF, ((ColorDrawable) page.findViewById(R.id.layout_title).getBackground()).getColor());
	}

	@Test
	public void anotherSitesPageOpensInTheBrowserNotUnderTheBridge() throws Exception {
		Norvomex game = AppRun.startApp();
		PopularizeActivity page = openPage(game);
		WebView view = page.findViewById(R.id.wbAliPay);
		WebViewClient client = shadowOf(view).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(view, "https://h5.example/app/parent/other"));
		assertTrue(client.shouldOverrideUrlLoading(view, "https://elsewhere.example/page"));
		assertEquals("https://elsewhere.example/page", shadowOf(page).getNextStartedActivity().getDataString());

		// a jump the page asks for: to another site it goes to the browser, on the app's own site it opens here
		ShadowPostWebView web = Shadow.extract(view);
		client.shouldOverrideUrlLoading(view, "https://h5.example/app?xbl_jump_url=https://elsewhere.example/x");
		assertEquals("https://h5.example/app/parent/satellite", web.postedUrl);
		assertEquals("https://elsewhere.example/x", shadowOf(page).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(view, "https://h5.example/app?xbl_jump_url=https://h5.example/app/next");
		assertEquals("https://h5.example/app/next", web.postedUrl);
	}

	@Test
	public void offNetworkThePageShowsItsNoNetworkPage() throws Exception {
		Norvomex game = AppRun.startApp();
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PopularizeActivity page = openPage(game);
		String url = shadowOf((WebView) page.findViewById(R.id.wbAliPay)).getLastLoadedUrl();
		assertEquals("file:///android_asset/nonetpage.html", url);
		page.getAssets().open("nonetpage.html").close();
	}

	@Test
	public void openAppLinkAsksOnMobileDataThenDownloadsAndInstalls() throws Exception {
		Norvomex game = AppRun.startApp();
		String url = PromoArea.publish("com.dorronex.xblpy", 3000000);
		PopularizeActivity page = openPage(game);
		page.openAppLink(url, "com.dorronex.xblpy", 21, "小伴龙拼音", "https://h5.example/icon.png", 3000000);
		shadowOf(Looper.getMainLooper()).idle();

		TextView local = ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button);
		assertEquals("本地下载", local.getText().toString());
		local.performClick();
		assertTrue(AppRun.waitFor(() -> AppPopularizeUtil.getCurrentProgress() > 0));
		Intent install = nextInstall(page);
		assertEquals("com.norvomex.main.fileprovider", install.getData().getAuthority());
		assertTrue(install.getDataString(), install.getDataString().endsWith("/dorronex/.xblenglish/downloads/com.dorronex.xblpy.apk"));
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals(3000000, new File(AppConst.SD_DOWNLOAD_PATH, "com.dorronex.xblpy.apk").length());
	}

	@Test
	public void openBrowserOnWifiDownloadsAtOnceAndQueuesTheNextApk() throws Exception {
		Norvomex game = AppRun.startApp();
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		String first = PromoArea.publish("com.dorronex.xblpy", 3000000);
		String second = PromoArea.publish("com.dorronex.xblmath", 200000);
		PopularizeActivity page = openPage(game);
		int toasts = ShadowToast.shownToastCount();
		page.openBrowser(first);
		assertTrue(AppRun.waitFor(() -> AppPopularizeUtil.getCurrentProgress() > 0));
		page.openBrowser(second);

		// the next download starts before the installer is asked for the first one: either may come first
		Set<String> installed = new HashSet<>(Arrays.asList(nextInstall(page).getData().getLastPathSegment(),
				nextInstall(page).getData().getLastPathSegment()));
		assertEquals(new HashSet<>(Arrays.asList("com.dorronex.xblpy.apk", "com.dorronex.xblmath.apk")), installed);
		// each download started once: "开始下载,请稍候..." twice
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertEquals("开始下载,请稍候...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theVerticalStartKeepsItsUrl() throws Exception {
		Norvomex game = AppRun.startApp();
		PopularizeVActivity.start(game, new PopularizeActivity.Builder().setStartUrl("https://h5.example/app/parent/satellite?hideTitleUi=1"));
		Intent open = shadowOf(game).getNextStartedActivity();
		PopularizeActivity page = Robolectric.buildActivity(PopularizeVActivity.class, open).setup().get();
		ShadowPostWebView web = Shadow.extract(page.findViewById(R.id.wbAliPay));
		assertEquals("https://h5.example/app/parent/satellite?hideTitleUi=1", web.postedUrl);
	}

	private static PopularizeActivity openPage(Norvomex game) {
		((JavaUtil) JavaUtil.getInstance()).openJiaZuAppWeb();
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(PopularizeHActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private static Intent nextInstall(Activity page) throws Exception {
		Intent[] next = new Intent[1];
		assertTrue(AppRun.waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, next[0].getAction());
		assertEquals(INSTALLER, next[0].getType());
		return next[0];
	}
}
