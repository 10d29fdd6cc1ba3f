/*
 * Hosts the Cocos2d-x game activity and bridges it to Android. The native methods declared here
 * live in the cocos2dcpp library loaded by the static block, and Java code reaches them by posting
 * runnables with runOnGLThread or execOnGLThread; dialogs, recording and permission work are
 * posted to the UI thread instead. Two receivers drive the native scene through those bridges: one
 * for system broadcasts (screen, date, home key, a kill alarm) and one for in-app local broadcasts
 * (downloads, login, payment, subscription). The static instance and mContext, set in onCreate,
 * are shared by the static helpers. setKillProcessAlarm arms a three-minute alarm whose broadcast
 * ends, like several screen and key events, in killProcessArbitrary, which releases the receivers
 * and exits the process.
 */
package com.norvomex.main;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.duer.membersdk.MemberSdkManager;
import com.baidu.duer.membersdk.imageloader.IImageLoaderInterface;
import com.baidu.duer.membersdk.view.FloatingView;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvomex.main.activity.UserCenterActivity;
import com.norvomex.main.bean.XiaoDuUserInfo;
import com.norvomex.main.buymember.BuyIdUpload;
import com.norvomex.main.common.animation.AnimUtil;
import com.norvomex.main.controller.AudioPlayerController;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.model.AudioPlayer;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.VersionData;
import com.norvomex.main.net.NetHandler;
import com.norvomex.main.net.NetPost;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.restapi.SpeechRecogHelper;
import com.norvomex.main.task.LogoLoadAsync;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.NetworkChangeReceiver;
import com.norvomex.main.util.PermissionUtil;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.SoundMonitUtil;
import com.norvomex.main.util.SoundUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.UtilsRecord;
import com.norvomex.main.view.VersionInfoView;
import com.norvomex.main.xiaodu.XiaoDuCallBackInfo;
import com.norvomex.main.xiaodu.XiaoDuService;
import com.dorronex.xblenglish.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Doubles as the Handler.Callback of mainHandler, so handleMessage runs on the main thread for
 * record timeouts, home/call polling, version prompts and speech-recognition results.
 */
public class Norvomex extends Cocos2dxActivity implements Handler.Callback {
	private static final String TAG = "Norvomex";
	/**
	 * Set in onCreate and cleared in killProcessArbitrary. While it is null, execOnGLThread
	 * returns false and execOnUiThread does nothing.
	 */
	public static Norvomex instance = null;
	/**
	 * Results for this code are only logged. onRequestPermissionsResult also handles 107
	 * (recording) and SETTING_ACITIVITY_CODE.
	 */
	private static final int REQUEST_PERMISSION = 0;
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	public Cocos2dxGLSurfaceView glSurfaceView;
	public Handler mainHandler;
	private MainReceiver mBroadcastReceiver;
	private NetworkChangeReceiver mNetReceiver;
	/**
	 * killProcessAlarm and killProcessPi are armed together in setKillProcessAlarm. The alarm is
	 * cancelled in onStart, destroyResource and killProcessArbitrary, but only while
	 * hasSetKillProcessAlarm is true.
	 */
	private AlarmManager killProcessAlarm;
	private PendingIntent killProcessPi;
	/**
	 * Static copy of the activity, used by the StatService wrappers, the signature readers and
	 * startNorvomex. These need onCreate to have run first.
	 */
	private static Context mContext = null;
	/**
	 * Set by the first back press and cleared again by a runnable posted 5 seconds later. A second
	 * press inside that window exits the app.
	 */
	private boolean hasPressKeyBackOnece = false;// 连续点击两次退出
	private boolean isPlayFirstInstall = false;
	/**
	 * When true, onPause calls onPauseOnlyActivity instead of the full pause, and SoundEndRunnable
	 * later pauses the Cocos2d-x engine itself. onResume resets it to false.
	 */
	private boolean onlyPauseActivity = false;
	/**
	 * Set only by the CLOCK_TO_KILL_PROCESS broadcast. killProcessArbitrary relaunches
	 * SplashActivity only when this is true and the app was in the foreground.
	 */
	private boolean killProcessByalarm = false;
	/**
	 * True from onResume until onPause. The local receiver and isForeground read it, and
	 * killProcessArbitrary copies it before teardown.
	 */
	private volatile boolean onForegroundState = false;
	/**
	 * One-shot skip flag: the next setKillProcessAlarm call sees it, clears it and returns without
	 * arming the alarm.
	 */
	private static boolean killProcessCanceled = false;
	public boolean hwpayConnected = false;// 华为支付连接上没有
	/**
	 * Makes setNewErjiInfo be posted to the GL thread only on the first onResume.
	 */
	private boolean isMenuinfoSetOnce = false;// 设置menuinfo是否已完毕
	/**
	 * Guards against arming the kill alarm twice, and tells the cancel paths whether killProcessPi
	 * is live.
	 */
	private boolean hasSetKillProcessAlarm = false;
	private static final int SETTING_ACITIVITY_CODE=1000;//跳转设置权限界面
	/**
	 * Tag of the subscription request in progress. Subscription results are accepted only when
	 * their REASON extra equals this tag.
	 */
	private String wxSuscribetag = ""; // 微信自动订阅消息
	public boolean isXiaoDuShowLoginGuide = false;
	private FloatingView mFloating;
	/**
	 * Content index from the launch intent's "url" extra. It must hold a decimal integer, because
	 * it is parsed and passed to setPlayAction.
	 */
	private String deepUrl = "";
	/**
	 * Tells onConfigurationChanged whether to re-show the floating view after a rotation. It is
	 * set by the delayed guide runnables and cleared in onPause.
	 */
	private boolean hasResume = false;
	boolean orientation = false;
	/**
	 * Landscape-only overlay shown behind the recording permission prompts; created lazily by
	 * addPermissionTipsContainerH.
	 */
	private View permissionTipsContainer_h;
	
	/**
	 * Receives the local broadcasts registered in regBroadCast, plus the three extra actions
	 * registered in onCreate for the xblyy_xiaodu channel. Native calls are always routed through
	 * a GL-thread runnable.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions rebuild the native main view, but only while in the foreground. A reset
			// request that arrives in the background is dropped.
			if (action.equals("RECEIVE_RESET_GLMAINVIEW")|| action.equals("RECEIVE_CHANGE_HEAD")) {
				if(onForegroundState){
					resetXbltoMainViewOnGlThread();
				}
				if (action.equals("RECEIVE_RESET_GLMAINVIEW") && isPlayFirstInstall) {
					LogUtil.e("Norvomex ", "onActivityResult2 ");
				    isPlayFirstInstall = false;
				}
			}else if (action.equals("com.norvomex.main.unzipok")) {
				// Runs only if a download is being tracked. It clears the content's file check
				// count, stamps the download time with the update time, refreshes its last-use
				// time and stops tracking it.
				if(AppConst.downLoadingContentVo != null){
					ContentVo contentVo = AppConst.downLoadingContentVo;
					ContentVo.clearFileCheckNum(contentVo.type, contentVo.getId());
					contentVo.setDowntime(contentVo.getUpdatetime(false));
					contentVo.refreshLastUseTime();
					AppConst.downLoadingContentVo = null;
					// A download started by id reports its own progress, so the generic 100
					// percent signal is sent only for other downloads.
					boolean isdownWithid = intent.getBooleanExtra("isDownWithid", false);
					if(!isdownWithid) {
						runOnGLThread(new Runnable() {
							@Override
							public void run() {
								setLoadProgress(100);
							}
						});
					}
				}
			}else if(action.equals("DOWNLOAD_ERJI_LIST_SUCCESS")){
				// updateListState becomes 0 on success here and 2 on failure below. Either way the
				// obtaining flag is cleared so a new list request can start.
				AppConst.updateListState = 0; 
				mBaseApplication.erjidataObtaining = false;
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
							getUserInfoEnd();
							setNewErjiInfo();
							downloadMenuListEnd();
							// After a payment the list refresh also returns to the main view. Call
							// type 32 is added before resetXbltoMainView reads
							// m_nToMainViewCallType.
							if(AppConst.paySuccess2Refreshej) {
								AppConst.paySuccess2Refreshej = false;
								AppConst.addCallCallType(32);
								resetXbltoMainView(AppConst.m_nToMainViewCallType);
							}
					}
				});
				
			}else if(action.equals("DOWNLOAD_ERJI_LIST_FAILURE")){
				AppConst.updateListState = 2; 
				mBaseApplication.erjidataObtaining = false;
			} else if (action.equals("RECEIVE_LOGIN_PHONE") || action.equals("RECEIVE_MAIN_XIAODU_LOGIN_PHONE") || action.equals("RECEIVE_GET_USERINFO")) {
				// RESULT defaults to 2, so an intent without the extra is treated as not
				// successful; only 1 acts.
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					if (action.equals("RECEIVE_MAIN_XIAODU_LOGIN_PHONE")) {
						BaseApplication.INSTANCE.setXDLogin(true);
						XiaoduPrepareOrder("auto");
					}else if (action.equals("RECEIVE_GET_USERINFO")) {
						intent.getBooleanExtra("isuidSureChanged", false);
					}
				
				}
			}else if (action.equals("ACTION_PAYPROCESS_SUCCESS")) {
				resetXbltoMainViewOnGlThread();
			} else if(action.equals("RECEIVE_COINS_EXCHANGE")) {
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					resetXbltoMainViewOnGlThread();
				}
			} else if (action.equals("RECEIVE_WEIXIN_SUBSCRIBE")) {
				// 微信自动订阅消息回调
				if(!AppConst.isScribefromCocos)return;

				String reason = intent.getStringExtra("REASON");
				if (TextUtils.isEmpty(wxSuscribetag) || !wxSuscribetag.equals(reason)) {
					return;
				}

				int result = intent.getIntExtra("RESULT", 2);
				final int failType;
				// Success is reported to native as errcode 2. Results 2 and 3 pass FAILCODE
				// (default 0), and any other result sends nothing.
				if (result == 1) { // 成功
					execOnGLThread(new Runnable() {
						@Override
						public void run() {
							weiXinDingYueXiaoXiBackInfo(2,wxSuscribetag);
						}
					});
				} else if (result == 2 || result == 3) { // 失败
					failType = intent.getIntExtra("FAILCODE", 0);
					execOnGLThread(new Runnable() {
						@Override
						public void run() {
							weiXinDingYueXiaoXiBackInfo(failType,wxSuscribetag);
						}
					});
				}
			} else if(action.equals("ACTION_XIAODU_PAY_SUCCESS")) {
				// Reports the payment result, then re-fetches the user info so the VIP state and
				// native user data are refreshed.
				XiaoDuService.notifyXiaoDuPayResult(instance);
				XiaoDuUserInfo();
			}
		}
	};
	/**
	 * Set when the permission guide sends the user to the app settings page.
	 */
	private boolean isJumpRecordSetting = false;

