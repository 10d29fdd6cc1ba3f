package com.norvomex.main;

import com.baidu.duer.botsdk.BotSdk;
import com.baidu.duer.membersdk.MemberSdkManager;
import com.bumptech.glide.request.target.ViewTarget;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.xiaodu.XiaoDuService;
import com.norvomex.main.restapi.SpeechRecogHelper;
import com.norvomex.main.util.UtilsRecord;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;

/**
 * Each test boots the app as a new process would; Robolectric gives each test a new Application but keeps static
 * state: Glide's view tag id (set once per process by BaseApplication.initAllSdk) and the once-per-process login flags
 * of ApiRequests, the XiaoDu bot session (XiaoDuService, BotSdk, the member SDK's float data) are cleared, and the
 * channel read from the manifest is forgotten when the test ends.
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
		reset(SplashActivity.class, "instance", null);   // a splash of an earlier test is no splash of this process
		reset(UtilsRecord.class, "instance", null);   // the recorder, and the recogniser with its token
		reset(UtilsRecord.class, "needUploadAudio", false);
		reset(SpeechRecogHelper.class, "asr", null);
		ShadowNorvomex.told.clear();
		reset(XiaoDuService.class, "isInit", false);
		reset(XiaoDuService.class, "isInitCallBack", false);
		reset(XiaoDuService.class, "xiaoDuCallBackInfo", null);
		reset(BotSdk.getInstance(), "impl", null);
		reset(MemberSdkManager.getInstance(), "mShowFloatData", null);
		reset(MemberSdkManager.getInstance(), "hasShow", false);
		reset(MemberSdkManager.getInstance(), "mDataList", null);
	}

	@Override
	protected void after() {
		Service.BaiduMobAd_CHANNEL = "";   // the next process reads it from its manifest again
		ShadowNorvomex.values.clear();
		ShadowNorvomex.canUploadAudio = false;
	}

	private static void reset(Class<?> owner, String name, Object value) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** A field of a singleton the process made. */
	private static void reset(Object owner, String name, Object value) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}
}
