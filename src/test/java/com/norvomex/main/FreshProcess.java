package com.norvomex.main;

import com.bumptech.glide.request.target.ViewTarget;
import com.norvomex.main.activity.CartoonActivity;
import com.norvomex.main.network.ApiRequests;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;

/**
 * Each test boots the app as a new process would; Robolectric gives each test a new Application but keeps static
 * state: Glide's view tag id (set once per process by BaseApplication.initAllSdk), the once-per-process login flags
 * of ApiRequests, the member map of the cartoon unlocks and the content folder CartoonActivity found are cleared.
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
		reset(AppConst.class, "vipTypeInfoMap", null);
		reset(CartoonActivity.class, "mPath", null);
		ShadowNorvomex.told.clear();
		ShadowNorvomex.boughtBags.clear();
	}

	private static void reset(Class<?> owner, String name, Object value) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