	static {
		// Must load before any native method in this class is called; the static block guarantees
		// that on class initialisation.
		System.loadLibrary("cocos2dcpp");
	}


	@Override
	protected void onCreate(Bundle bundle) {
		// Runs before super.onCreate, so application setup is done before the Cocos2d-x activity
		// sets itself up.
		mBaseApplication.initApp();
		super.onCreate(bundle);
		instance = this;
		mContext = this;
		AppConst.isXblRunning = true;
		AppConst.isAppAllReady=false;
		killProcessAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AppConst.initScreenSize(this);
		// Uses this activity as its callback, so every message sent to mainHandler ends in
		// handleMessage.
		mainHandler = new Handler(this);
		AppConst.initialize(this);
		initGewuConst();
		regBroadCast();
		// Staggered start-up work: the version check runs as soon as the main looper is free, the
		// login sync after 2 seconds and the baby head upload after 10.
		mainHandler.postDelayed(new SendStatistics(), 2000);
		mainHandler.postDelayed(new UploadBabyHead(), 10000);// 上传宝贝头像
		mainHandler.post(new CheckVersion());// 检查升级
		StatService.setSessionTimeOut(30);
		StatService.setLogSenderDelayed(2);
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START , 1, false);
		// Closes the splash screen now that the main activity exists.
		SplashActivity.exit();
		Test(this);
		deepUrl = getIntent().getStringExtra("url");
		// Only the xblyy_xiaodu channel registers the login and payment actions and honours a
		// deep-link content index.
		if(Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu")) {
			//小度检测
			XiaoDuService.checkInit();
			LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"RECEIVE_MAIN_XIAODU_LOGIN_PHONE","RECEIVE_LOGIN_PHONE","ACTION_XIAODU_PAY_SUCCESS"}, broadcastReceiver);
			if(!TextUtils.isEmpty(deepUrl)){
				Toast.makeText(instance,"内容直达 url ---"+ deepUrl,Toast.LENGTH_SHORT).show();
				instance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						LogUtil.e(TAG,"内容直达"+deepUrl);
						// For example, a url extra of "12" plays content index 12 on the GL
						// thread. A non-numeric value cannot be parsed here.
						setPlayAction(Integer.parseInt(deepUrl));
					}
				});
			}
		}
	}


	/**
	 * Installs a Glide-based image loader in MemberSdkManager so the floating guide can load the
	 * images it is given.
	 */
	private void setXiaoduGuide() {
		MemberSdkManager.getInstance().setImageLoader(new IImageLoaderInterface() {
			@Override
			public void loadImage(Context context, ImageView imageView, String infoData, int mType) {
				LogUtil.e(TAG," setXiaoduGuide infoData ..... "+ infoData);
				Glide.with(instance).load(infoData).into(imageView);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_PERMISSION) {
			// Success requires exactly two grants, both granted. Any other shape is only logged as
			// not granted.
			if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				Log.e("GetuiSdk", "init pushmanager in onRequestPermissionsResult of succ granted");
			} else {
				Log.e("GetuiSdk", "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some functions will not work");
				Log.e("GetuiSdk", "init pushmanager in onRequestPermissionsResult of not granted");

			}
		}else if (requestCode == 107) {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					//有拒绝，需要时提示用户打开录音权限
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
						 Toast.makeText(this, "请先打开录音权限!", Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
			//不管怎么样接受到权限回调都需要清除录音超时消息
			if (AppConst.getUIHandler().hasMessages(201)) {
				AppConst.getUIHandler().removeMessages(201);
			}
			AppConst.isSoundCallback = true;
			LogUtil.i("XBLYY_BASE", "onRequestPermissionsResult SoundCallBack--->");
			Random rand = new Random();
			// Ends the recording wait in native with a random avgPitch from 20 to 50 (20 + 0..30),
			// the same as the timeout path in handleMessage.
			SoundCallBack(AppConst.mSoundId, 20 + rand.nextInt(31), "", 2);
			
			
		}else if (requestCode == SETTING_ACITIVITY_CODE) {
			hidePermissionTipsContainer();
			// On denial the rationale flag is stored as 1 or 0. checkRecordPermissionWithTask
			// reads it later: 1 asks the system again, 0 sends the user to settings through the
			// guide dialog.
			if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				AppConst.applyRecordShouldShow = 0;
				//判断是否需要向用户解释为什么需要申请该权限
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
						&& ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.RECORD_AUDIO)) {
					AppConst.applyRecordShouldShow = 1;
				}
				Utils.setIntvalueByKey("shouldShowRequestPermissionRationale_Record",AppConst.applyRecordShouldShow);
				showRecordPermissionGuide();
			}
		}
	}

	@Override
	public void changeSplashBg(boolean zhibo) {
		SplashActivity.changeSplashBg(zhibo);
	}
	
	/**
	 * Runs only on the first launch of the current version. It returns true only for a fresh
	 * install (lastVersionCode 0), not for an upgrade.
	 */
	private boolean checkFirstInstall() {
		boolean result = false;
		if (AppConst.isCurverFirstInstall) {
			// Upgrades from version code 170 or lower that still use the 15-minute rest interval
			// move to 30 minutes. The modify date is bumped by 10 at the same time.
			if (AppConst.lastVersionCode <= 170 && Service.interval == AppConst.REST_INTERVAL_15) {
				long date = Utils.getModifyUserInfoDate();
				Utils.setModifyUserInfoDate(date + 10);
				mBaseApplication.setInterval(AppConst.REST_INTERVAL_30,true);// 变为30分钟
			}
			mBaseApplication.setLastContentTime(0);// 重置上次播放的内容,从头开始播
			isPlayFirstInstall = true;
			result = (AppConst.lastVersionCode == 0) ? true : false;
			setFirstInstall(false);
		}
		return result;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			 // Immersive mode is used only when no factory is set and the API level is above 18.
			 // The same check guards the call in onCreateView.
			 if(TextUtils.isEmpty(Service.factory) && Build.VERSION.SDK_INT > 18){
				 hideSystemUI();
			 }
		}
	}

	private void hideSystemUI() {
		if (Build.VERSION.SDK_INT >= 11) {
			// 隐藏导航栏和状态栏，沉浸模式
			glSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		glSurfaceView = new Cocos2dxGLSurfaceView(this);
		if (TextUtils.isEmpty(Service.factory) && Build.VERSION.SDK_INT > 18) {
			hideSystemUI();
		}
		// RGB 5-6-5 with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// An armed alarm here means the app went to the background and came back within three
		// minutes. The kill is cancelled, and the session is re-logged as a visitor (uid 0) or
		// re-synced by uid.
		if(hasSetKillProcessAlarm){
			LogUtil.i("XBLYY_MAINUI", "cancel  killProcessAlarm--->1");
			killProcessAlarm.cancel(killProcessPi);
			hasSetKillProcessAlarm = false;
			if(Service.uid == 0){
				ApiRequests.visitCallcount = 0;
				LogUtil.e("XBLYY_BASE", "startVisitLogin--->3");
				ApiRequests.startVisitLogin(false);
			}else{
				ApiRequests.syncUserinfoByuid(false);
			}
		}
	}

	public void callBackSound(String soundTag) {
		runOnGLThread(new SoundEndRunnable(soundTag));
	}

	/**
	 * Returns the hashCode of the first signing certificate, or -1 if any step throws.
	 * getUnknowOther1 and getSign compute the same value.
	 */
	public int getHaHaOther2() {
		int key = -1;
		try {
			PackageInfo packageInfo = null;
			synchronized (Norvomex.class) {
				packageInfo = mContext.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			}
			key = packageInfo.signatures[0].hashCode();
		} catch (Exception e) {
			key = -1;
		}
		return key;
	}
	public static void cancelKillProcess(boolean cancel) {
		killProcessCanceled = cancel;
	}

	/**
	 * Marks the app as not running and not ready before arming the alarm, unless a one-shot cancel
	 * was requested.
	 */
	private void setKillProcessAlarm() {
		if(killProcessCanceled){
			killProcessCanceled = false;
			return;
		}
		// 从前台退到后台
		AppConst.isAppAllReady=false;
		AppConst.isXblRunning = false;
		if(!hasSetKillProcessAlarm){
			hasSetKillProcessAlarm = true;
			killProcessPi = PendingIntent.getBroadcast(this, 0, new Intent("CLOCK_TO_KILL_PROCESS"), PendingIntent.FLAG_UPDATE_CURRENT);
			LogUtil.i("XBLYY_MAINUI", "setKillProcessAlarm 1");
			if (killProcessAlarm != null) {
				// 180000 ms is three minutes. RTC_WAKEUP lets the alarm fire with the screen off,
				// and it delivers CLOCK_TO_KILL_PROCESS to MainReceiver.
				killProcessAlarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 180000L, killProcessPi);
			}
		}
	}
	
	public void getUserGoodsInfo() {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.e("tag21", "getUserGoodsInfo");
				executeGetUserGoodsInfo();
			}
		});
	}
	
	public void setIosAnCallBack() {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.e("tag21", "setIosAnCallBack");
				executeGetUserGoodsInfo();
			}
		});
	}

	/**
	 * Forwards to executeListentSoundCallBack on the GL thread. The fourth native argument is
	 * always the constant 2.
	 */
	public void SoundCallBack(final String id, final float avgPitch, final String urlTag, final int failType) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.e("tag21", "SoundCallBack");
				executeListentSoundCallBack(id, avgPitch, urlTag, 2);//通知cocos录音时间结束
			}
		});
	}
	

	public void failListentSound( final int type) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.e("tag21", "failListentSound");
				executeFailListentSound(type);
			}
		});
	}
	
	
	
	/**
	 * Compares today's yyyy-MM-dd string with the stored date and stores today when they differ.
	 * An empty or null stored date also counts as a new day.
	 */
	public boolean isNewDay() {
		boolean result = false;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String today = dateFormat.format(new Date());
		if (Service.dateTime == null || Service.dateTime.length() < 1) {
			mBaseApplication.setDateTime(today);
			result = true;
		} else if (!today.equals(Service.dateTime)) {
			mBaseApplication.setDateTime(today);
			result = true;
		}
		return result;
	}

	@Override
	protected void onResume() {
		// The foreground flag is set before super.onResume, so broadcasts handled during the
		// resume already see the app as foreground.
		onlyPauseActivity = false;
		onForegroundState = true;
		super.onResume();
		if (!isMenuinfoSetOnce) {
			isMenuinfoSetOnce = true;
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					setNewErjiInfo();
				}
			});
		}
		
		if(AppConst.needStatNosd){
			AppConst.needStatNosd = false;
			StatService.onEvent(mContext, "sdcardqx", "noqx", 1);
		}
		
		// nextGlSignalType carries a request across the Android screen: 3 (turned from 2 in
		// onPause) returns to the main view, 1 shows the pending experience reward. It is then
		// cleared so each request runs once.
		if(AppConst.nextGlSignalType==3){
			//进入支付页后退回主界面
			 executeJumpBackToMainViewOnGlThread(0);
		}else if(AppConst.nextGlSignalType==1){ 
			//限制听功能调充满VIP页面后显示奖励
			if(AppConst.experienceSum > 0){
				setCoinExperienceOnGlThread(0, AppConst.experienceSum);
				AppConst.experienceSum = 0;
			}
		}
		AppConst.nextGlSignalType = 0;
		if(Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu")) {
			showXiaoduGuide();
		}
	}

	public void showXiaoduGuide() {
		//////////////////////////////////////////  显示添加到我的小度引导  //////////////////////////////////////////////
		LogUtil.e("Norvomex", "showXiaoduGuide");
		// Waits 3 seconds and dismisses any earlier floating view first, so repeated resumes leave
		// only one guide on screen.
		instance.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setXiaoduGuide();
				hasResume = true;
				if(mFloating != null)mFloating.dismissFloatView();
				mFloating = MemberSdkManager.getInstance().showFloatView(instance);
			}
		}, 3 * 1000);
		//////////////////////////////////////////  显示添加到我的小度引导  end //////////////////////////////////////////////
	}


	/**
	 * Uses the same 3-second delay as showXiaoduGuide, so a hide posted after a show runs after
	 * it.
	 */
	public void hidenXiaoduGuide(){
		LogUtil.e("Norvomex", "hidenXiaoduGuide");
		instance.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hasResume = true;
				if(mFloating != null)mFloating.dismissFloatView();
			}
		}, 3 * 1000);

	}

	/**
	 * Waits for the process to exit, then collects its standard output with a newline after each
	 * line. On IOException it returns whatever was gathered.
	 */
	public   String execShell( String shellString){
		StringBuilder sb = new StringBuilder();
		String text = null;
		try {
			Process p = Runtime.getRuntime().exec("adb shell am start -a com.dorronex.xbldhw.playtype.ACTION -e url \"3\"");
			InputStream is =  p.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			try {
				p.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			while ((text = br.readLine()) != null) {
				sb.append(text);
				sb.append("\n");
			}

			is.close();
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}


	/**
	 * Only marks the menu info as set; onResume uses the same flag to post this method once.
	 */
	private void setNewErjiInfo(){
		if(!isMenuinfoSetOnce){
			isMenuinfoSetOnce = true;
		}
	}

	/**
	 * 可以在非glThread调用，避免在 Cocos2dxGLSurfaceView 创建之前调用引发问题
	 * @param r
	 * @return 是否已交给glThread执行的runnable
	 */
	public static boolean execOnGLThread(Runnable r){
	    // Returns false when there is no activity or its GL surface has not been created yet, so
	    // the runnable is never run in that case.
	    if(instance != null){
	        if(instance.glSurfaceView == null){
                return false;
            }
	        instance.runOnGLThread(r);
            return true;
	    }
		return false;
	}
	
	public static void execOnUiThread(Runnable r){
	    if(instance != null){
	        instance.runOnUiThread(r);
	    }
	}

	@Override
	protected void onPause() {
		onForegroundState = false;
		// Chooses between the activity-only pause and the full Cocos2d-x pause, depending on the
		// flag set before sound playback ends.
		if(onlyPauseActivity) {
			super.onPauseOnlyActivity();
		} else {
			super.onPause();
		}
		// Turns a pending "paid in an Android screen" signal (2) into 3, which onResume treats as
		// return to the main view.
		if (AppConst.nextGlSignalType == 2) {
			AppConst.nextGlSignalType = 3;// 花钱在安卓界面结束后，在 onResume 中退回主界面
		}
		//iguan 8x底板，bug处理
		if(Service.factory.equals("xiaotiancai") && !isRunningForeground() && getTopActivityName(this).indexOf("com.xtc.health") == -1){
			killProcessArbitrary(true);
		}
		hasResume =false;
		if(mFloating != null)mFloating.dismissFloatView();
	}
	
	public static void onCocosTongJiOnGlThread(final String key,
			final String value) {
		execOnGLThread(new Runnable() {
			@Override
			public void run() {
				onCocosTongJi(key, value);
			}
		});
	}

	public static void onCocosTongJiAdsOnGlThread(final String key,
			final String value, final int startorend,final int type,final int index,final int bid,final int adid) {
		execOnGLThread(new Runnable() {
			@Override
			public void run() {
				onCocosTongJiAds(key, value, startorend, type,index,bid,adid);
			}
		});
	}

	public void stop() {
		SoundUtil.getInstance().stop();
	}

	/**
	 * These StatService wrappers are static and use mContext, so calling them before onCreate
	 * fails.
	 */
	public static void statisticsBaidu(final String eventId, final String value) {
		StatService.onEvent(Norvomex.mContext, eventId, value, 1);
	}

	public static void statisticsBaiduStart(final String eventId,final String time) {
		StatService.onEventStart(Norvomex.mContext, eventId, time);
	}
	public static void statisticsBaiduEnd(final String name,final String value) {
		StatService.onEventEnd(Norvomex.mContext, name, value);
	}
	
	public static void statisticsBaiduDuration(final String eventId,final String value,final int dura) {
		StatService.onEventDuration(Norvomex.mContext, eventId, value, dura);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		// The floating view is rebuilt after a rotation only if a guide runnable has run since the
		// last onPause.
		super.onConfigurationChanged(newConfig);
		if(mFloating != null)mFloating.dismissFloatView();
		if(hasResume) {
			mFloating = MemberSdkManager.getInstance().showFloatView(this);
		}
	}

	public void setOrientation(boolean bVertical){
		// Portrait requests sensor portrait. Landscape requests sensor landscape and skips the
		// call when that is already the requested orientation.
		if(bVertical){
			if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}else{
			if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
	}

	/**
	 * Resets the native call type and sends a purchase statistic before opening UserCenterActivity
	 * on the UI thread.
	 */
	public void startSetting(int settingType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppConst.resetCallType();
				//购买统计
				vipBuyOpenStat();
				Intent intent = new Intent(Norvomex.this, UserCenterActivity.class);
				startActivity(intent);	
			}
		});  
	}

	
	/**
	 * Marks the subscription transaction as -1 and the attention prompt as shown before the dialog
	 * is posted.
	 */
	public void startShowWeiXinDaoFenView(){
		AppConst.wx_subscribe_transaction="-1";
		mBaseApplication.setWxattentionXtshown(true);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					AppConst.resetCallType();
					onCocosTongJiOnGlThread("wxdaofen", "xtInto");
					PopwinUtil.showWxattentionDialog(Norvomex.this,2);
				} catch (Exception e) {
					
				}
			}
		});
	}
	
	/**
	 * The dialog image URL comes from the stored "type_id" string, and the target URL from
	 * "tgurl_type_id", falling back to the content's webview_url. With no target URL the native
	 * main view is reset instead.
	 */
	public void startShowNotBuyView(int type,String id, int notBuyViewShowTime) {
		ApiRequests.ejitemClickStat(this, type, id);
		String weburl = Utils.getAppStringinfo(type + "_" + id);
		String tgurl = Utils.getAppStringinfo("tgurl_" + type + "_" + id);
		if(TextUtils.isEmpty(tgurl)){
			ContentVo devUnPayContentVo = mBaseApplication.getContentVo(type, id);
			if(devUnPayContentVo != null){
				tgurl = devUnPayContentVo.webview_url;
			}else{
				resetXbltoMainViewOnGlThread();
				return;
			}
			if(TextUtils.isEmpty(tgurl)){
				resetXbltoMainViewOnGlThread();
				return;
			}
		}
		if(notBuyViewShowTime == 1){
			// Entry type 1 rewrites the URL: for example "from=ej&urltag=a" becomes
			// "from=sleep&urltag=sleepa".
			tgurl = tgurl.replace("from=ej", "from=sleep").replace("urltag=", "urltag=sleep");
		}
		ShowNotBuyDialog showNotBuyDialog = new ShowNotBuyDialog(weburl,tgurl,notBuyViewShowTime);
		runOnUiThread(showNotBuyDialog);
		if(notBuyViewShowTime == 2){
			// Entry type 2 blocks the calling thread until the dialog has been shown for about 29
			// ticks of 10 ms, or until 350 ticks (3.5 s) have passed.
			showNotBuyDialog.checkTimeout();
		}
	}

	/**
	 * Starts the activity that handles the custom "android.intent.action.norvomex" action, using
	 * the static context.
	 */
	public static void startNorvomex() {
		mContext.startActivity(new Intent("android.intent.action.norvomex"));
	}
	
	public static Object help() {
		LogUtil.e(TAG, "help()");
		return instance;
	}
	
	public void showFirstSetNameView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PopwinUtil.showGuideDialog(Norvomex.this, 3, "","", 0);
			}
		});
	}

	public boolean getSimState() {
		return Utils.hasSimCard(this);
	}
	public void setAllReady() {
		AppConst.isAppAllReady=true;
	}

	//=====================工具方法====================
	
	private void initGewuConst(){
		AnimUtil.resources = getResources();
	}
	
	/**
	 * Connectivity changes are forwarded to native as 1 (wifi), 2 (mobile) or 0 (none).
	 */
	private void regNetstateChangeReceiver() {
		mNetReceiver = new NetworkChangeReceiver();
		mNetReceiver.setListener(new NetworkChangeReceiver.OnNetworkChangeListener() {
			long lastChangeMillis = 0;
			private void startLogoLoad() {
				// lastChangeMillis is 0 until the first callback, so logo loading starts only on
				// the second and later wifi or mobile changes.
				if(lastChangeMillis != 0){
					LogoLoadAsync logoLoadAsync = new LogoLoadAsync();
					logoLoadAsync.startLoad();
				}
			}

			@Override
			public void onWifi() {
				startLogoLoad();
				lastChangeMillis = System.currentTimeMillis();
				execOnGLThread(new Runnable() {
					@Override
					public void run() {
						onNetStateHadChangeListener(1);// 已切换到wifi
					}
				});
			}

			@Override
			public void onMobile() {
				startLogoLoad();
				lastChangeMillis = System.currentTimeMillis();
				execOnGLThread(new Runnable() {
					@Override
					public void run() {
						onNetStateHadChangeListener(2);// 已切换到移动网
					}
				});
			}

			@Override
			public void onNoConnection() {
				lastChangeMillis = System.currentTimeMillis();
				execOnGLThread(new Runnable() {
					@Override
					public void run() {
						onNetStateHadChangeListener(0);// 已切换到无网络
					}
				});
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetReceiver, filter);
	}

	/**
	 * The system receiver covers screen, time, home-key and kill-alarm actions. The local receiver
	 * covers in-app events, and the network receiver is registered last.
	 */
	private void regBroadCast() {
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new MainReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL); // 去电拨号
		filter.addAction(Intent.ACTION_DATE_CHANGED); // 日期改变
		filter.addAction(Intent.ACTION_TIME_TICK); // 时间改变
		filter.addAction(Intent.ACTION_TIME_CHANGED); // 时间改变
		filter.addAction(Intent.ACTION_SCREEN_OFF); // 屏幕关闭
		filter.addAction(Intent.ACTION_SCREEN_ON); // 屏幕开启
		// The priority only applies to the filter it is set on; actions added after this line
		// share the same filter.
		filter.setPriority(Integer.MAX_VALUE);// 设置最高优先级
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction("CLOCK_TO_KILL_PROCESS");
		registerReceiver(mBroadcastReceiver, filter);
		LocalBroadcast.getLocalBroadcast().registerReceivers(
				new String[] { 
						"RECEIVE_RESET_GLMAINVIEW",
						"RECEIVE_CHANGE_HEAD", 
						"com.norvomex.main.unzipok",						
						"DOWNLOAD_ERJI_LIST_SUCCESS",
						"DOWNLOAD_ERJI_LIST_FAILURE",
						"ACTION_PAYPROCESS_SUCCESS",
						"RECEIVE_COINS_EXCHANGE",
						"RECEIVE_WEIXIN_SUBSCRIBE" }, broadcastReceiver);
		
		regNetstateChangeReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Brings this activity back to the front, except for that factory value or while the kill
	 * alarm is armed.
	 */
	private void popXblActivityToTop() {
		if(Service.factory.equals("xiaotiancai"))return;
		if(hasSetKillProcessAlarm)return;
		displayXblActivity();
	}
	private void displayXblActivity(){
		Intent pushIntent = new Intent(this, Norvomex.class);
		startActivity(pushIntent);
	}
	public void restartSound(){
		SoundUtil.getInstance().stop();
	}
	
	/**
	 * Resets the player from AppConst.getAudioPlayerController() (ignoring failures there) and the
	 * one from the AudioPlayerController singleton.
	 */
	public void pauseSound(){
		AudioPlayer audioPlayer = null;
		try {
			audioPlayer = AppConst.getAudioPlayerController().getAudioPlayer();
		} catch (Exception e) {
		}
		if(audioPlayer != null){
			audioPlayer.resetMediaPlayer();
		}
		AudioPlayerController audioPlayerController = AudioPlayerController.getInstance();
		if(audioPlayerController != null){
			AudioPlayer player = audioPlayerController.getAudioPlayer();
			if(player != null){
				player.resetMediaPlayer();
			}
		} 
		
	}

	/**
	 * True when the top task belongs to a home launcher package. Any failure, including an empty
	 * task list, gives false.
	 */
	private boolean isHome() {
		boolean home = false;
		try {
			ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
			home = getHomes().contains(rti.get(0).topActivity.getPackageName());
		} catch (Exception e) {
		}
		return home;
	}

	/**
	 * Only a ringing phone counts; an active call in progress does not.
	 */
	private boolean isCalling() {
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING);
	}

	public int getUnknowOther1() {
		int key = -1;
		try {
			PackageInfo packageInfo = null;
			synchronized (Norvomex.class) {
				packageInfo = mContext.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			}
			key = packageInfo.signatures[0].hashCode();
		} catch (Exception e) {
			key = -1;
		}
		return key;
	}

	/**
	 * Collects every package that handles the HOME intent. On failure it returns whatever was
	 * collected, possibly an empty list.
	 */
	private List<String> getHomes() {
		List<String> names = new ArrayList<String>();
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> resolveInfo = null;
			synchronized (Norvomex.class) {
				resolveInfo = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			}
			for (ResolveInfo ri : resolveInfo) {
				names.add(ri.activityInfo.packageName);
			}
		} catch (Exception e) {
		}
		return names;
	}

	/**
	 * The null checks and the alarm flag make a second call skip receivers already released.
	 * onDestroy and killProcessArbitrary both call it.
	 */
	private void destroyResource() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		if(mNetReceiver != null){
			mNetReceiver.setListener(null);
			unregisterReceiver(mNetReceiver);
			mNetReceiver = null;
		}
		
		if(hasSetKillProcessAlarm){
			killProcessAlarm.cancel(killProcessPi);
			hasSetKillProcessAlarm = false;
		}
	}
	
	/**
	 * Order matters: the foreground state is read before teardown, resources and the splash are
	 * closed, and the statics are cleared. Only then may the app relaunch before the process is
	 * killed and the VM exits.
	 */
	public void killProcessArbitrary(boolean killSelf) {
		try {
			LogUtil.i("XBLYY_MAINUI", "killProcessArbitrary--->");
			boolean isAppForeground = onForegroundState;
			destroyResource();
			if (SplashActivity.instance != null) {
				SplashActivity.instance.close();
			}
			if(hasSetKillProcessAlarm){
				killProcessAlarm.cancel(killProcessPi);
				hasSetKillProcessAlarm = false;
			}
			SoundUtil.getInstance().stop();
			
			if (Service.isFirstStart) {
				mBaseApplication.setIsFirstStart(false);
			}
			
			AppConst.isAppAllReady=false;
			if (killSelf) {
				finish();
			}
			instance = null;
			AppConst.isXblRunning = false;
			//重启
			if(isAppForeground && killProcessByalarm && Build.VERSION.SDK_INT>=23){
				Intent intent = new Intent();
				intent.setClass(this, SplashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(intent);
			}
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			activityManager.killBackgroundProcesses("com.dorronex.xblenglish");
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			}catch (Exception e){
			LogUtil.i("XBLYY_MAINUI", "Exception--->"+e.getMessage());
			}
	}
	
	public void startCheckVoice(final int contentType,final String contentId,final String tag){
			SoundMonitUtil.getInstance().start(contentType, contentId, tag);
	}
	
	public void stopCheckVoice(){
	}
	
	
	/**
	 * Always returns true at once. Permission checks and recording run later on the UI thread;
	 * without permission, a permission request is sent instead.
	 */
	public boolean startRecord(final int _contentType, final String _contentId, final String _strAudioID){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(PermissionUtil.hasRecordPermission(Norvomex.this)) {
						UtilsRecord.getInstance().start(_contentType, _contentId, _strAudioID);
						// haveHighSound is forced to true before data writing starts.
						UtilsRecord.getInstance().haveHighSound = true;
						UtilsRecord.getInstance().startWriteData();
					} else {
						PermissionUtil.sendApplyRecord(Norvomex.this, false);
					}
				} catch (Exception e) {
				}
			}
		});
		return true;
	}
	
	/**
	 * Returns true at once; the stop and save happen later on the UI thread.
	 */
	public boolean stopRecord(final boolean _saveFlag){
		LogUtil.i("XBLYY_SOUND_RECOG", "Norvomex stopRecord--->saveFlag:"+_saveFlag);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UtilsRecord.getInstance().stop(_saveFlag);
			}
		});
		return true;
	}


	/**
	 * The overlay is added once, only in landscape and only when the content view's first child is
	 * a FrameLayout. Any failure leaves the field null so a later call can try again.
	 */
	private void addPermissionTipsContainerH() {
		//竖屏时不添加
		if (Utils.isOrientationPortrait(this)) {
			return;
		}
		if(permissionTipsContainer_h != null){
			return;
		}
		try {
			ViewGroup viewGroup = (ViewGroup)this.getWindow().getDecorView();
			FrameLayout tf = (FrameLayout) viewGroup.findViewById(android.R.id.content);
			View view = tf.getChildAt(0);
			if (view instanceof FrameLayout) {
				permissionTipsContainer_h = LayoutInflater.from(this).inflate(R.layout.layout_permission_tips_h,null);
				permissionTipsContainer_h.setVisibility(View.GONE);
				((FrameLayout) view).addView(permissionTipsContainer_h, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				permissionTipsContainer_h.setBackgroundColor(Color.TRANSPARENT);
			}
		} catch (Exception e) {
			permissionTipsContainer_h = null;
		}
	}

	private void hidePermissionTipsContainer() {
		if (permissionTipsContainer_h != null) {
			permissionTipsContainer_h.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the overlay first, then shows it; both steps do nothing when the overlay was never
	 * created.
	 */
	private void showPermissionTipsContainer() {
		hidePermissionTipsContainer();
		if (permissionTipsContainer_h != null) {
			permissionTipsContainer_h.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the overlay and a prompt dialog. The right button opens this app's system settings
	 * page, and dismissing the dialog hides the overlay.
	 */
	private void showRecordPermissionGuide() {
		addPermissionTipsContainerH();
		showPermissionTipsContainer();
		DialogAdapter dialogAdapter = new DialogAdapter() {
			@Override
			public void onRightClick() {
				isJumpRecordSetting = true;
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", Norvomex.this.getPackageName(), null);
				intent.setData(uri);
				Norvomex.this.startActivity(intent);
			}
			@Override
			public void onDismissDialog() {
				hidePermissionTipsContainer();
			}

			@Override
			public void onLeftClick() {

			}
		};
		dialogAdapter.putParameter("leftCommandRid", R.string.cancel);
		dialogAdapter.putParameter("rightCommand", "设置");
		dialogAdapter.putParameter("rightColor", Color.parseColor("#ff0000"));
		dialogAdapter.putParameter("leftColor", Color.parseColor("#000000"));
		dialogAdapter.putParameter("fontBold", true);
		dialogAdapter.putParameter("promptSize", 46);
		dialogAdapter.putParameter("textGravity", Gravity.CENTER);
		dialogAdapter.putParameter("KEY_HAS_SHADOW_EFFECT", false);
		dialogAdapter.putParameter("KEY_STAY_DURATION", 600);
		dialogAdapter.putParameter("prompt", "需要麦克风权限才能录音，\n是否前往设置?");
		DialogFactory.showSimplePromptDialog(this, dialogAdapter);
	}

	/**
	 * With permission, task runs right away. Without it, prepare runs and the stored rationale
	 * flag chooses the path: -1 or 1 asks the system again, any other value shows the settings
	 * guide.
	 */
	private void checkRecordPermissionWithTask(Runnable task, Runnable prepare) {
		try {
			if (PermissionUtil.hasRecordPermission(this)) {
				if (task != null) {
					task.run();
				}
			} else {
				if (prepare != null) {
					prepare.run();
				}
				//增加录音权限设置界面
				addPermissionTipsContainerH();
				AppConst.applyRecordShouldShow = Utils.getIntvalueByKey("shouldShowRequestPermissionRationale_Record");
				if (AppConst.applyRecordShouldShow == -1 || AppConst.applyRecordShouldShow == 1) {
					LogUtil.i("XBLYY_PAY", "Norvomex 开始申请【麦克风】权限1--->");
					showPermissionTipsContainer();
					PermissionUtil.applyRecordPermission();
				}else{
					LogUtil.i("XBLYY_PAY", "Norvomex 跳转手动打开【麦克风】权限界面2--->");
					showRecordPermissionGuide();
				}
			
				
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on the UI thread with no task or prepare step, so the result is only the permission
	 * request or the guide.
	 */
	public static void applyRecordPermissionWithDialog() {
		execOnUiThread(() -> instance.checkRecordPermissionWithTask(null, null));
	}
	
	public void prepareAmrStorage(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UtilsRecord.getInstance().prepareAmrStorage();
			}
		});
	}

	public void uploadAfterSuccessPlay() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UtilsRecord.getInstance().uploadAfterSuccessPlay();
			}
		});

	}


	public void voiceAccept(final int mAcceptedValue) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				acceptedVoice(mAcceptedValue);
			}
		});
	}

	public boolean isForeground() {
		return onForegroundState;
	}

	/**
	 * m_nToMainViewCallType is read when the runnable runs on the GL thread, not when this method
	 * is called.
	 */
	public void resetXbltoMainViewOnGlThread(){
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				resetXbltoMainView(AppConst.m_nToMainViewCallType);
			}
		});
	}
	
	public void resetXbltoLoadingViewOnGlThread(){
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				resetXbltoLoadingView(AppConst.m_nToMainViewCallType);
			}
		});
	}

	/**
	 * These static wrappers go through execOnGLThread, so they are dropped when there is no
	 * activity or GL surface.
	 */
	public static void executeBaiduTongjiOnGlThread(final String eventtype,final String eventname) {
			execOnGLThread(new Runnable() {
				@Override
				public void run() {
					executeBaiduTongji(eventtype, eventname);
				}
			});
	}

	public static void executeBaiduTongjiEventStartOnGlThread(final String eventtype,final String eventname) {
		execOnGLThread(new Runnable() {
			@Override
			public void run() {
				executeBaiduTongjiEventStart(eventtype, eventname);
			}
		});
	}

	public static void executeBaiduTongjiEventEndOnGlThread(final String eventtype,final String eventname) {
		execOnGLThread(new Runnable() {
			@Override
			public void run() {
				executeBaiduTongjiEventEnd(eventtype, eventname);
			}
		});
	}

	public static void setCoinExperienceOnGlThread(final int isXianzhiTing,final int exp) {
			execOnGLThread(new Runnable() {
				@Override
				public void run() {
					LogUtil.e("XBLYY_BASE", "setCoinExperience--->exp:"+exp);
					setCoinExperience(isXianzhiTing, exp);
				}
			});
	}

	public static void executeJumpBackToMainViewOnGlThread(final int nPayResult) {
		execOnGLThread(new Runnable() {
			@Override
			public void run() {
				executeJumpBackToMainView(nPayResult);
			}
		});
	}
	
	/**
	 * 手动实现微信订阅消息
	 */
	public void startShowWeiXinDingYueXiaoXi(final int mDingYueGuide, final String tag) { // 微信自动订阅
		// The tag is stored before the UI work so that the subscription broadcast can be matched
		// against it. A toast is shown when the messaging app is missing or too old.
		wxSuscribetag = tag;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(Utils.isWeixinInstalled()) {
					if(Utils.isWXAppSupportSubscribe()){
						AppConst.isScribefromCocos = true;
						AppConst.wx_subscribe_transaction = wxSuscribetag;
						Utils.startWxonceSubscribe(mDingYueGuide);
						onCocosTongJiOnGlThread("wxdaofen","fromPayresult");
					}else{
						Toast.makeText(Norvomex.this, "当前微信版本过低", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(Norvomex.this, "未安装微信", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * The native methods from here on are implemented in cocos2dcpp. Many calls in this class wrap
	 * them in GL-thread runnables.
	 */
	public native static void weiXinDingYueXiaoXiBackInfo(int errcode,String wxSuscribetag);// 微信订阅消息回调cocos


	public native static void onClickViewCallBack(int mCocosViewId, int nBackInfo);

	public native static void onLoadProgressId(String mCocosId);

	public native static void onUnzipProgressId(String mCocosId);

	public native static void onDownLoadEror(int nLoadType, String mCocosId, int nCocosId, String mCocosId2);

	public native static void onLoadProgressUrl(int category, int index, String url);

	public native static void onUnzipProgressUrl(int category, int index, String url);

	public native static void onCocosTongJi(String key, String value);

	public native static void onCocosTongJiAds(String key, String value, int categoryId, int itemId,int index,int type,int groupId);

	public native static void noticeRecordAudioScoreFailed(int contentType, String contentId, String audioId, int index);

	public native static void executeDialogLeftCallBack();

	public native static void executeDialogRightCallBack();

	public native static void executeDialogCallBack();

	public native void executeGetUserGoodsInfo();

	public native void executeSetIosAnCallBack();

	public native static void executeListentSoundCallBack( final String id, final float avgPitch,final String urlTag, final int failType);

	public native static void executeFailListentSound(int playtype);


	public native static String getYuYinDecrypt(String yuYinDecryptString);

	public native static void replaceScenes(int categoryId, String type);

	public native static void setLoadProgress(int ospercent);

	public native static void setPlayAction(int index);

	public native static String getWeixinPartnerId();

	public native static String getWeixinAppSecret();

	public native static String getWeixinAppId();

	public native static void setCoinExperience(int coinChanged, int experienceChanged);

	public native static void playXianzhi();

	public native static void resetXbltoMainView(int mToMainViewCallType);

	public native static void resetXbltoLoadingView(int mToMainViewCallType);

	public native static void acceptedVoice(int acceptedValue);

	public native static void downloadMenuListEnd();

	public native static void getUserInfoEnd();

	public native static void onNetState(int onNetState);

	public native static boolean checkGetVip();

	public native static void coverThemePatchEnd(String themeId);

	public native static void setKeyValue(String key, String value);

	public native static void setKeyValueInt(String key, int value);

	private native void playSoundFinish2(String url);

	private native static void setFirstInstall(boolean isFirstInstall);

	public native static void storyVipOpen(String url);

	public native static void vipBuyOpenStat();

	public native static void callDelEnd(int dialogResult);

	public native static void setDelayComplete();

	public native static void updateActivityMsgNum();

	public native static void startAllAnimation();

	public native static void stopAllAnimation();

	public native static void setNewMenuInfoAll(String menuInfo);

	public native static void setNewUserBuyListInfo(String userbuyerinfo);

	private native static void closeErjiMenu();

	public native static void onNetStateHadChangeListener(int newState);

	public native static void onLongPressDeleteListener(int deletetype);

	private native static void updateMsgNum();
	
	public native static void xiaoUserInfo(String xiaoduUserinfo);

	public native static void XiaoduLoginFinish();

	public native boolean executeCheckPackageStatus(String packageName);

	public native String getDongHuaName(String name);

	public native static void enBtnTouchStat();

	public native static int getRecordAudioRateScore(int contentType, String contentId, String audioId, int segIndex, String recogResult);

	public native static void setBeamNumber(int num);

	public native static int getBeamNumber(int contentType);

	public native static void setVipResLeftTimeSecond(int leftTime);

	public native static String transValueToCocos(int transType, String transValue);

	public native static boolean isEnBtnOn();

	public native static void setEnBtnOn(int enBtn);

	public native static boolean isDebugMode();

	public native static boolean getVipState();
	
	public native static void executebuyGoodsShowPayView(int nGoodsID);

	public native static void setVisiblesettingItemMenu();

	public native static void executeJumpBackToMainView(final int second);
	
	public native static void executeBaiduTongji(final String eventtype,final String eventname); // cocsos 百度统计

	public native static void executeBaiduTongjiEventStart(final String eventtype,final String eventname); // cocsos 百度统计

	public native static void executeBaiduTongjiEventEnd(final String eventtype,final String eventname); // cocsos 百度统计

	public native static void setNetState(int netstate);

	public native static String strSimpleDecrypt(String value);

	public native static String strSimpleEncrypt(String value);

	public native static String getUnicomPaycode12();
	public native static String getUnicomPaycode30();
	public native static String getMobilePaycode12();
	public native static String getMobilePaycode30();

	public native static String getMobileAppKey();
	public native static String getMobileAppId();
	public native static String getPayKey();
	public native static String getAccount();
	public native static String getMd5Pre();

	/**
	 * Always returns an empty string.
	 */
	public static String firstReleaseImg() {
		return "";
	}

	public native static boolean isAndroidCanUploadAudio(int contentType, String contentId, String audioId, int segIndex);

	/**
	 * Initialises AppConst on demand when the version string is empty. In upgrade-debug mode it
	 * reports 7.0.0, as CheckVersion does.
	 */
	public static String versionName(){
		if(TextUtils.isEmpty(AppConst.CURRENT_VERSION)){
			AppConst.initialize(instance);
		}
		return LogUtil.UPGRADE_DEBUG? "7.0.0" : AppConst.CURRENT_VERSION;
	}

	public int getIsHd() {
		return Service.isHd;
	}
	
	/**
	 * Returns 1 when either news flag is set or any unread message exists, otherwise 0.
	 */
	public int getMessageNum() {
		return mBaseApplication.hasXuetangNewsflag() || mBaseApplication.hasHailuoNewsflag() || Service.unreadMsgnum > 0 ? 1 : 0;
    }
	public int getHailuowuMessageNum() {
		return mBaseApplication.hasHailuoNewsflag()  ? 1 : 0;
    }

	/**
	 * Returns the subdirectory names of a path on the SD card or in assets, or null when there are
	 * none. A trailing slash is dropped, and entries without a dot are taken as directories.
	 */
	public static String[] getPathDirs(String dirPath) {
		String[] strArray = null;
		if (dirPath != null) {
			LogUtil.e(TAG, "getPathDirs dirPath = " + dirPath);
			try {
				// For example "res/" becomes "res"; listing ["img", "a.png", "snd"] returns
				// ["img", "snd"].
				if (dirPath.lastIndexOf("/") == dirPath.length() - 1) {
					dirPath = dirPath.substring(0, dirPath.length() - 1);
				}
				// Paths containing AppConst.SDPATH are read from the file system; any other path
				// is treated as an assets path.
				if(dirPath.indexOf(AppConst.SDPATH) > -1){
					strArray = getSdFiles(dirPath);
				}else{
					strArray = BaseApplication.INSTANCE.getAssets().list(dirPath);
					LogUtil.e(TAG, "templist.size() " + strArray.length);
				}
				
				LogUtil.e(TAG, "getPathDirs strArray "+strArray);
				if (strArray == null) {
					return null;
				}
			} catch (IOException e) {
			}
			int arrLen = 0;
			if (strArray != null) {
				arrLen = strArray.length;
			}
			ArrayList<String> templist = new ArrayList<String>();
			if (arrLen > 0) {
				for (int i = 0; i < strArray.length; i++) {
					if (strArray[i].indexOf(".") == -1) {
						templist.add(strArray[i]);
					}
				}
			}
			LogUtil.e(TAG, "templist.size() " + templist.size());
			if (templist.size() > 0) {
				String[] temparr = new String[templist.size()];
				for (int i = 0; i < templist.size(); i++) {
					temparr[i] = templist.get(i);
					LogUtil.e(TAG, "getPathDirs " + temparr[i]);

				}
				return temparr;
			} else {
				return null;
			}
		} 
		LogUtil.e(TAG, "getPathDirs dirPath = " + "null");
		return null;
	}

	public void replaceScene(final int categoryId, final String localMd5) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				replaceScenes(categoryId, localMd5);
			}
		});
	}
	
	/**
	 * Waits 100 ms on the main handler, then closes the native menu on the GL thread. It does
	 * nothing before onCreate creates the handler.
	 */
	public void closeErjiMenuOnGl() {
		if(mainHandler == null)return;
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						closeErjiMenu();	
					}
				});
			}
		},100);
	}
	
	/**
	 * Returns null without an SD card or when the path is not an existing directory; otherwise it
	 * returns the plain file names.
	 */
	private static String[] getSdFiles(String dirPath) {
		if (!Utils.hasSdcard()) {
			LogUtil.e(TAG, "getSdFiles error 1");
			return null;
		}
		
		File file = new File(dirPath);
		if (!file.exists() || !file.isDirectory()) {
			LogUtil.e(TAG, "getSdFiles error2");
			return null;
		}

		File[] files = file.listFiles();
		String[] strArray = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			strArray[i] = files[i].getName();
		}
		return strArray;
	}

	/**
	 * The first press arms a 5-second window and posts a toast; a second press inside the window
	 * kills the process.
	 */
	public void onKeyBackPressed() {
		if (hasPressKeyBackOnece) {
			killProcessArbitrary(true);
		} else {
			hasPressKeyBackOnece = true;
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hasPressKeyBackOnece = false;
				}
			}, 5000);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(Cocos2dxActivity.getContext(), "再点一次退出程序", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void killProcesses(){
		killProcessArbitrary(true);
	}

	/**
	 * The threshold is a third of the music stream maximum: with a maximum of 15, volumes below 5
	 * take the adjust branch.
	 */
	public void volume(){
		AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if(manager == null){
			return;
		}

		try {
			int streamMaxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int curVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int minVolume = streamMaxVolume / 3;
			if (curVolume < minVolume) {
				manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 0);
			}
		} catch (Exception e) {
		}
	}
