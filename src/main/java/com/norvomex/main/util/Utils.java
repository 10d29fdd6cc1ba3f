package com.norvomex.main.util;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dorronex.xblenglish.R;
import com.dorronex.xblsdkapp.PopularizeActivity;
import com.dorronex.xblsdkapp.PopularizeHActivity;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.Service;
import com.norvomex.main.activity.WebViewActivity;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全局工具类：屏幕适配、设备信息、本地存储、登录信息、微信、文件、JSON 等
 */
public class Utils {

	/** 登录/账号信息（BaseApplication.loadSettings 从这里读） */
	private static final String PREFS_LOGIN = "MAP_SHARE_LOGIN_TAG";
	/** 通用 app 信息（logo/web 包地址、权限提示状态等） */
	private static final String PREFS_APP_INFO = "SHARE_APP_INFO";
	/** 二级包（内容包）文件数/大小缓存 */
	private static final String PREFS_EJPACKAGE = "SHARE_EJPACKAGE_INFO";
	/** 本地推送 */
	private static final String PREFS_PUSH = "SHARE_PUSH_INFO";

	private static final String KEY_USER_ISREG = "KEY_USER_ISREG";
	private static final String KEY_HAVE_PWD = "LOGIN_HAVE_PWD";
	private static final String KEY_USER_NAME = "LOGIN_USER_NAME";
	private static final String KEY_HUAWEI_UUID = "LOGIN_HUAWEI_UUID";
	private static final String KEY_VERIFICATION = "LOGIN_VERIFICATION_KEY";
	private static final String KEY_BANGDING_WEIXIN_SEX = "LOGIN_BANGDING_WEIXIN_SEX";
	private static final String KEY_MODIFY_USERINFO_DATE = "KEY_MODIFY_USERINFO_DATE";

	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
	private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

	private static IWXAPI wxapi;

	protected Utils() {
	}

	// ================================================================ 屏幕适配

	/** 整个视图树按设计尺寸(1920x1080)缩放 */
	public static void adaptationLayer(View root) {
		SizeUtil.adaptationLayer(root);
	}

	public static float densityX() {
		return AppConst.X_DENSITY;
	}

	public static float getYDensity() {
		return AppConst.Y_DENSITY;
	}

	public static float getMinDensity() {
		return Math.min(AppConst.X_DENSITY, AppConst.Y_DENSITY);
	}

	/** 字号单位：屏幕短边的 1/225（1080 高时为 4.8px） */
	public static float px() {
		return getSmallerScreenSize() / 225f;
	}

	public static float getTitleTextsize() {
		return 12 * px();
	}

	public static float getMainTextsize() {
		return 10 * px();
	}

