package com.norvomex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norvomex.main.activity.SettingWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Rule
	public final FreshProcess process = new FreshProcess();

	@Test
	public void firstStartShowsTheConsentAndAgreeingStartsTheGame() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		WebView page = AppStart.consentPage(splash);
		ShadowWebView web = shadowOf(page);
		assertTrue(web.getLastLoadedUrl().startsWith("file:///android_asset/protocol.html?app=64"));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		// "同意" on the page calls XBL.finish()
		((SplashActivity) web.getJavascriptInterface("XBL")).finish();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(BaseApplication.INSTANCE.isAcceptPrivacy());
		assertEquals(Norvomex.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterStartSkipsTheConsent() {
		BaseApplication.INSTANCE.setAcceptPrivacy(true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		assertEquals(null, AppStart.consentPage(splash));
		assertEquals(Norvomex.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void aSecondSplashClosesTheFirstWithoutAcceptingTheConsent() {
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();

		assertTrue(first.isFinishing());
		assertFalse(BaseApplication.INSTANCE.isAcceptPrivacy());
		assertTrue(shadowOf(AppStart.consentPage(second)).getLastLoadedUrl().startsWith("file:///android_asset/protocol.html"));
	}

	@Test
	public void consentLinksOpenTheAgreementPage() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		((SplashActivity) shadowOf(AppStart.consentPage(splash)).getJavascriptInterface("XBL")).openPrivacy(2);
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(splash).getNextStartedActivity();
		assertEquals(SettingWebViewActivity.class.getName(), open.getComponent().getClassName());
		String url = open.getStringExtra("webUrl");
		assertTrue(url, url.startsWith("https://privacy-host.example/app/privacy?category=2&app=64"));
		assertTrue(splash.getPrivacyUrl(0).contains("category=1&"));

		SettingWebViewActivity page = Robolectric.buildActivity(SettingWebViewActivity.class, open).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());
	}
}
