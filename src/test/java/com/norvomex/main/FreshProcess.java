package com.norvomex.main;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;

/**
 * Each test boots the app as a new process would; Robolectric gives each test a new Application but keeps the
 * static state of libraries: Glide's view tag id (set once per process by BaseApplication.initAllSdk) is cleared, and
 * Bugly's crash handler (installed once the consent is given, it ends the JVM on any uncaught error) is taken out.
 */
public class FreshProcess extends ExternalResource {
	private Thread.UncaughtExceptionHandler handler;

	@Override
	protected void before() throws Exception {
		handler = Thread.getDefaultUncaughtExceptionHandler();
		for (String name : new String[] {"tagId", "isTagUsedAtLeastOnce"}) {
			Field f = ViewTarget.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
		}
	}

	@Override
	protected void after() {
		restoreCrashHandler();
	}

	public void restoreCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}
}