	public static float getSecondTextsize() {
		return 8 * px();
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getBiggerScreenSize() {
		int[] wh = screenSize();
		return Math.max(wh[0], wh[1]);
	}

	public static int getSmallerScreenSize() {
		int[] wh = screenSize();
		return Math.min(wh[0], wh[1]);
	}

	private static int[] screenSize() {
		int w = AppConst.SCREEN_WIDTH;
		int h = AppConst.SCREEN_HEIGHT;
		if (w <= 0 || h <= 0) {
			DisplayMetrics dm = BaseApplication.INSTANCE.getResources().getDisplayMetrics();
			w = dm.widthPixels;
			h = dm.heightPixels;
		}
		return new int[]{w, h};
	}

	public static boolean isOrientationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * 按最小缩放比调整一个控件的布局参数。
	 * ADJTP 为 ViewFixposType 位组合，置位的项参与缩放：0x01 左外边距, 0x02 上外边距, 0x04 右外边距, 0x08 下外边距, 0x10 宽, 0x20 高。
	 * 字号由调用方用 getXxxTextsize() 单独设置，这里不动。
	 */
	public static void scalParamFix(View view, int ADJTP) {
		float d = getMinDensity();
		scalParams(view, ADJTP, d, d);
	}

	/** 同 scalParamFix，水平方向(左右边距、宽)用 X 比例，垂直方向(上下边距、高)用 Y 比例 */
	public static void scalParamFixXy(View view, int ADJTP) {
		scalParams(view, ADJTP, AppConst.X_DENSITY, AppConst.Y_DENSITY);
	}

	private static void scalParams(View view, int ADJTP, float dx, float dy) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				if ((ADJTP & ViewFixposType.leftMargin) != 0)
					mlp.leftMargin = scaleLength(mlp.leftMargin, dx);
				if ((ADJTP & ViewFixposType.rightMargin) != 0)
					mlp.rightMargin = scaleLength(mlp.rightMargin, dx);
				if ((ADJTP & ViewFixposType.topMargin) != 0)
					mlp.topMargin = scaleLength(mlp.topMargin, dy);
				if ((ADJTP & ViewFixposType.bottomMargin) != 0)
					mlp.bottomMargin = scaleLength(mlp.bottomMargin, dy);
			}
			if ((ADJTP & ViewFixposType.width) != 0)
				lp.width = scaleLength(lp.width, dx);
			if ((ADJTP & ViewFixposType.height) != 0)
				lp.height = scaleLength(lp.height, dy);
			view.setLayoutParams(lp);
		}
		// 内边距
		view.setPadding(scaleLength(view.getPaddingLeft(), dx), scaleLength(view.getPaddingTop(), dy),
				scaleLength(view.getPaddingRight(), dx), scaleLength(view.getPaddingBottom(), dy));
	}

	private static int scaleLength(int el, float density) {
		if (el != 0 && el != ViewGroup.LayoutParams.MATCH_PARENT && el != ViewGroup.LayoutParams.WRAP_CONTENT) {
			float def = el * density;
			el = (def < 1 && def > 0) ? 1 : (int) def;
		}
		return el;
	}

	/** 对话框沉浸式（隐藏导航栏） */
	public static void hideDialogNavigation(Dialog dialog) {
		if (dialog == null) {
			return;
		}
		Window window = dialog.getWindow();
		if (window == null) {
			return;
		}
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	// ================================================================ 图片

	public static Bitmap readBitMap(Context context, int resId) {
		try {
			InputStream is = context.getResources().openRawResource(resId);
			try {
				return BitmapFactory.decodeStream(is, null, lowMemOptions());
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap readBitMap(Context context, String filePath) {
		if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(filePath, lowMemOptions());
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	private static BitmapFactory.Options lowMemOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Context context, int resId) {
		Bitmap bitmap = readBitMap(context, resId);
		if (view != null && bitmap != null) {
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	/** EXIF 旋转角度 0/90/180/270 */
	public static int readPictureDegree(String path) {
		try {
			return readPictureDegree(new ExifInterface(path));
		} catch (Exception e) {
			return 0;
		}
	}

	/** EXIF 旋转角度 0/90/180/270（已打开的 EXIF） */
	public static int readPictureDegree(ExifInterface exif) {
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
		}
	}

	/** 按文件头判断是否图片（png/jpg/gif/bmp/webp） */
	public static boolean isImageType(String path) {
		byte[] h = new byte[12];
		int n;
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				n = in.read(h);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return false;
		}
		if (n >= 8 && (h[0] & 0xFF) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G')
			return true;
		if (n >= 3 && (h[0] & 0xFF) == 0xFF && (h[1] & 0xFF) == 0xD8 && (h[2] & 0xFF) == 0xFF)
			return true;
		if (n >= 6 && h[0] == 'G' && h[1] == 'I' && h[2] == 'F' && h[3] == '8')
			return true;
		if (n >= 2 && h[0] == 'B' && h[1] == 'M')
			return true;
		return n >= 12 && h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F'
				&& h[8] == 'W' && h[9] == 'E' && h[10] == 'B' && h[11] == 'P';
	}

	/** 宝宝字头像的彩色背景（Service.babyheadColorid 1~10） */
	public static int getHeadColorDrawable() {
		int colorId = Service.babyheadColorid < 1 ? 1 : Service.babyheadColorid;
		Context context = BaseApplication.INSTANCE;
		int rid = context.getResources().getIdentifier("babyhead_color_" + colorId, "drawable", context.getPackageName());
		return rid != 0 ? rid : R.drawable.picture_babyhead_default;
	}

	// ================================================================ 提示 / 剪贴板

	/** 文字 Toast，textSize 为设计尺寸(px@1080) */
	public static void setToast(Context context, String msg, float textSize) {
		showCustomToast(context, msg, textSize * getMinDensity(), 0);
	}

	/** 带图标的 Toast */
	public static void setToast(Context context, String msg, int iconRes) {
		showCustomToast(context, msg, getMainTextsize(), iconRes);
	}

	private static void showCustomToast(final Context context, final String msg, final float textSizePx, final int iconRes) {
		if (context == null) {
			return;
		}
		Runnable r = new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER);
				int pad = (int) (30 * getMinDensity());
				layout.setPadding(pad * 2, pad, pad * 2, pad);
				GradientDrawable bg = new GradientDrawable();
				bg.setColor(0xCC000000);
				bg.setCornerRadius(20 * getMinDensity());
				layout.setBackgroundDrawable(bg);
				if (iconRes != 0) {
					ImageView icon = new ImageView(context);
					icon.setImageResource(iconRes);
					int size = (int) (80 * getMinDensity());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
					lp.bottomMargin = pad / 2;
					layout.addView(icon, lp);
				}
				TextView tv = new TextView(context);
				tv.setText(msg);
				tv.setTextColor(Color.WHITE);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
				layout.addView(tv);
				Toast toast = new Toast(context.getApplicationContext());
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public static void copy2Clipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			cm.setPrimaryClip(ClipData.newPlainText("text", text));
		}
	}

	// ================================================================ 设备 / 应用信息

	public static String getAndroidId(Context context) {
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return id == null ? "" : id;
	}

	/**
	 * 设备标识，缓存到 Service.deviceid。
	 * 不读 IMEI（API 29 起普通应用不可读），由厂商+型号组成；
	 * 调试环境文件的密钥（PopwinUtil 写: env_secret+deviceId，BaseApplication 读: env_secret+厂商+型号）因此两边一致。
	 */
	public static String getDeviceId(Context context) {
		if (TextUtils.isEmpty(Service.deviceid)) {
			Service.deviceid = getDeviceManufacturer() + getDeviceModel();
		}
		return Service.deviceid;
	}

	public static String getDeviceBrand() {
		if (TextUtils.isEmpty(Service.deviceBrand)) {
			Service.deviceBrand = Build.BRAND == null ? "" : Build.BRAND;
		}
		return Service.deviceBrand;
	}

	public static String getDeviceManufacturer() {
		if (TextUtils.isEmpty(Service.deviceManufacturer)) {
			Service.deviceManufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
		}
		return Service.deviceManufacturer;
	}

	public static String getDeviceModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	public static String getDeviceOsversion() {
		return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
	}

	/** 定制渠道（如学习机）的产品标识 */
	public static String getProductID() {
		return Build.PRODUCT == null ? "" : Build.PRODUCT;
	}

	public static boolean hasSimCard(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (versionName == null) {
				versionName = "";
			}
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(AppConst.CURRENT_VERSION)) {
			AppConst.CURRENT_VERSION = versionName;
		}
		return versionName;
	}

	/** manifest <meta-data> 的值，不存在返回 "" */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			if (meta != null && meta.get(key) != null) {
				return String.valueOf(meta.get(key));
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static void initMMKV(Context context) {
		MMKV.initialize(context);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void startAppInstall(String apkPath) {
		Context context = BaseApplication.INSTANCE;
		File apk = new File(apkPath);
		if (!apk.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, "com.norvomex.main.fileprovider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void startAppWithPackageName(String packageName) {
		Context context = Norvomex.instance != null ? Norvomex.instance : BaseApplication.INSTANCE;
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 打开"小伴龙家族"应用推荐页（xblsdkapp 推广模块） */
	public static void startSatellite() {
		Context context = Norvomex.instance != null ? Norvomex.instance : AppConst.getContext();
		PopularizeActivity.Builder builder = PopularizeActivity.Builder.create().setUserId((int) Service.uid)
				.setDownloadDir(AppConst.SD_DOWNLOAD_PATH).setWebDir(AppConst.WEBVIEW_DIRECTORY)
				.setWeixinAppId(Service.WEIXIN_APPID).setAppIconRid(R.drawable.icon);
		PopularizeHActivity.start(context, builder);
	}

	/** 点击本地推送通知：打开 app（网页消息直接进 WebViewActivity），推送参数作为 extra 带入 */
	public static void handleNotifyOpen(Context context, Pair<String, String> tagInfo, boolean fromNotification) {
		Intent intent = null;
		if (tagInfo != null && tagInfo.second != null
				&& (tagInfo.second.startsWith("http://") || tagInfo.second.startsWith("https://"))) {
			intent = new Intent(context, WebViewActivity.class).putExtra("startUrl", tagInfo.second);
		} else if (AppConst.isXblRunning && Norvomex.instance != null) {
			intent = new Intent(context, Norvomex.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} else {
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		if (intent == null) {
			return;
		}
		if (tagInfo != null && tagInfo.first != null) {
			intent.putExtra(tagInfo.first, tagInfo.second);
		}
		intent.putExtra("fromNotification", fromNotification);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 记录日志到本地文件（崩溃、Cocos 异常） */
	public static synchronized void savayblog(String text) {
		try {
			File dir = hasSdcard() && AppConst.SD != null ? new File(AppConst.SD) : BaseApplication.INSTANCE.getFilesDir();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File f = new File(dir, "yblog.txt");
			boolean append = f.length() < 512 * 1024;// 超过 512K 重新开始
			FileOutputStream out = new FileOutputStream(f, append);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
		}
	}

	// ================================================================ WebView

	public static void setupWebView(Context context, WebView webView) {
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		s.setDatabaseEnabled(true);
		s.setTextZoom(100);
		s.setCacheMode(WebSettings.LOAD_DEFAULT);
		s.setAllowFileAccess(false);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		s.setMediaPlaybackRequiresUserGesture(false);
		if (Build.VERSION.SDK_INT >= 21) {
			s.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		String ua = s.getUserAgentString();
		if (ua == null || !ua.contains("XBLVERSION/")) {
			s.setUserAgentString((ua == null ? "" : ua) + ";Browser=xbl;XBLVERSION/" + getAppVersionName(context)
					+ "_END;XBLNETTYPE/" + CheckNet.GetNetworkType(context) + "_END");
		}
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
	}

	/**
	 * H5 资源本地化：离线 H5 包解压在 AppConst.WEBVIEW_DIRECTORY 下并与线上路径一致，
	 * 有本地文件则直接返回，否则 null 走网络。onlyStatic 为 true 时不拦截 html 页面本身。
	 */
	public static WebResourceResponse getWebResponse(Context context, String url, boolean onlyStatic) {
		return getWebResponse(AppConst.WEBVIEW_DIRECTORY, url, onlyStatic);
	}

	/** 本地目录 dir 下与链接同路径的静态文件（onlyStatic 时不拦截 html），没有则 null */
	public static WebResourceResponse getWebResponse(String dir, String url, boolean onlyStatic) {
		try {
			Uri uri = Uri.parse(url);
			String path = uri.getPath();
			if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(path) || path.endsWith("/")) {
				return null;
			}
			String ext = MimeTypeMap.getFileExtensionFromUrl(url);
			if (TextUtils.isEmpty(ext)) {
				int dot = path.lastIndexOf('.');
				ext = dot >= 0 ? path.substring(dot + 1) : "";
			}
			ext = ext.toLowerCase(Locale.US);
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			if ("js".equals(ext)) {
				mime = "application/javascript";
			} else if ("css".equals(ext)) {
				mime = "text/css";
			}
			if (mime == null || (onlyStatic && mime.startsWith("text/html"))) {
				return null;
			}
			File f = new File(dir + (dir.endsWith("/") ? "" : "/") + (path.startsWith("/") ? path.substring(1) : path));
			if (!f.isFile() || f.length() == 0
					|| !f.getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator)) {
				return null;
			}
			return new WebResourceResponse(mime, "UTF-8", new FileInputStream(f));
		} catch (Exception e) {
			return null;
		}
	}

	// ================================================================ 协议地址

	private static String getXieyiUrl(int category) {
		return (LogUtil.DEBUG ? "http://test." : "https://") + "privacy-host.example/app/privacy?category=" + category
				+ "&app=" + "64" + "&device=1" + "&channel=" + Service.BaiduMobAd_CHANNEL
				+ "&version=" + getAppVersionName(BaseApplication.INSTANCE);
	}

	/** 隐私政策 */
	public static String getPrivacyXieyi() {
		return getXieyiUrl(1);
	}

	/** 用户协议 */
	public static String getUserXieyi() {
		return getXieyiUrl(2);
	}

	/** 会员服务协议 */
	public static String getMemberXieyi() {
		return getXieyiUrl(3);
	}

	// ================================================================ 微信

	public static IWXAPI getWXApi() {
		if (wxapi == null) {
			if (TextUtils.isEmpty(Service.WEIXIN_APPID)) {
				Service.WEIXIN_APPID = getMetaValue(BaseApplication.INSTANCE, "WEIXIN_APPID");
			}
			wxapi = WXAPIFactory.createWXAPI(BaseApplication.INSTANCE.getApplicationContext(), Service.WEIXIN_APPID, true);
			wxapi.registerApp(Service.WEIXIN_APPID);
		}
		return wxapi;
	}

	public static boolean isWeixinInstalled() {
		IWXAPI api = getWXApi();
		return api != null && api.isWXAppInstalled();
	}

	private static boolean wxSupport(int level) {
		IWXAPI api = getWXApi();
		return api != null && api.isWXAppInstalled() && api.getWXAppSupportAPI() >= level;
	}

	public static boolean isWXAppSupportPay() {
		return wxSupport(com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT);
	}

	public static boolean isWXAppSupportSubscribe() {
		return wxSupport(com.tencent.mm.opensdk.constants.Build.SUBSCRIBE_MESSAGE_SUPPORTED_SDK_INT);
	}

	public static boolean isWxAppSupportMiniProgram() {
		return wxSupport(com.tencent.mm.opensdk.constants.Build.LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT);
	}

	/** 小程序登录靠拉起小程序实现 */
	public static boolean isWXAppSupportMinilogin() {
		return isWxAppSupportMiniProgram();
	}

	/** 一次性订阅消息 */
	public static void startWxonceSubscribe(int scene) {
		SubscribeMessage.Req req = new SubscribeMessage.Req();
		req.scene = scene;
		req.templateID = Service.WEIXIN_TEMPLET_ID;
		req.reserved = AppConst.wx_subscribe_transaction;
		getWXApi().sendReq(req);
	}

	/**
	 * 拉起微信小程序。startType 记到 AppConst.wxMiniStartType，WXEntryActivity 据此处理返回
	 * （1 登录回传 uid，2 回调 Cocos，3 刷新账号）。
	 */
	public static void startMiniProgram(Context context, String programId, String path, String params, int miniType, int startType) {
		AppConst.wxMiniStartType = startType;
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = programId;
		req.path = path;
		req.extData = params;
		req.miniprogramType = LogUtil.WXMINI_DEBUG_VALUE > 0 ? LogUtil.WXMINI_DEBUG_VALUE : miniType;
		getWXApi().sendReq(req);
	}

	// ================================================================ 加解密（调试环境文件）

	private static SecretKeySpec aesKey(String key) throws Exception {
		byte[] k = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes("UTF-8"));
		return new SecretKeySpec(k, "AES");
	}

	/** AES(密钥为 key 的 MD5) + Base64 */
	public static String encrypt(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String decrypt(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
			return new String(cipher.doFinal(Base64.decode(data.trim(), Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// ================================================================ 通用存储

	private static SharedPreferences prefs(String name) {
		return prefs(BaseApplication.INSTANCE, name);
	}

	private static SharedPreferences prefs(Context context, String name) {
		return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getAppStringinfo(String key) {
		String v = prefs(PREFS_APP_INFO).getString(key, "");
		return v == null ? "" : v;
	}

	public static void setAppStringinfo(String key, String value) {
		prefs(PREFS_APP_INFO).edit().putString(key, value).apply();
	}

	private static int getAppIntinfo(String key) {
		return prefs(PREFS_APP_INFO).getInt(key, 0);
	}

	public static void setAppIntinfo(String key, int value) {
		prefs(PREFS_APP_INFO).edit().putInt(key, value).apply();
	}

	public static void setAppLonginfo(String key, long value) {
		prefs(PREFS_APP_INFO).edit().putLong(key, value).apply();
	}

	public static int getIntvalueByKey(String key) {
		return prefs(PREFS_APP_INFO).getInt(key, -1);
	}

	public static void setIntvalueByKey(String key, int value) {
		prefs(PREFS_APP_INFO).edit().putInt(key, value).apply();
	}

	public static void setAppEnterTick(long tick) {
		prefs(PREFS_APP_INFO).edit().putLong("KEY_APP_ENTER_TICK", tick).apply();
	}

	public static int getEjpackageIntinfo(String key) {
		return prefs(PREFS_EJPACKAGE).getInt(key, 0);
	}

	public static void setEjpackageIntinfo(String key, int value) {
		prefs(PREFS_EJPACKAGE).edit().putInt(key, value).apply();
	}

	public static long getEjpackageLonginfo(String key) {
		return prefs(PREFS_EJPACKAGE).getLong(key, 0);
	}

	public static void setEjpackageLonginfo(String key, long value) {
		prefs(PREFS_EJPACKAGE).edit().putLong(key, value).apply();
	}

	/** 本地宝宝信息修改标记（与服务器 modtime 比较决定谁覆盖谁），和宝宝信息一样存默认 SharedPreferences */
	public static long getModifyUserInfoDate() {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.INSTANCE).getLong(KEY_MODIFY_USERINFO_DATE, 0);
	}

	public static void setModifyUserInfoDate(long date) {
		PreferenceManager.getDefaultSharedPreferences(BaseApplication.INSTANCE).edit().putLong(KEY_MODIFY_USERINFO_DATE, date).apply();
	}

	/** 有待上传的头像：剩余上传次数 > 0 且头像文件存在 */
	public static boolean needUploadBabyhead() {
		return getAppIntinfo("KEY_BABYHEAD_UPLOADTIMES") > 0
				&& isFileExist(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", true);
	}

	// ---------------------------------------------------------------- 本地推送

	public static int getLastOpenedPushMsgId(Context context) {
		return prefs(context, PREFS_PUSH).getInt("KEY_LAST_OPENED_MSGID", 0);
	}

	public static void setLastOpenedPushMsgId(Context context, int msgId) {
		prefs(context, PREFS_PUSH).edit().putInt("KEY_LAST_OPENED_MSGID", msgId).apply();
	}

	public static int getLastPushInfoDay(Context context) {
		return prefs(context, PREFS_PUSH).getInt("KEY_LAST_PUSHINFO_DAY", 0);
	}

	public static void setLastPushInfoDay(Context context, int day) {
		prefs(context, PREFS_PUSH).edit().putInt("KEY_LAST_PUSHINFO_DAY", day).apply();
	}

	public static String getLastPushJsData(Context context) {
		return prefs(context, PREFS_PUSH).getString("KEY_LAST_PUSH_JSDATA", "");
	}

	public static void setLastPushJsData(Context context, String jsData) {
		prefs(context, PREFS_PUSH).edit().putString("KEY_LAST_PUSH_JSDATA", jsData).apply();
	}

	public static boolean getNeedLocalPush(Context context) {
		return prefs(context, PREFS_PUSH).getBoolean("KEY_NEED_LOCAL_PUSH", true);
	}

	// ================================================================ 登录/账号（"MAP_SHARE_LOGIN_TAG"）

	/** 设备通行证：首次(无 uid)启动时生成并保存，之后由 Norvomex 发起游客登录 */
	public static void checkDevicePassport() {
		SharedPreferences sp = prefs(PREFS_LOGIN);
		if (Service.passport_id == 0) {
			Service.passport_id = sp.getLong(Service.KEY_PASSPORT, 0);
		}
		if (Service.passport_id == 0) {
			Service.passport_id = System.currentTimeMillis();
			sp.edit().putLong(Service.KEY_PASSPORT, Service.passport_id).commit();
		}
	}

	public static void setUserId(long uid) {
		Service.uid = uid;
		if (Service.relate_uid == 0) {
			Service.relate_uid = uid;
		}
		Service.login = Service.uid > 0 && Service.isUserReged;
		prefs(PREFS_LOGIN).edit().putLong(Service.KEY_UID, uid).commit();
	}

	public static void setRelateUid(long relateUid) {
		Service.relate_uid = relateUid;
		prefs(PREFS_LOGIN).edit().putLong(Service.KEY_RELATE_UID, relateUid).commit();
	}

	public static long getRelateUid() {
		return Service.relate_uid != 0 ? Service.relate_uid : Service.uid;
	}

	public static void setUnionId(String unionid) {
		Service.unionid = unionid == null ? "" : unionid;
		prefs(PREFS_LOGIN).edit().putString(Service.KEY_UNIONID, Service.unionid).commit();
	}

	public static void setBangdingShouji(String phone) {
		Service.phone = phone == null ? "" : phone;
		prefs(PREFS_LOGIN).edit().putString(Service.KEY_PHONE, Service.phone).commit();
	}

	public static void setUserReged(boolean reged) {
		Service.isUserReged = reged;
		Service.login = Service.uid > 0 && reged;
		prefs(PREFS_LOGIN).edit().putBoolean(KEY_USER_ISREG, reged).commit();
	}

	public static void setHaveSettedpwd(boolean have) {
		prefs(PREFS_LOGIN).edit().putBoolean(KEY_HAVE_PWD, have).apply();
	}

	public static void setHuaweiUuid(String uuid) {
		prefs(PREFS_LOGIN).edit().putString(KEY_HUAWEI_UUID, uuid).apply();
	}

	public static void setUserName(String name) {
		prefs(PREFS_LOGIN).edit().putString(KEY_USER_NAME, name).apply();
	}

	public static String getUesrName() {
		return prefs(PREFS_LOGIN).getString(KEY_USER_NAME, "");
	}

	public static void setVerificationKey(String key) {
		prefs(PREFS_LOGIN).edit().putString(KEY_VERIFICATION, key).apply();
	}

	public static String getVerificationKey() {
		return prefs(PREFS_LOGIN).getString(KEY_VERIFICATION, "");
	}

	public static void setBangdingWeixin(String nick) {
		prefs(PREFS_LOGIN).edit().putString(Service.LOGIN_BANGDING_WEIXIN, nick).apply();
	}

	public static String getBangdingWeixin() {
		return prefs(PREFS_LOGIN).getString(Service.LOGIN_BANGDING_WEIXIN, "");
	}

	public static void setBangdingWeixinCity(String city) {
		prefs(PREFS_LOGIN).edit().putString(Service.LOGIN_BANGDING_WEIXIN_CITY, city).apply();
	}

	public static void setBangdingWeixinHimg(String himg) {
		prefs(PREFS_LOGIN).edit().putString(Service.LOGIN_BANGDING_WEIXIN_HIMG, himg).apply();
	}

	public static void setBangdingWeixinSex(int sex) {
		prefs(PREFS_LOGIN).edit().putInt(KEY_BANGDING_WEIXIN_SEX, sex).apply();
	}

	public static void setBangdingWeixinUnionid(String unionid) {
		prefs(PREFS_LOGIN).edit().putString(Service.LOGIN_BANGDING_WEIXIN_UNIONID, unionid).apply();
	}

	/** 退出登录：清空账号信息（保留设备通行证），之后由调用方重新游客登录 */
	public static void clearUserInfo() {
		Service.uid = 0;
		Service.relate_uid = 0;
		Service.unionid = "";
		Service.phone = "";
		Service.isUserReged = false;
		Service.login = false;
		prefs(PREFS_LOGIN).edit()
				.putLong(Service.KEY_UID, 0)
				.putLong(Service.KEY_RELATE_UID, 0)
				.putString(Service.KEY_UNIONID, "")
				.putString(Service.KEY_PHONE, "")
				.putBoolean(KEY_USER_ISREG, false)
				.putBoolean(KEY_HAVE_PWD, false)
				.putString(KEY_USER_NAME, "")
				.putString(KEY_HUAWEI_UUID, "")
				.putString(KEY_VERIFICATION, "")
				.putString(Service.LOGIN_BANGDING_WEIXIN, "")
				.putString(Service.LOGIN_BANGDING_WEIXIN_CITY, "")
				.putString(Service.LOGIN_BANGDING_WEIXIN_HIMG, "")
				.putString(Service.LOGIN_BANGDING_WEIXIN_UNIONID, "")
				.putInt(KEY_BANGDING_WEIXIN_SEX, 0)
				.commit();
	}

	// ================================================================ 日期

	public static String getCurrDateStr() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}

	/** 本地时区下自 1970-01-01 起的天数 */
	public static int getDayFrom1970() {
		long now = System.currentTimeMillis();
		return (int) ((now + TimeZone.getDefault().getOffset(now)) / (24L * 60 * 60 * 1000));
	}

	/** yyyy-MM-dd 且不晚于今天 */
	public static boolean isValidDate(String date) {
		if (TextUtils.isEmpty(date)) {
			return false;
		}
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		fmt.setLenient(false);
		try {
			Date d = fmt.parse(date);
			return d != null && !d.after(fmt.parse(getCurrDateStr()));
		} catch (ParseException e) {
			return false;
		}
	}

	public static long getMillisecondsOfBirth(String birthday) {
		if (TextUtils.isEmpty(birthday)) {
			return 0;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthday).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	private static final String[] TIME_PATTERNS = {
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMdd"
	};

	/** 日期字符串转毫秒；纯数字按时间戳（秒或毫秒），无法解析返回 0 */
	public static long getTimeLong(String dateTime) {
		if (TextUtils.isEmpty(dateTime)) {
			return 0;
		}
		String s = dateTime.trim();
		if (NUMERIC.matcher(s).matches() && s.length() >= 10 && s.length() != 14) {
			try {
				long v = Long.parseLong(s);
				return v < 100000000000L ? v * 1000 : v;
			} catch (NumberFormatException e) {
			}
		}
		for (String p : TIME_PATTERNS) {
			SimpleDateFormat fmt = new SimpleDateFormat(p, Locale.getDefault());
			fmt.setLenient(false);
			try {
				Date d = fmt.parse(s);
				if (d != null) {
					return d.getTime();
				}
			} catch (ParseException e) {
			}
		}
		return 0;
	}

	// ================================================================ 字符串 / JSON

	public static boolean isContainsChinese(String str) {
		return str != null && CHINESE.matcher(str).find();
	}

	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str).matches();
	}

	public static int strTryInt(String s, int def) {
		if (s == null) {
			return def;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static int jsTryInt(String key, JSONObject o) {
		return jsTryInt(key, o, 0);
	}

	public static int jsTryInt(String key, JSONObject o, int def) {
		if (o == null || o.isNull(key)) {
			return def;
		}
		return o.optInt(key, def);
	}

	public static long jsTryLong(String key, JSONObject o) {
		if (o == null || o.isNull(key)) {
			return 0;
		}
		return o.optLong(key, 0);
	}

	/** 缺失、null 或异常都返回 "" */
	public static String jsTryStr(String key, JSONObject o) {
		if (o == null || o.isNull(key)) {
			return "";
		}
		return o.optString(key, "");
	}

	public static JSONArray jsTryJSONArray(String key, JSONObject o) {
		return o == null ? null : o.optJSONArray(key);
	}

	public static JSONObject jsTryJSONObject(String key, JSONObject o) {
		return o == null ? null : o.optJSONObject(key);
	}

	public static JSONObject jsTryJSONObject(int index, JSONArray a) {
		return a == null ? null : a.optJSONObject(index);
	}

	// ================================================================ 文件

	public static boolean isPathExist(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static boolean isFileExist(String path, boolean checkNotEmpty) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File f = new File(path);
		return f.isFile() && (!checkNotEmpty || f.length() > 0);
	}

	/** 递归删除文件/目录 */
	public static void clear(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					clear(child);
				}
			}
		}
		file.delete();
	}

	/** 目录下（递归）文件个数 */
	public static int countFilesTotal(String dir) {
		if (TextUtils.isEmpty(dir)) {
			return 0;
		}
		return (int) countFilesTotal(new File(dir))[0];
	}

	/** 目录下（递归）{文件个数, 总字节数} */
	public static long[] countFilesTotal(File dir) {
		long[] result = new long[]{0, 0};
		countFiles(dir, result);
		return result;
	}

	private static void countFiles(File f, long[] result) {
		if (f == null || !f.exists()) {
			return;
		}
		if (f.isFile()) {
			result[0]++;
			result[1] += f.length();
			return;
		}
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				countFiles(child, result);
			}
		}
	}

	/** 读取包目录下 cfg 文件("版本:数值")中的数值 */
	private static String readCfgNumber(String dir, String cfgName) {
		File f = new File(dir, cfgName);
		if (!f.isFile()) {
			return null;
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(f));
			try {
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				String s = sb.toString();
				int idx = s.indexOf(':');
				return (idx >= 0 ? s.substring(idx + 1) : s).trim();
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** checkfile.cfg 里应有的文件数，没有则 0 */
	public static int getCheckFileNum(String dir) {
		String s = readCfgNumber(dir, "checkfile.cfg");
		return s == null ? 0 : strTryInt(s, 0);
	}

	/** 包目录下 cfg（如 pubtime.cfg）的数值，没有则 -1 */
	public static long getCfgValue(String dir, String cfgName) {
		String s = readCfgNumber(dir, cfgName);
		if (s == null) {
			return -1;
		}
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** url 最后一段（去掉参数） */
	public static String getFileNameByUrlPath(String url) {
		if (url == null) {
			return "";
		}
		String s = url;
		int q = s.indexOf('?');
		if (q >= 0) {
			s = s.substring(0, q);
		}
		int hash = s.indexOf('#');
		if (hash >= 0) {
			s = s.substring(0, hash);
		}
		return s.substring(s.lastIndexOf('/') + 1);
	}

	public static String resolveWebfileName(String url) {
		return getFileNameByUrlPath(url);
	}

	/** 下载保存用的文件名，强制扩展名为 ext（如 ".apk"），url 无文件名时返回 "" */
	public static String resolveRemoteFilename(String url, String ext) {
		String name = getFileNameByUrlPath(url);
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		if (!TextUtils.isEmpty(ext) && !name.toLowerCase(Locale.US).endsWith(ext.toLowerCase(Locale.US))) {
			int dot = name.lastIndexOf('.');
			if (dot > 0) {
				name = name.substring(0, dot);
			}
			name = name + ext;
		}
		return name;
	}
}
