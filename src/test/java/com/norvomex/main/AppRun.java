package com.norvomex.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dorronex.standin.AppServers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** The app started as the README starts it (consent given), and the waits its requests need, for every test. */
public final class AppRun {

	private AppRun() {
	}

	/** Starts the stand-in servers with no state, boots SplashActivity → Norvomex and waits for the start-up login. */
	public static Norvomex startApp() throws Exception {
		return startApp(null);
	}

	/** startApp() with the intent that launches SplashActivity (the extras a launcher or device gives), or null. */
	public static Norvomex startApp(Intent launch) throws Exception {
		AppServers.start();
		AppServers.reset();
		return restartApp(launch);
	}

	/** A (later) start of the app: SplashActivity → Norvomex, the start-up login done; the servers keep their state. */
	public static Norvomex restartApp() throws Exception {
		return restartApp(null);
	}

	private static Norvomex restartApp(Intent launch) throws Exception {
		BaseApplication.INSTANCE.setAcceptPrivacy(true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		Norvomex game = Robolectric.buildActivity(Norvomex.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> prefs().getLong(Service.KEY_UID, 0) != 0 && Service.uid != 0);
		return game;
	}

	/** The uid the app stored at its last login. */
	public static long storedUid() {
		return prefs().getLong(Service.KEY_UID, 0);
	}

	static SharedPreferences prefs() {
		return BaseApplication.INSTANCE.getSharedPreferences("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
	}

	/** Runs the main looper until the condition holds (the app's requests answer on other threads), at most 10 s. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** POSTs a form to the stand-in as another client would, and returns the answer's body. */
	public static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
