package com.norvomex.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.core.content.ContextCompat;

import com.norvomex.main.controller.AudioPlayerController;
import com.norvomex.main.model.CartoonBuyInfo;
import com.norvomex.main.model.CartoonDetailBean;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.UnZip;
import com.norvomex.main.model.VersionData;
import com.norvomex.main.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局常量、路径以及运行期静态状态
 */
public final class AppConst {

	private AppConst() {
	}

	// ---------------------------------------------------------------- 屏幕
	public static boolean isLandscapeScreen = true;
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static float X_DENSITY = 1f;
	public static float Y_DENSITY = 1f;
	public static int DEFAULT_SCREEN_WIDTH = 1920;
	public static int DEFAULT_SCREEN_HEIGHT = 1080;

	// ---------------------------------------------------------------- 常量
	public static final int REST_INTERVAL_15 = 15;
	public static final int REST_INTERVAL_30 = 30;
	public static String deleteFileEndFix = ".laji";// 先改名再删除的后缀
	public static String UNZIP_FILENAME = "xblenglish.zip";// SD 下待导入的资源包

	public static final String KEY_WXSUBSCRIBE_ONCE = "KEY_WXSUBSCRIBE_ONCE";
	public static final String KEY_WXATTENTION_XTSHOWN = "KEY_WXATTENTION_XTSHOWN";
	public static final String KEY_WXATTENTION_PCCTICK = "KEY_WXATTENTION_PCCTICK";
	public static final String KEY_XIAODU_DEEPLINK_NAME = "KEY_XIAODU_DEEPLINK_NAME";
	public static final String H5_LOGIN_PAGEINDEX = "H5_LOGIN_PAGEINDEX";

	// 本地广播
	public static final String RECEIVE_LOGIN_WEIXIN = "RECEIVE_LOGIN_WEIXIN";
	public static final String RECEIVE_REFRESH_ACCOUNT = "RECEIVE_REFRESH_ACCOUNT";
	public static final String RECEIVE_UER_PAY_SUCCES_REFRESH_ACCOUNT = "RECEIVE_UER_PAY_SUCCES_REFRESH_ACCOUNT";
	public static final String RECEIVE_H5_LOGIN_RESUL_SUCCESS = "RECEIVE_H5_LOGIN_RESUL_SUCCESS";
	public static final String RECEIVE_SHOW_OUTLAW = "RECEIVE_SHOW_OUTLAW";
	public static final String RECEIVE_OUTLAW_SYSTEM = "RECEIVE_OUTLAW_SYSTEM";
	public static final String RECEIVE_GET_DELETE_SMSCODE = "RECEIVE_GET_DELETE_SMSCODE";
	public static final String RECEIVE_SET_PERMISSION_VISIBLE = "RECEIVE_SET_PERMISSION_VISIBLE";

	private static final String PAY_URL = "https://pay.service.example/";
	private static final String PAY_URL_TEST = "https://testpay.service.example/";
	public static String XiaoDuPayURL = PAY_URL;

	public static String CURRENT_VERSION = "";
	public static int lastVersionCode;
	public static boolean isCurverFirstInstall;

	// ---------------------------------------------------------------- 路径（SDPATH 不带结尾 "/"，目录都带 "/"）
	public static String SDPATH;
	public static String SD;
	public static String MENU_INFO_DIRECTORY;
	public static String MENU_LOGO;
	public static String FAKE_LOGO;
	public static String LOADING_IMAGE_DIRECTORY;
	public static String WEBVIEW_DIRECTORY;
	public static String WEBVIEW_TEMP_DIRECTORY;
	public static String WORLD_DIRECTORY;
	public static String WORLD_TEMP_DIRECTORY;
	public static String XUETANG_WORLD_DIRECTORY;
	public static String XUETANG_WORLD_TEMP_DIRECTORY;
	public static String USER_FILES_FOLDER;
	public static String SD_DOWNLOAD_PATH;
	public static String ENV_FILE_DIRECTORY;
	public static String ENV_FILE_PATH;
	public static String LAST_MIC_AUDIO;
	public static String BABYINFO;
	public static String DIRECTORY_DCIM;

	public static boolean canRwSDcard;
	public static boolean needStatNosd;
	public static int applySdShouldShow;
	public static int applyRecordShouldShow = -1;
	public static int applyCameraShouldShow = -1;

	static {
		setBasePath(defaultSdPath(null));
	}

	// ---------------------------------------------------------------- 运行状态
	public static boolean isXblRunning;
	public static boolean isAppAllReady;
	public static boolean isLogonState;
	public static boolean isSoundCallback;
	public static String mSoundId;
	public static int nextGlSignalType;
	public static int experienceSum;
	public static int updateListState;
	public static boolean paySuccess2Refreshej;
	public static boolean needSendJumpBack_Signal1;
	public static int m_nToMainViewCallType;
	public static long lastServerTick;
	public static long modifyUserinfoDate;
	public static int baoType;
	public static ContentVo downLoadingContentVo;
	public static VersionData mVersionData;
	public static CartoonBuyInfo mCartoonBuyInfo;
	public static HashMap<Integer, Integer> vipTypeInfoMap;
	public static List<CartoonDetailBean.InfoBean.BagInfoBean> playlist;
	public static final List<UnZip> TaskFileLists = new ArrayList<>();

	// 登录 / 昵称 / 微信
	public static boolean isAcceptMessage;
	public static boolean isShowSystemBusy;
	public static boolean mIsNeedShowBabyNameTips;
	public static String tempBabyName;
	public static boolean guideWxlogin;
	public static boolean isNewuserGuidelogin;
	public static boolean loginNotBind;
	public static boolean isScribefromCocos;
	public static String wx_subscribe_transaction = "-1";
	public static int wxMiniStartType;

