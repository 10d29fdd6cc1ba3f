package com.norvomex.main;

import androidx.core.content.FileProvider;

import com.bumptech.glide.request.target.ViewTarget;
import com.norvomex.main.consistent.AlarmPushUtil;
import com.norvomex.main.network.ApiRequests;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.rules.ExternalResource;

/**
 * Each test boots the app as a new process would; Robolectric gives each test a new Application but keeps static
 * state: Glide's view tag id (set once per process by BaseApplication.initAllSdk), the once-per-process login flags
 * of ApiRequests, FileProvider's roots (the app's folders of the last test), AlarmPushUtil's message and the "game
 * is running" flag are cleared.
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
		reset(FileProvider.class, "sCache", new HashMap<>());
		reset(AlarmPushUtil.class, "_instance", null);
		AppConst.isXblRunning = false;
		ShadowNorvomex.told.clear();
	}

	private static void reset(Class<?> owner, String name, Object value) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
