/*
 * Launch activity that either starts the main Norvomex activity at once or first shows a bundled
 * consent page in a WebView. On create it keeps a single task-root splash through the static
 * instance field and stores launch extras for the xblyy_xiaodu channel in AppConst. If consent is
 * already recorded it goes to startApp; if not, it loads protocol.html, whose script calls back
 * into this activity through the XBL and xblEnglish bridges. The bridge's finish() records
 * acceptance and then runs startApp, which fills AppConst screen metrics and launches Norvomex
 * with the launch extras. Static exit() and changeSplashBg act on whichever splash instance is
 * still alive.
 */
package com.norvomex.main;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.duer.membersdk.MemberSdkManager;
import com.norvomex.main.activity.PrivacyActivity;
import com.norvomex.main.activity.SettingWebViewActivity;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.xiaodu.XiaoDuService;
import com.dorronex.xblenglish.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	private String TAG = SplashActivity.class.getSimpleName();
	/**
	 * Current live splash: set in saveInstance and cleared only by close(), so after onDestroy it
	 * can still point here; static helpers therefore also check isdestroyed.
	 */
	public static SplashActivity instance;
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;

	private WebView webView;
	private RelativeLayout idleView;
	private View caict_layout;
	private View tv_know_button;

	/**
	 * Set in onDestroy and read by the static helpers, because instance is not cleared when the
	 * activity is destroyed.
	 */
	private boolean isdestroyed = false;

	private boolean everShowCaictWin = false;

	// 初始化权限list
	private static List<String> mPermissionList = new ArrayList<>();

	// 初始化权限数组
	private static String[] sdPermissions = new String[]{
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(TAG," onCreate ......... ");
		// Runs before any setup so a splash that is not the task root finishes at once, and an
		// older live splash is closed before this one takes the static slot.
		saveInstance();
		hideBottomUIMenu();
		// Empty root container: the consent WebView is added to it, and exit() posts its delayed
		// close through it.
		idleView = new RelativeLayout(this);
		setContentView(idleView);
		mBaseApplication.initChannelAndFactory();

		//渠道判断
		if(Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu")){
			Intent intent = getIntent();
			if(intent !=null){
				// The raw string is handed unchanged to MemberSdkManager.setShowParameter.
				if (intent.hasExtra("apk_active_info")){
					String infoData = intent.getStringExtra("apk_active_info");
					LogUtil.e(TAG, " xiaodi infoData ..... " + infoData);
					MemberSdkManager.getInstance().setShowParameter(infoData);
				}else{
					LogUtil.e(TAG," getIntent() ..... "+intent);
				}

				if (intent.hasExtra("appInfoJson")){
					AppConst.xiaodu_appInfoJson = intent.getStringExtra("appInfoJson");
					try {
						// Malformed JSON is only printed; xiaodu_appInfoJson keeps the raw string,
						// and xiaodu_channelFrom keeps its earlier value.
						AppConst.xiaodu_channelFrom = Utils.jsTryStr("channelFrom",new JSONObject(AppConst.xiaodu_appInfoJson));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (intent.hasExtra("apiAccesstoken")){
					String token = intent.getStringExtra("apiAccesstoken");
					// A null or empty token is replaced with an empty string, so MD5.md5 never
					// receives null and the hash field is set whenever the extra exists.
					if (TextUtils.isEmpty(token)){
						token = "";
					}
					AppConst.xiaodu_apiAccessTokenMd5 = MD5.md5(token);
				}
			}
		}else{
			LogUtil.e(TAG," channel  ..... "+Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu"));
		}
		accordWithCaictRequire();
	}

	// 未同意隐私协议时显示隐私说明
	private void accordWithCaictRequire(){
		// With consent already given, the xblyy_xiaodu channel fetches its user info and then
		// starts the app; otherwise the consent page is shown, and startApp waits for its finish()
		// callback.
		if(mBaseApplication.isAcceptPrivacy() ){
			//判断当前是否是小度渠道，若是，获取小度用户信息
			if(Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu")) {
				XiaoDuService.getXiaoDuUserInfo();
			}
			startApp();
		}else{ // 没有同意隐私保护协议
			everShowCaictWin = true;
			addWebview();
		}
	}

	// 申请未授予的权限
	private void applyPermissions(){
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				mPermissionList.clear();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {//电话状态
						mPermissionList.add(Manifest.permission.READ_PHONE_STATE);
					}
				}
				if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
					startApp();
				} else {//请求权限方法
					String[] permissions = mPermissionList.toArray(new String[0]);//将List转为数组
					ActivityCompat.requestPermissions(this, permissions, 100);
				}
			}else{
				startApp();
			}
		} catch (Exception e) {
			e.printStackTrace();
			startApp();
		}
	}

	private void prepareApplyPermission(){
		final View prepareView = LayoutInflater.from(this).inflate(R.layout.layout_permission_prompt, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		idleView.addView(prepareView,params);
		TextView confirmButton = (TextView)prepareView.findViewById(R.id.tv_confirm_button);

		float scale = getWindowManager().getDefaultDisplay().getWidth()/1080.0f;
		if(scale>1.001f){
			TextView tv_notify_title = (TextView)prepareView.findViewById(R.id.tv_notify_title);
			TextView tv_notify_text = (TextView) prepareView.findViewById(R.id.tv_notify_text);
			TextView tv_phone_title = (TextView) prepareView.findViewById(R.id.tv_phone_title);
			TextView tv_storage_title = (TextView) prepareView.findViewById(R.id.tv_storage_title);
			TextView tv_setting_title = (TextView) prepareView.findViewById(R.id.tv_setting_title);
			TextView tv_info_title = (TextView) prepareView.findViewById(R.id.tv_info_title);
			TextView tv_phone_memo = (TextView) prepareView.findViewById(R.id.tv_phone_memo);
			TextView tv_storage_memo = (TextView) prepareView.findViewById(R.id.tv_storage_memo);
			TextView tv_setting_memo = (TextView) prepareView.findViewById(R.id.tv_setting_memo);
			TextView tv_info_memo = (TextView) prepareView.findViewById(R.id.tv_info_memo);

			tv_notify_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,18*scale);
			tv_notify_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,12*scale);
			tv_phone_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.67f*scale);
			tv_storage_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.67f*scale);
			tv_setting_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.67f*scale);
			tv_info_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.67f*scale);
			tv_phone_memo.setTextSize(TypedValue.COMPLEX_UNIT_SP,11*scale);
			tv_storage_memo.setTextSize(TypedValue.COMPLEX_UNIT_SP,11*scale);
			tv_setting_memo.setTextSize(TypedValue.COMPLEX_UNIT_SP,11*scale);
			tv_info_memo.setTextSize(TypedValue.COMPLEX_UNIT_SP,11*scale);
			confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16*scale);
		}
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaseApplication.setApplyPhoneTick(System.currentTimeMillis());
				mBaseApplication.setApplyStorageTick(System.currentTimeMillis());
				prepareView.setVisibility(View.GONE);
				String[] permissions = mPermissionList.toArray(new String[0]);//将List转为数组
				ActivityCompat.requestPermissions(SplashActivity.this, permissions, 100);
			}
		});
	}

	private void addWebview(){
		webView = new WebView(this);
		final WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);// 启用javaScript
		wSet.setPluginState(WebSettings.PluginState.ON);// 启用插件支持
		wSet.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
		wSet.setSavePassword(false);// 不保存密码
		if (Build.VERSION.SDK_INT >= 14) {
			wSet.setTextZoom(100);
		}
		String ua = wSet.getUserAgentString();// 修改UA头
		String versionName = "";
		try {
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// For example, version name 2.3.1 appends
		// ";Browser=xbl;XBLVERSION/2.3.1_END;XBLNETTYPE/4g_END"; if the package lookup fails,
		// versionName stays empty and the tag reads XBLVERSION/_END.
		ua += ";Browser=xbl;XBLVERSION/" + versionName + "_END;XBLNETTYPE/4g_END";
		wSet.setUserAgentString(ua);
		wSet.setDomStorageEnabled(true);
		getApplicationContext().getCacheDir().getAbsolutePath();
		wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
		wSet.setAllowFileAccess(false);

		// The same activity is exposed under two names, so the page can call exitApp, openPrivacy,
		// call, finish or disagreeCaict through either one; only methods marked
		// @JavascriptInterface are reachable from script.
		webView.addJavascriptInterface(this, "XBL");// 添加对象成为js对象
		webView.addJavascriptInterface(this, "xblEnglish");
		wSet.setDefaultTextEncodingName("gbk");
		wSet.setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.i("XBLYY_SETTING", "webView-action onPageStarted url:"+url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.i("XBLYY_SETTING", "webView-action onPageFinished url:" + url+" , progress: "+webView.getProgress());
				// At finish the view is made visible only if the reported progress, on a 0 to 100
				// scale, is above 80.
				if (webView != null && webView.getProgress() > 80) {
					webView.setVisibility(View.VISIBLE);
				}
				super.onPageFinished(view, url);
			}
		});
		webView.setBackgroundColor(0);// 设置背景色

		// For example, channel abc with version 2.3.1 loads
		// protocol.html?app=64&device=1&channel=abc&version=2.3.1.
		String startUrl = "file:///android_asset/protocol.html?app="+ "64" + "&device=1" + "&channel="+Service.BaiduMobAd_CHANNEL+"&version="+Utils.getAppVersionName(BaseApplication.INSTANCE);
		webView.loadUrl(startUrl);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		idleView.addView(webView,params);
	}

	/**
	 * Sets up paths and environment first, then records screen size and scale factors before init,
	 * and launches Norvomex last.
	 */
	private void startApp(){
		AppConst.initBasePath();
		mBaseApplication.initEnvs();
		Display display = getWindowManager().getDefaultDisplay();
		int appScreenWidth = display.getWidth();
		int appScreenHeight = display.getHeight();
		AppConst.SCREEN_WIDTH = appScreenWidth;
		AppConst.SCREEN_HEIGHT = appScreenHeight;
		// Scale is the real size over the design size: a width of 1920 against a
		// DEFAULT_SCREEN_WIDTH of 1280 gives an X_DENSITY of 1.5.
		AppConst.X_DENSITY = (float) appScreenWidth / AppConst.DEFAULT_SCREEN_WIDTH;
		AppConst.Y_DENSITY = (float) appScreenHeight / AppConst.DEFAULT_SCREEN_HEIGHT;

		Utils.getAppVersionName(this);

		// On the consent path, finish() has already called init once before this point.
		BaseApplication.INSTANCE.init();

		Utils.setAppEnterTick(System.currentTimeMillis());

		startNorvomex();
	}

	@JavascriptInterface
	public void disagreeCaict(){
	}

	@JavascriptInterface
	public void exitApp(){
		LogUtil.i("XBLYY_SETTING","js调用 --  exitApp() -- 拒绝并退出");
		// Bridge calls arrive off the UI thread, so the shutdown is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// super.finish is used because this class overrides finish() to mean "consent
				// accepted"; calling the override would record acceptance instead of exiting.
				SplashActivity.super.finish();

				ActivityManager am = (ActivityManager) (getSystemService(ACTIVITY_SERVICE));
				am.killBackgroundProcesses("com.dorronex.xblenglish");

				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});
	}

	@JavascriptInterface
	public void openPrivacy(int type){
		// Posted to the UI thread because the bridge thread cannot start activities or touch views
		// safely.
		runOnUiThread(() -> visitUrl(type));
	}

	private void visitUrl(int type){
		Intent intent = new Intent();
		intent.setClass(this, SettingWebViewActivity.class);
		intent.putExtra("webUrl",getPrivacyUrl(type));
		startActivity(intent);
	}

	public String getPrivacyUrl(int type){
		// Type 0 is sent as category 1, and any other type is passed through unchanged, so 0 and 1
		// open the same page; debug builds use a plain-http test host.
		String startUrl = (LogUtil.DEBUG?"http://test.":"https://") + "privacy-host.example/app/privacy?category="+(type==0?1:type) + "&app="+ "64" + "&device=1" + "&channel="+Service.BaiduMobAd_CHANNEL+"&version="+Utils.getAppVersionName(BaseApplication.INSTANCE)+"&showFinish=1";
		LogUtil.i("XBLYY_SETTING","开屏界面 -- 构建跳转链接 -- type:"+type+" url:"+startUrl);
		return startUrl;
	}

	/**
	 * Types 1, 2 and 3 choose the privacy, user or member agreement; any other type still opens
	 * PrivacyActivity, but with no startUrl extra.
	 */
	public void startXieYi(int type) {
		Intent intent = new Intent(this, PrivacyActivity.class);
		switch (type) {
			case 1:
				intent.putExtra("startUrl", Utils.getPrivacyXieyi());
				break;
			case 2:
				intent.putExtra("startUrl", Utils.getUserXieyi());
				break;
			case 3:
				intent.putExtra("startUrl", Utils.getMemberXieyi());
				break;
		}
		startActivity(intent);
	}

	@JavascriptInterface
	public void call(String jsonStr) {
		LogUtil.i("XBLYY_SETTING", "js调用 call ---> jsonStr:"+jsonStr);
	}

	@Override
	@JavascriptInterface
	public void finish() {
		LogUtil.i("XBLYY_SETTING","js调用 --  finish() -- 同意协议");
		this.mBaseApplication.setAcceptPrivacy(true);
		BaseApplication.INSTANCE.init();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If webView is null, acceptance is still saved, but neither the SDKs nor the app
				// are started from here.
				if(webView!=null) {
					webView.setVisibility(View.GONE);
					mBaseApplication.initAllSdk();
					startApp();
				}
			}
		});
	}

	private void showUnavailableDialog(){
		if(caict_layout==null){
			caict_layout = LayoutInflater.from(this).inflate(R.layout.dialog_un_available, null);
			tv_know_button = caict_layout.findViewById(R.id.tv_know_button);
			tv_know_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setEnabled(false);
					v.setClickable(false);
					caict_layout.setVisibility(View.GONE);
					addWebview();
				}
			});
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			idleView.addView(caict_layout,params);
		} else{
			caict_layout.setVisibility(View.VISIBLE);
			tv_know_button.setEnabled(true);
			tv_know_button.setClickable(true);
		}
		webView.setVisibility(View.INVISIBLE);
		idleView.removeView(webView);
		webView = null;
	}

	@Override
	public void onBackPressed() {
		hideBottomUIMenu();
	}

	/**
	 * Real finish, plus clearing the static slot so the static helpers stop using this instance.
	 */
	public void close(){
		super.finish();
		instance = null;
	}

	protected void hideBottomUIMenu() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Immersive mode hides both the navigation and status bars and lays content out under
			// them, so the root view fills the whole screen.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	private void saveInstance() {
		// A non-root launch, such as one on top of an existing task, finishes without taking the
		// static slot.
		if(!isTaskRoot()){
			super.finish();
			return;
		}
		if(instance!=null && !instance.isdestroyed){
			instance.close();
		}
		instance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isdestroyed = true;
	}

	private void startNorvomex(){
		Intent intent = new Intent(this, Norvomex.class);
		// All launch extras, including the channel extras read in onCreate, are forwarded to
		// Norvomex when there are any.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public static void changeSplashBg(boolean isShowServerAd){
		if(instance!=null && !instance.isdestroyed) {
			// True shows the white drawable as a bitmap background; false shows plain black.
			instance.getWindow().setBackgroundDrawable(isShowServerAd ? new BitmapDrawable(Utils.readBitMap(instance, R.drawable.white)) : new ColorDrawable(Color.BLACK));
		}
	}

	public static void exit(){
		LogUtil.e("XBLYY_BASE","SplashActivity exit--->1");
		if(instance!=null && !instance.isdestroyed){
			LogUtil.e("XBLYY_BASE","SplashActivity exit--->2");
			// The splash stays for 12000 ms after exit() is called.
			instance.idleView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checked again when the delay ends, because the splash may have been
					// destroyed or replaced during the 12 seconds; instance is read at run time,
					// so the close applies to whichever splash is current then.
					if(instance!=null && !instance.isdestroyed) {
						instance.close();
						LogUtil.e("XBLYY_BASE","SplashActivity exit--->3");
					}
				}
			},12000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Starts Norvomex again for any returning request, whatever the request or result code.
		startNorvomex();
	}

	//系统授权回调 获取权限结果
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Acts only on request code 100, and only once consent is recorded; without consent the
		// result is ignored.
		if (requestCode == 100) {
			if (mBaseApplication.isAcceptPrivacy()) {
				startApp();
				// && binds tighter than ?:, so the value is 1 only when storage write is still
				// denied and a rationale should be shown; for example, denied with "don't ask
				// again" gives 0.
				AppConst.applySdShouldShow = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
						&& ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ? 1 : 0;
			}
		}
	}
}
