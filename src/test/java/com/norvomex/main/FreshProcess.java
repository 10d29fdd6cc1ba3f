package com.norvomex.main;

import com.bumptech.glide.request.target.ViewTarget;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.restapi.SpeechRecogHelper;
import com.norvomex.main.util.UtilsRecord;
import com.sylanix.lib_common.utils.ClickUtil;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;

/**
 * Each test boots the app as a new process would; Robolectric gives each test a new Application but keeps static
 * state: Glide's view tag id (set once per process by BaseApplication.initAllSdk) and the once-per-process login flags
 * of ApiRequests are cleared.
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
		reset(ClickUtil.class, "lastClickTime", 0L);   // the library's last tap, against a clock that starts again
		reset(SplashActivity.class, "instance", null);   // a splash of an earlier test is no splash of this process
		reset(UtilsRecord.class, "instance", null);   // the recorder, and the recogniser with its token
		reset(UtilsRecord.class, "needUploadAudio", false);
		reset(SpeechRecogHelper.class, "asr", null);
		ShadowNorvomex.told.clear();
		ShadowNorvomex.values.clear();
		ShadowNorvomex.canUploadAudio = false;
	}

	private static void reset(Class<?> owner, String name, Object value) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