	// 小度
	public static String xiaodu_appInfoJson;
	public static String xiaodu_channelFrom;
	public static String xiaodu_apiAccessTokenMd5;

	// 调试信息
	public static final List<String> appErrList = new ArrayList<>();
	public static final List<String> appErrList2 = new ArrayList<>();
	public static final List<String> appErrList3 = new ArrayList<>();
	public static final Map<String, String> ejpInfoMap = new HashMap<>();

	private static Activity mActivity;
	private static Handler mainHandler;
	private static final Handler sMainLooperHandler = new Handler(Looper.getMainLooper());

	// ---------------------------------------------------------------- 初始化

	/** 外部存储已挂载且（有 context 时）有写权限 */
	private static boolean externalWritable(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && (context == null
				|| ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
	}

	private static String defaultSdPath(Context context) {
		File root = null;
		if (externalWritable(context)) {
			root = Environment.getExternalStorageDirectory();
		}
		if (root == null && context != null) {
			root = context.getFilesDir();
		}
		if (root == null) {
			root = Environment.getExternalStorageDirectory();
		}
		String path = root.getPath();
		return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	private static void setBasePath(String sdpath) {
		SDPATH = sdpath;
		SD = SDPATH + "/dorronex/.xblenglish/";
		MENU_INFO_DIRECTORY = SD + "menuinfo/";
		MENU_LOGO = SD + "menulogo/";
		FAKE_LOGO = SD + "fakelogo/";
		LOADING_IMAGE_DIRECTORY = SD + "loading/";
		WEBVIEW_DIRECTORY = SD + "webview/";
		WEBVIEW_TEMP_DIRECTORY = SD + "webview_temp/";
		WORLD_DIRECTORY = SD + "world/";
		WORLD_TEMP_DIRECTORY = SD + "world_temp/";
		XUETANG_WORLD_DIRECTORY = SD + "xuetang/";
		XUETANG_WORLD_TEMP_DIRECTORY = SD + "xuetang_temp/";
		USER_FILES_FOLDER = SD + "userfiles/";
		SD_DOWNLOAD_PATH = SD + "downloads/";
		ENV_FILE_DIRECTORY = SD + "envs/";
		ENV_FILE_PATH = ENV_FILE_DIRECTORY + "envs.dat";
		LAST_MIC_AUDIO = SD + "lastmic.amr";
		BABYINFO = SD + "babyinfo.txt";
		DIRECTORY_DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera";
	}

	/** 计算 SD 卡根路径及各目录，并创建目录 */
	public static void initBasePath() {
		Context context = BaseApplication.INSTANCE;
		canRwSDcard = context != null && externalWritable(context);
		needStatNosd = !canRwSDcard;
		setBasePath(defaultSdPath(context));
		String[] dirs = {SD, MENU_INFO_DIRECTORY, MENU_LOGO, FAKE_LOGO, LOADING_IMAGE_DIRECTORY, WEBVIEW_DIRECTORY,
				WORLD_DIRECTORY, XUETANG_WORLD_DIRECTORY, USER_FILES_FOLDER, SD_DOWNLOAD_PATH};
		for (String dir : dirs) {
			File f = new File(dir);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
	}

	/** 记录主界面，计算版本号/是否本版本首次启动 */
	public static void initialize(Activity activity) {
		if (activity != null) {
			mActivity = activity;
			if (activity instanceof Norvomex && ((Norvomex) activity).mainHandler != null) {
				mainHandler = ((Norvomex) activity).mainHandler;
			}
		}
		XiaoDuPayURL = LogUtil.DEBUG ? PAY_URL_TEST : PAY_URL;
		Context context = getContext();
		if (context == null || BaseApplication.INSTANCE == null) {
			return;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				CURRENT_VERSION = info.versionName;
			}
			int versionCode = info.versionCode;
			int stored = BaseApplication.INSTANCE.getLocalVersionCode();
			if (stored != versionCode) {
				lastVersionCode = stored;
				isCurverFirstInstall = true;
				BaseApplication.INSTANCE.setLocalVersionCode(versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void initScreenSize(Activity activity) {
		getRealScreenSize(activity);
		if (SCREEN_WIDTH == 0 || SCREEN_HEIGHT == 0) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			int displayWidth = display.getWidth();
			int displayHeight = display.getHeight();
			SCREEN_WIDTH = displayWidth > displayHeight ? displayWidth : displayHeight;
			SCREEN_HEIGHT = displayWidth > displayHeight ? displayHeight : displayWidth;
		}
		X_DENSITY = (float) SCREEN_WIDTH / (float) DEFAULT_SCREEN_WIDTH;
		Y_DENSITY = (float) SCREEN_HEIGHT / (float) DEFAULT_SCREEN_HEIGHT;
	}

	private static void getRealScreenSize(Activity activity) {
		if (Build.VERSION.SDK_INT >= 17) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			SCREEN_WIDTH = metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
			SCREEN_HEIGHT = metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
		}
	}

	// ---------------------------------------------------------------- 访问器

	public static Activity getActivity() {
		return mActivity;
	}

	public static Context getContext() {
		return mActivity != null ? mActivity : BaseApplication.INSTANCE;
	}

	/** 主线程 Handler（Norvomex.handleMessage 处理消息），主界面未建立时用主线程 Looper */
	public static Handler getUIHandler() {
		return mainHandler != null ? mainHandler : sMainLooperHandler;
	}

	public static AudioPlayerController getAudioPlayerController() {
		return AudioPlayerController.getInstance();
	}

	/** 回到主界面时传给 native 的原因位 */
	public static void addCallCallType(int type) {
		m_nToMainViewCallType |= type;
	}

	public static void resetCallType() {
		m_nToMainViewCallType = 0;
	}
}
