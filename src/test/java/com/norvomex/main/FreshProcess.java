package com.norvomex.main;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.duer.botsdk.BotSdk;
import com.baidu.duer.membersdk.MemberSdkManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.request.target.ViewTarget;
import com.norvomex.main.activity.CartoonActivity;
import com.norvomex.main.consistent.AlarmPushUtil;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.restapi.SpeechRecogHelper;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.UtilsRecord;
import com.norvomex.main.xiaodu.XiaoDuService;
import com.sylanix.lib_common.utils.ClickUtil;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.rules.ExternalResource;

/**
 * Each test boots the app as a new process would; Robolectric gives each test a new Application but keeps static
 * state, which restart() clears as a new process would: Glide (the loads of an earlier test never end, their answers
 * were posted to that test's main looper) and its view tag id (set once per process by BaseApplication.initAllSdk),
 * the once-per-process login flags of ApiRequests (and its Application, this test's), the member map of the cartoon unlocks and the content folder
 * CartoonActivity found, FileProvider's roots (the app's folders of the last test), AlarmPushUtil's message, the "game
 * is running" flag, the speech recorder, the WeChat API and the XiaoDu bot session (XiaoDuService, BotSdk, the member
 * SDK's float data); the channel read from the manifest is forgotten when the test ends. Each test also gets new
 * in-app broadcasts: the screens of earlier tests were never destroyed, and their receivers would still get them.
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
		reset(ClickUtil.class, "lastClickTime", 0L);   // the library's last tap, against a clock that starts again
		reset(SplashActivity.class, "instance", null);   // a splash of an earlier test is no splash of this process
		reset(UtilsRecord.class, "instance", null);   // the recorder, and the recogniser with its token
		reset(UtilsRecord.class, "needUploadAudio", false);
		reset(SpeechRecogHelper.class, "asr", null);
		reset(FileProvider.class, "sCache", new HashMap<>());
		reset(AlarmPushUtil.class, "_instance", null);
		AppConst.isXblRunning = false;
		reset(Utils.class, "wxapi", null);   // the WeChat API of the last test's Application
		reset(AppConst.class, "vipTypeInfoMap", null);
		reset(CartoonActivity.class, "mPath", null);
		ShadowNorvomex.boughtBags.clear();
		reset(ApiRequests.class, "mBaseApplication", BaseApplication.INSTANCE);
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
		field(owner, name).set(null, value);
	}

	private static Field field(Class<?> owner, String name) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** A field of a singleton the process made. */
	private static void reset(Object owner, String name, Object value) throws Exception {
		field(owner.getClass(), name).set(owner, value);
	}
}
