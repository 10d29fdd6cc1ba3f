package com.norvomex.main;

import com.bumptech.glide.request.target.ViewTarget;
import com.norvomex.main.network.ApiRequests;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;

/**
 * Each test boots the app as a new process would; Robolectric gives each test a new Application but keeps static
 * state: Glide's view tag id (set once per process by BaseApplication.initAllSdk) and the once-per-process login flags
 * of ApiRequests are cleared, and ApiRequests' Application is this test's.
 */
public class FreshProcess extends ExternalResource {

	@Override
	protected void before() throws Exception {
		restart();
	}

	/** A later start of the app: a new process with the same stored data. */
	public void restart() throws Exception {
		reset(ViewTarget.class, "tagId", null);
		reset(ViewTarget.class, "isTagUsedAtLeastOnce", false);
		reset(ApiRequests.class, "visitLogining", false);
		reset(ApiRequests.class, "syncedUserinfo", false);
		reset(ApiRequests.class, "mBaseApplication", BaseApplication.INSTANCE);
		ShadowNorvomex.told.clear();
	}

	private static void reset(Class<?> owner, String name, Object value) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
