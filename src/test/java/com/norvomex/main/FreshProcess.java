package com.norvomex.main;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.request.target.ViewTarget;
import com.norvomex.main.activity.CartoonActivity;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.LocalBroadcast;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;

/**
 * Each test boots the app as a new process would; Robolectric gives each test a new Application but keeps static
 * state, so these are cleared: Glide (the loads of an earlier test never end, their answers were posted to that test's
 * main looper) and its view tag id (set once per process by BaseApplication.initAllSdk), the once-per-process login
 * flags of ApiRequests, the member map of the cartoon unlocks and the content folder CartoonActivity found. Each test
 * also gets new in-app broadcasts: the screens of earlier tests were never destroyed, and their receivers would still
 * get them.
 */
public class FreshProcess extends ExternalResource {

	@Override
	protected void before() throws Exception {
		reset(LocalBroadcastManager.class, "mInstance", null);
		reset(LocalBroadcast.class, "instance", null);
		restart();
	}

	/** A later start of the app: a new process with the same stored data. */
	public void restart() throws Exception {
		reset(ViewTarget.class, "tagId", null);
		reset(ViewTarget.class, "isTagUsedAtLeastOnce", false);
		reset(Glide.class, "glide", null);
		field(RequestManagerRetriever.class, "applicationManager").set(RequestManagerRetriever.get(), null);
		reset(ApiRequests.class, "visitLogining", false);
		reset(ApiRequests.class, "syncedUserinfo", false);
		reset(AppConst.class, "vipTypeInfoMap", null);
		reset(CartoonActivity.class, "mPath", null);
		ShadowNorvomex.told.clear();
		ShadowNorvomex.boughtBags.clear();
	}

	private static void reset(Class<?> owner, String name, Object value) throws Exception {
		field(owner, name).set(null, value);
	}

	private static Field field(Class<?> owner, String name) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