/*
* 退出程序
* */
	@Override
	protected void onDestroy() {
		// destroyResource runs here and again inside killProcessArbitrary(false); its null checks
		// make the second call skip released receivers.
		super.onDestroy();
		destroyResource();
		killProcessArbitrary(false);
	}

	/**
	 * Uploads each comma-separated purchase id with its own BuyIdUpload. A null or empty list
	 * uploads nothing.
	 */
	private void uploadBuyOk() {
		String vipBuyList = Service.needUploadVipBuyList;
		if (vipBuyList != null && !vipBuyList.equalsIgnoreCase("")) {
			String[] items = vipBuyList.split(",");
			for (int i = 0; i < items.length; i++) {
				BuyIdUpload uploadObj = new BuyIdUpload(this);
				uploadObj.uploadBuyOk(items[i]);
			}
		}
	}

	/**
	 * Treats any top activity whose class name starts with com.norvomex.main as this app being in
	 * the foreground.
	 */
	private boolean isRunningForeground() {
		String topActivityClassName = getTopActivityName(this);
		if (topActivityClassName != null && topActivityClassName.startsWith("com.norvomex.main")) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the class name of the top activity of the most recent task, or returns null when the
	 * task list is null.
	 */
	private String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			topActivityClassName = topActivity.getClassName();
		}
		return topActivityClassName;
	}

	private String getPackageName(Context context) {
		return context.getPackageName();
	}

	public int getSign() {
		int key = -1;
		try {
			PackageInfo packageInfo = null;
			synchronized (Norvomex.class) {
				packageInfo = mContext.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			}
			key = packageInfo.signatures[0].hashCode();
		} catch (Exception e) {
			key = -1;
		}
		return key;
	}

	public void crushDownApp(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("error unrecord","some uncatch error from j");
			}
		});
	}

	/**
	 * After login it starts the server-side login with the returned string, then requests the user
	 * info. The VIP callback passes the info straight to native.
	 */
	public void XiaoduLogin() {
		XiaoDuService.login(new XiaoDuCallBackInfo() {
			@Override
			public void LoginResult(String s) {
				ApiRequests.startBaiDuLogin(instance, s);
				XiaoDuService.getXiaoDuUserInfo();
			}

			@Override
			public void VipResult(String vipinfo) {
				LogUtil.e(TAG, "XiaoduUserinfo " + vipinfo);
				xiaoUserInfo(vipinfo);
			}
		});
	}

	/**
	 * Parses the user info JSON with Gson. A privilege named ai.dueros.skills_edu.common sets VIP
	 * true; an empty or missing privilege list sets it false.
	 */
	public void XiaoDuUserInfo() {
		LogUtil.e(TAG, "XiaoDuUserInfo ");
		XiaoDuService.checkInit();
		XiaoDuService.getXiaoDuUserInfo(new XiaoDuCallBackInfo() {
			@Override
			public void LoginResult(String s) {
				LogUtil.e(TAG, "LoginResult ");
			}

			@Override
			public void VipResult(final String vipinfo) {
				LogUtil.e(TAG, "XiaoduUserinfo " + vipinfo);
				XiaoDuUserInfo mDuUserInfo = new Gson().fromJson(vipinfo, XiaoDuUserInfo.class);
				if (mDuUserInfo != null) {
					if (mDuUserInfo.getPrivileges() != null && mDuUserInfo.getPrivileges().size() > 0) {
						for (XiaoDuUserInfo.PrivilegesBean privilegesBean : mDuUserInfo.getPrivileges()) {
							if (privilegesBean.getName().equals("ai.dueros.skills_edu.common")) {
								BaseApplication.INSTANCE.setXDVip(true);
							}
						}
					} else {
						BaseApplication.INSTANCE.setXDVip(false);
					}
				}
				// On the GL thread, a pending content index is played once and then cleared. After
				// that, the user info goes to native and the login is reported finished.
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						if(!TextUtils.isEmpty(BaseApplication.INSTANCE.getGoToContent())){
							setPlayAction(Integer.parseInt(BaseApplication.INSTANCE.getGoToContent()));  // 内容直达
							BaseApplication.INSTANCE.setGoToContent("");
						}
						xiaoUserInfo(vipinfo);
						XiaoduLoginFinish();
					}
				});
			}
		});

	}

	public void XiaoduPrepareOrder(String xiaoDuWay) {
		XiaoDuService.prepareOrder(instance, xiaoDuWay);

	}

	/**
	 * Runs on the GL thread via callBackSound. It signals the end of the tagged sound and, if only
	 * the activity was paused, now pauses the engine too.
	 */
	private class SoundEndRunnable implements Runnable {
		private String myTag;

		public SoundEndRunnable(String tag) {
			myTag = tag;
		}

		@Override
		public void run() {
			SoundUtil.getInstance().playSoundFinish(myTag);
			if (onlyPauseActivity) {
				onlyPauseActivity = false;
				pauseCocos2dx();
			}
		}
	}

	/**
	 * Handles the system broadcasts registered in regBroadCast. Most of them end in
	 * killProcessArbitrary.
	 */
	class MainReceiver extends BroadcastReceiver {
		private static final String TAG = "receiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.i(TAG, "action = " + action);
			if (action.equals("android.intent.action.SCREEN_OFF")) {
				// Screen off exits right away, unless the kill alarm is already armed; in that
				// case the alarm decides.
				if (!hasSetKillProcessAlarm) {
					popXblActivityToTop();
					killProcessArbitrary(true);
				}
			} else if (action.equals("android.intent.action.SCREEN_ON")) {
				if (Service.factory.equals("xiaotiancai")) {
					// iguan 8x底板，bug处理
					killProcessArbitrary(true);
				}
			} else if (action.equals("android.intent.action.DATE_CHANGED")) {
				mainHandler.sendEmptyMessage(9);
			} else if (action.equals("android.intent.action.USER_PRESENT")) {
				LogUtil.i(TAG, "present");
			} else if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
				String reason = intent.getStringExtra("reason");
				if (reason != null) {
					// Home and recent apps first mark the app as backgrounded via
					// setKillProcessAlarm. killProcessArbitrary then cancels that alarm and exits
					// at once.
					if (reason.equalsIgnoreCase("homekey") || reason.equalsIgnoreCase("recentapps")) {
						setKillProcessAlarm();
						killProcessArbitrary(true);
					}
				}
			} else if(action.equals("CLOCK_TO_KILL_PROCESS")){
				Log.e("setKillProcessAlarm ", "setKillProcessAlarm 2");
				Log.e("norvomex", "come to clockmy clockmy");
				// Flagging the alarm as the cause lets killProcessArbitrary relaunch
				// SplashActivity if the app was in the foreground.
				killProcessByalarm = true;
				popXblActivityToTop();
				killProcessArbitrary(true);
			}
		}

	}

	/**
	 * Shows the purchase guide dialog on the UI thread. notBuyViewShowTick is 0 until then, and
	 * checkTimeout advances it from another thread.
	 */
	private class ShowNotBuyDialog implements Runnable {
		private String fimg;
		private String furl;
		private int notBuyViewShowTick;//0:未显示弹窗，>0:弹窗已显示后的计数
		private int enterType;
		public ShowNotBuyDialog(String fimg, String furl,int notBuyViewShowTime) {
			super();
			this.fimg = fimg;
			this.furl = furl;
			this.enterType = notBuyViewShowTime;
			this.notBuyViewShowTick = 0;
		}
		@Override
		public void run() {
			try {
				AppConst.resetCallType();
			} catch (Exception e) {
			}
			LogUtil.i("XBLYY_MAINUI", "img:"+fimg+",url:"+ furl);
			PopwinUtil.showGuideDialog(Norvomex.this,6,fimg,furl,enterType);
			notBuyViewShowTick = 1;
			return;
		}
		
		/**
		 * Each 10 ms tick adds one to notBuyViewShowTick once the dialog is shown. For example, if
		 * the dialog appears at tick 50, the loop returns near tick 79, when notBuyViewShowTick
		 * reaches 30.
		 */
		public void checkTimeout(){
			try {
				int scanIndex = 0;
				while (true) {
					if(notBuyViewShowTick>=30){
						return;
					}
					if(scanIndex>=350){
						return;
					}
					scanIndex++;
					if(notBuyViewShowTick>0){
						notBuyViewShowTick++;
					}
					Thread.sleep(10);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Posts app id 64, the version (7.0.0 in upgrade-debug mode), device, factory and HD type to
	 * the test or live endpoint.
	 */
	private class CheckVersion implements Runnable {
		@Override
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("app", "64");// 版本id
			params.put("version", LogUtil.UPGRADE_DEBUG? "7.0.0" : AppConst.CURRENT_VERSION);// 版本号
			params.put("device", Service.device);
			params.put("factory", Service.factory);
			params.put("hdtype", String.valueOf(Service.isHd));
			params.put("hd", "0");
			String url = LogUtil.UPGRADE_DEBUG? "http://testapi.example/phone/getLatestVersion.php" : "http://api.example/phone/getLatestVersion.php";
			NetPost netPost = new NetPost();
			netPost.start(Norvomex.this, url, params, new OnCheckVersionHandler());
		}
	}

	private class OnCheckVersionHandler implements NetHandler {
		@Override
		public void handle(int resultcode, String resultStr) {
			// Only result code 101 is parsed. A haveversion of "1" stores the parsed vinfo and
			// shows the upgrade prompt, and any parse error is ignored.
			if (resultcode == 101) {
				try {
					JSONObject jsonObject;
					JSONTokener jsonTokener = new JSONTokener(resultStr);
					jsonObject = (JSONObject) jsonTokener.nextValue();
					String haveversion = Utils.jsTryStr("haveversion", jsonObject);
					if (haveversion.equals("1")) {
						JSONObject jsObj = jsonObject.getJSONObject("vinfo");
						VersionData versionData = new VersionData();
						versionData.setHaveversion(haveversion);
						versionData.parseMsg(jsObj);
						AppConst.mVersionData = versionData;
						new VersionInfoView(Norvomex.this).showVersionPrompt(true);// 显示升级
					}
				} catch (Exception e) {
				}
			}
		}
	}
	
	private class SendStatistics implements Runnable {
		@Override
		public void run() {
			// uid 0 means no account yet, so a visitor login starts; otherwise user info is synced
			// by uid, as in onStart.
			if (Service.uid == 0) {
				LogUtil.e("XBLYY_BASE", "startVisitLogin--->5");
				ApiRequests.startVisitLogin(false);
			} else {
				ApiRequests.syncUserinfoByuid(false);
			}
		}
	}
	
	private class UploadBabyHead implements Runnable {
		@Override
		public void run() {
			if (Utils.needUploadBabyhead()) {
				ApiRequests.saveBabyHead(false);
			}
		}
	}

	private void Test(Activity activity){
		if(LogUtil.DEBUG){
		}
	}

	/**
	 * Returns false for every message, so the handler's own handleMessage also runs after this
	 * callback.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			// Record timeout: same random 20 to 50 avgPitch report as the permission callback for
			// code 107.
			case 201:
				// 录音超时
				AppConst.isSoundCallback = true;
				LogUtil.i("XBLYY_BASE", "MSG_RECORD_TIMEOUT SoundCallBack--->");
				Random rand = new Random();
				SoundCallBack(AppConst.mSoundId, 20 + rand.nextInt(31), "", 2);
				break;
			// Polls once per second: a ringing call exits at once, reaching a home launcher arms
			// the kill alarm, and any other top task schedules another check.
			case 10:
				if (isCalling()) {
					killProcessArbitrary(true);
				} else {
					if (isHome()) {
						setKillProcessAlarm();
					} else {
						if (mainHandler != null) {
							mainHandler.sendEmptyMessageDelayed(10, 1000);
						}
					}
				}
				break;
			case 14:
				LogUtil.e("norvomex handler maess","MSG_STATISTICS_BACK++++++++++");
				// Shows the upgrade prompt when version data exists and haveversion is not "0".
				if(AppConst.mVersionData != null && !AppConst.mVersionData.getHaveversion().equals("0")){
					new VersionInfoView(Norvomex.this).showVersionPrompt(true);// 显示升级
				}
		        break;
			// 901 passes the recognised text to SpeechRecogHelper, 900 reports a failure and -801
			// stops recognition.
			case 901:
				SpeechRecogHelper.onRecogSuccess((String) msg.obj);
				break;
			case 900:
				SpeechRecogHelper.onRecogFail();
				break;
			case -801:
				SpeechRecogHelper.terminate();
				break;
		}
		return false;
	}

	public void showQianDaoAdDialog(){

	}

}
