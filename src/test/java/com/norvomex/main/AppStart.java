package com.norvomex.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorronex.standin.AppServers;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: boots the app as the launcher does (BaseApplication from the manifest, then
 * SplashActivity) against the stand-in servers and prints the screen it reached and the visitor uid it got; taps
 * "同意" on the consent page as its JavaScript does, then starts the app again. Not part of the test suite (its name doesn't match surefire's patterns).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Rule
	public final FreshProcess process = new FreshProcess();

	@Test
	public void start() throws Exception {
		AppServers.start();
		launch("first start");
		process.restart();
		launch("second start");
	}

	private static void launch(String label) throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		WebView page = consentPage(splash);
		if (page != null) {
			System.out.println(label + ": SplashActivity shows " + shadowOf(page).getLastLoadedUrl());
			System.out.println(label + ": tapping 同意 (XBL.finish())");
			((SplashActivity) shadowOf(page).getJavascriptInterface("XBL")).finish();
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		if (next == null) {
			System.out.println(label + ": stayed on SplashActivity");
			return;
		}
		if (!next.getComponent().getClassName().equals(Norvomex.class.getName())) {
			System.out.println(label + ": SplashActivity started " + next.getComponent().getClassName());
			return;
		}
		Activity game = Robolectric.buildActivity(Norvomex.class, next).setup().get();
		System.out.println(label + ": reached " + game.getClass().getName() + " (consent stored: "
				+ BaseApplication.INSTANCE.isAcceptPrivacy() + ")");
		// Norvomex logs the visitor in 2 s after it starts (a stored uid is synced instead)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AppRun.waitFor(() -> Service.uid != 0 && AppServers.user(Service.uid) != null);
		System.out.println(label + ": visitor uid " + Service.uid + ", handed out by the stand-in server");
	}

	/** The consent page SplashActivity adds to its content, or null. */
	static WebView consentPage(Activity splash) {
		ViewGroup content = splash.findViewById(android.R.id.content);
		ViewGroup idle = (ViewGroup) content.getChildAt(0);
		for (int i = 0; i < idle.getChildCount(); i++) {
			View child = idle.getChildAt(i);
			if (child instanceof WebView) {
				return (WebView) child;
			}
		}
		return null;
	}
}
