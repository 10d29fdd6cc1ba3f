package com.norvomex.main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The game's native side of Norvomex, played by the test: an @Implementation of a native records what the app tells
 * the game (told), and one that answers gives the game's answer. Natives without one stay no-ops (instrumented).
 */
@Implements(Norvomex.class)
public class ShadowNorvomex extends ShadowActivity {
	/** What the app told the game, oldest first: "name(arg, arg)". Cleared by FreshProcess. */
	public static final List<String> told = new ArrayList<>();
	/** The game's answer to executeCheckPackageStatus: the bag ids it holds as bought. Cleared by FreshProcess. */
	public static final Set<String> boughtBags = new HashSet<>();

	@Implementation
	protected boolean executeCheckPackageStatus(String packageName) {
		return boughtBags.contains(packageName);
	}

	/** The game's name of a cartoon bag. */
	@Implementation
	protected String getDongHuaName(String name) {
		return "bag " + name;
	}

	@Implementation
	protected static void executeJumpBackToMainView(int second) {
		tell("executeJumpBackToMainView", second);
	}

	@Implementation
	protected static void resetXbltoMainView(int mToMainViewCallType) {
		tell("resetXbltoMainView", mToMainViewCallType);
	}

	@Implementation
	protected void executeGetUserGoodsInfo() {
		tell("executeGetUserGoodsInfo");
	}

	/** The game's answers to transValueToCocos, by transType (none: null). Cleared by FreshProcess. */
	public static final Map<Integer, String> values = new HashMap<>();
	/** The game's answer to isAndroidCanUploadAudio. Cleared by FreshProcess. */
	public static boolean canUploadAudio;

	@Implementation
	protected static void weiXinDingYueXiaoXiBackInfo(int errcode, String tag) {
		tell("weiXinDingYueXiaoXiBackInfo", errcode, tag);
	}

	/** A value the app hands the game (1000: the rest interval in seconds); the game answers nothing. */
	static void tell(String name, Object... args) {
		String a = Arrays.toString(args);
		told.add(name + "(" + a.substring(1, a.length() - 1) + ")");
	}

	@Implementation
	protected static void onDownLoadEror(int mid, String url, int type, String id) {
		tell("onDownLoadEror", mid, url, type, id);
	}

	@Implementation
	protected static void onUnzipProgressUrl(int mid, int percent, String url) {
		tell("onUnzipProgressUrl", mid, percent, url);
	}

	@Implementation
	protected static void onLongPressDeleteListener(int type) {
		tell("onLongPressDeleteListener", type);
	}

	@Implementation
	protected static void executeDialogRightCallBack() {
		tell("executeDialogRightCallBack");
	}

	@Implementation
	protected static void xiaoUserInfo(String xiaoduUserinfo) {
		tell("xiaoUserInfo", xiaoduUserinfo);
	}

	@Implementation
	protected static String transValueToCocos(int transType, String transValue) {
		tell("transValueToCocos", transType, transValue);
		return values.get(transType);
	}

	@Implementation
	protected static void executeListentSoundCallBack(String id, float avgPitch, String urlTag, int failType) {
		tell("executeListentSoundCallBack", id, avgPitch, urlTag, failType);
	}

	@Implementation
	protected static boolean isAndroidCanUploadAudio(int contentType, String contentId, String audioId, int segIndex) {
		return canUploadAudio;
	}

	@Implementation
	protected static void noticeRecordAudioScoreFailed(int contentType, String contentId, String audioId, int index) {
		tell("noticeRecordAudioScoreFailed", contentType, contentId, audioId, index);
	}

	@Implementation
	protected static void acceptedVoice(int acceptedValue) {
		tell("acceptedVoice", acceptedValue);
	}
}
