package com.norvomex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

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
		process.restoreCrashHandler();

		assertTrue(BaseApplication.INSTANCE.isAcceptPrivacy());
		assertEquals(Norvomex.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterStartSkipsTheConsent() {
		BaseApplication.INSTANCE.setAcceptPrivacy(true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		process.restoreCrashHandler();

		assertEquals(null, AppStart.consentPage(splash));
		assertEquals(Norvomex.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertFalse(splash.isFinishing());
	}
}
