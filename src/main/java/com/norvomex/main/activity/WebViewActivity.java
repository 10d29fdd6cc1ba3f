/*
 * Hosts a purchase page in a full-screen WebView: it posts account and device fields to a start
 * URL and turns the page's JavaScript calls into native WeChat and XiaoDu payment flows. onCreate
 * reads intent extras into startUrl and mShopType, wires up the WebView clients and local
 * broadcast receivers, then initXuetangLogin posts the form while setCountDown starts a simulated
 * progress bar and a 15-second fallback to a bundled offline page. The Handler, the chrome
 * client's progress callback and the bar animator share currentProgress, nextwishProgress,
 * progressChangeTick and isAnimStart so the bar only moves forward. Payment outcomes arrive as
 * local broadcasts or through the JavaScript notify call, and then lead to order-status checks and
 * a goods-info refresh.
 */
package com.norvomex.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.bean.MemberInfo;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.network.HttpGetConnect;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.LoginHelper;
import com.norvomex.main.util.OkhttpRequest;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.widgit.NetRequestState;
import com.norvomex.main.xiaodu.XiaoDuCallBackInfo;
import com.norvomex.main.xiaodu.XiaoDuService;
import com.dorronex.xblenglish.R;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;

public class WebViewActivity extends BaseActivity {

	@BindView(R.id.webView)
	WebView webView;
	@BindView(R.id.rl_container)
	RelativeLayout rl_container;
	@BindView(R.id.pb_waiting_new)
	ProgressBar pb_waiting_new;
	@BindView(R.id.pb_waiting)
	ProgressBar pb_waiting;
	@BindView(R.id.iv_back)
	ImageView mIvBackWeb;
	private String TAG = WebViewActivity.class.getSimpleName();

	/**
	 * Static so the start helpers can record the caller before the activity exists;
	 * notifyGetGoodsInfo shows the login choice dialog on it, and onDestroy clears it.
	 */
	private static Context lastContext;
	private InputMethodManager mInputMethodManager;
	/**
	 * Order id of the payment in progress, filled from the prepare responses or from the page's
	 * notify call, and read by checkOrderStatus and notifyXiaoDuPayResult.
	 */
	private String mBid = "";
	/**
	 * Fixed once by LogUtil.DEBUG; every payment endpoint below is this base plus a path such as
	 * pay/weixin/prepare.
	 */
	private String payBaseUrl = LogUtil.DEBUG ? "http://pay-test.example/" : "https://pay.example/";
	/**
	 * With DEBUG on, the host label becomes "testshop", otherwise "shop", and both start URLs
	 * below are built from it.
	 */
	private static String startUrlMode = (LogUtil.DEBUG ? "test" : "") + "shop";
	private static String startUrlCommon = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".example/pay/newdetail.html";
	private static String startUrlType5 = LogUtil.H5_PROTOCOL + "://" + startUrlMode + ".example/pay/newdetail.html";
	/**
	 * Default page; initData may replace it with the intent's startUrl or, for shop type 5, with
	 * startUrlType5.
	 */
	private String startUrl = startUrlCommon;
	private String nettype = "";
	/**
	 * Distinct URLs whose load finished, appended by visitedUrlAdd.
	 */
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
	/**
	 * Set when a timeout check or a main-page error finds too little progress; cleared whenever
	 * initXuetangLogin finds a network.
	 */
	private boolean isnetAbnormal = false;
	/**
	 * True only while a page-initiated refresh is in flight, so that initXuetangLogin answers a
	 * missing network with a toast instead of the offline page.
	 */
	private boolean isJsRefresh = false;
	private boolean isBdconnectSucc = false;
	private boolean isPageLoadsuccOnce = false;//若都为false  说明从未被访问成功和失败
	/**
	 * Together with the flag above, lets only the first outcome of a load attempt, success or
	 * failure, be reported; refresh resets both.
	 */
	private boolean isPageLoadfailOnce = false;
	/**
	 * -1 means no target is queued; while an animation runs, a newer target is parked here and
	 * picked up when that animation ends.
	 */
	private int nextwishProgress = -1;//预期wish
	/**
	 * Counts onProgressChanged calls since setCountDown; once it passes 1, real WebView progress
	 * has taken over from the simulated steps.
	 */
	private int progressChangeTick = 0;
	private int currentProgress = 0;//当前progress
	/**
	 * True while a bar animation is running; guarded by the activity monitor because the animator
	 * listener and refreshWebviewProgress both change it.
	 */
	private boolean isAnimStart = false;

    private Intent thisIntent;
	//回调标识是否已经支付
	private boolean paySuccessFlag = false;
	private static final int MSG_CANCEL_MODEL = 1;
	private static final int MSG_CHECK_TIMEOUT = 2;
	private static final int MSG_REFRESH_PROGRESS = 3;
	private static final int MSG_COUNT_DOWN = 4;
	private static final int MSG_CANCELSYNC_MODEL = 5;

    /**
     * Built on the thread that creates the activity, so every message below runs on the main
     * thread and can touch views directly.
     */
    Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECK_TIMEOUT:
				int pregress = 0;
				if (webView != null) {
					pregress = webView.getProgress();
				}
				LogUtil.i("XBLYY_PAY", "MSG_CHECK_TIMEOUT--->progress:"
						+ pregress);
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				// Fifteen seconds after a post, fewer than two real progress callbacks or progress
				// under 16 counts as a bad network; for example, progress 12 sets isnetAbnormal.
				if (progressChangeTick < 2 || pregress < 16) {
					isnetAbnormal = true;
				}
				break;
			case MSG_REFRESH_PROGRESS:
				// Simulated steps stop as soon as the WebView has reported progress twice.
				if (progressChangeTick > 1) {
					return;
				}

				currentProgress = pb_waiting_new != null ? pb_waiting_new
						.getProgress() : 0;

				int subwishProgress = currentProgress;

				// Each tick advances the bar by 5 and schedules the next tick 300 ms later;
				// starting from 0 it climbs 5, 10, … 90, and the tick that would reach 95 returns,
				// so the fake bar never passes 90.
				int newProgress = subwishProgress + 5;
				LogUtil.i("XBLYY_PAY", "MSG_REFRESH_PROGRESS --->currentProgress:"
						+ currentProgress
						+ ",newProgress:"
						+ newProgress);
				if (newProgress > 90) {
					return;
				}
				refreshWebviewProgress(newProgress);
				sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
				break;
			// Fires when 15 s pass without onPageFinished or the bar reaching 100; it hides both
			// bars and shows the bundled offline page.
			case MSG_COUNT_DOWN:
				if (pb_waiting_new != null) {
					pb_waiting_new.setVisibility(View.GONE);
				}
				if (pb_waiting != null) {
					pb_waiting.setVisibility(View.GONE);
				}
				loadDefaultUrl();
				break;
			default:
				break;
			}
		};
    };

	private Toast toast = null;
	private NetRequestState loadingDialog = null;

	/**
	 * Listens for WeChat payment outcomes and for the result of a visitor login.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("XBLYY_BASE", "action : " + action);
			if (TextUtils.isEmpty(action))
				return;

			switch (action) {
			// The page is told the outcome through showPayStatus(1) before the server is asked to
			// confirm the order in mBid.
			case "ACTION_WXPAY_SUCCESS":
				if (webView != null) {
					webView.loadUrl("javascript:showPayStatus(1)");
				}

				checkOrderStatus(WebViewActivity.this, mBid);
				StatService.onEvent(WebViewActivity.this, "showneedbuy",
						"paycomplete");

				break;
			case "ACTION_WXPAY_FAILURE":
				if (webView != null) {
					webView.loadUrl("javascript:showPayStatus(0)");
				}

				StatService.onEvent(WebViewActivity.this, "showneedbuy",
						"paycancel");
				break;

			case "RECEIVE_LOGIN_VISITOR":
				// A missing extra defaults to 2 and therefore gets the network toast; 1 re-posts
				// the start page with fresh login data.
				int reslt = intent.getIntExtra("RESULT", 2);
				if (reslt == 1) {
					initXuetangLogin(startUrl);
				} else if (reslt == 2 || reslt == 3) {
					Toast.makeText(WebViewActivity.this, "网络不给力哦，请检查您的网络后再尝试购买", Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * user action login on xiaodu screen
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// Registered in onCreate only for the xblyy_xiaodu channel.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.i("action", "action : " + action);
			if (action.equals("RECEIVE_LOGIN_PHONE") || action.equals("RECEIVE_XIAODU_LOGIN_PHONE") || action.equals("RECEIVE_GET_USERINFO")) {
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					// After a phone login, the member info is refreshed and a XiaoDu order is
					// prepared right away.
					if (action.equals("RECEIVE_LOGIN_PHONE")) {
						checkMemberInfo();
						XiaoduorderPrepare();
					} else if (action.equals("RECEIVE_XIAODU_LOGIN_PHONE")) {
						BaseApplication.INSTANCE.setXDLogin(true);
					} else if (action.equals("RECEIVE_GET_USERINFO")) {
						boolean changed = intent.getBooleanExtra("isuidSureChanged", false);
						if (changed) {
							checkMemberInfo();
						}
					}
				}
			} else if (action.equals("ACTION_XIAODU_PAY_SUCCESS")) {
				// XiaoDu reports a completed purchase; the server is told about it using the
				// current mBid.
				notifyXiaoDuPayResult(mBid);
			}
		}
	};
	/**
	 * Set by gotoLoginAct so that onResume knows the login screen was opened by the page and can
	 * resume the purchase.
	 */
	private boolean isH5FaQiLogin;

	/**
	 * Opens the shop by type; initData reads the shopType extra unless levelId and levelName are
	 * both present.
	 */
	public static void start(Context context, int shoptype) {
		context.startActivity(new Intent(context, WebViewActivity.class).putExtra("shopType", shoptype));
		lastContext = context;
	}

	/**
	 * Opens an arbitrary URL; initData normalises it before use.
	 */
	public static void start(Context context, String url) {
		context.startActivity(new Intent(context, WebViewActivity.class).putExtra("startUrl", url));
		lastContext = context;
	}

	private int mShopType;
	private String mSdkSetid, mSdkPrice;
	private String mLevelId, mLevelName;

	/**
	 * Order matters: initData must fill startUrl and mShopType before startBrowseUrl posts,
	 * initViews must bind webView before setupWebview, and setupWebview installs the clients
	 * before the first load so its progress and errors are seen.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowFlags();
		setContentView(R.layout.activity_webview);
		initData();
		initViews();
		initEvent();
		setupWebview();
		setupBroadcast();
		startBrowseUrl();
		try {
			// The container may have no background drawable; the resulting exception is swallowed
			// and the layout stays as it is.
			rl_container.getBackground().setAlpha(0);
		} catch (Exception e) {
		}
		webView.setBackgroundColor(Color.TRANSPARENT);

		if (Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu")) {
			XiaoDuService.checkInit();
			//监听小度登录的
			LocalBroadcast.getLocalBroadcast().registerReceivers(new String[] {
					"RECEIVE_XIAODU_LOGIN_PHONE",
					"RECEIVE_LOGIN_PHONE",
					"ACTION_XIAODU_PAY_SUCCESS"}, broadcastReceiver);
		}
	}

	private void setupBroadcast() {
		LocalBroadcast.getLocalBroadcast().registerReceivers(new String[] {"ACTION_WXPAY_SUCCESS", "ACTION_WXPAY_FAILURE", "RECEIVE_LOGIN_VISITOR"}, mBroadcastReceiver);
	}

	private void startBrowseUrl() {
		StatService.onEvent(this, "showneedbuy",
				"xturlopen", 1);
		// The reachability probe runs asynchronously, so its result picks the stat label only if
		// it arrives before the page succeeds or fails.
		statBdstate();
		initXuetangLogin(startUrl);

	}

	private void initData() {
		thisIntent = getIntent();
		String url = thisIntent.getStringExtra("startUrl");

		if (!TextUtils.isEmpty(url)) {
			url = url.replace("\\/", "/");
			if (url.startsWith("http://") || url.startsWith("https://")
                    || url.startsWith("file://"))
				startUrl = url;
			else
				startUrl = "http://" + url;
		}

		if (TextUtils.isEmpty(Service.WEIXIN_APPID)) {
			// Filled from the manifest meta-data only when nothing has set it yet.
			Service.WEIXIN_APPID = Utils.getMetaValue(this, "WEIXIN_APPID");
		}

		nettype = CheckNet.GetNetworkType(this);

		//支持根据levelId levelName查询
		mLevelId = thisIntent.getStringExtra("levelId");
		mLevelName = thisIntent.getStringExtra("levelName");
		// Level lookups force shop type 3 and ignore any shopType extra.
		if (!TextUtils.isEmpty(mLevelId) && !TextUtils.isEmpty(mLevelName)) {
			mShopType = 3;
		} else {
			mShopType = getIntent().getIntExtra("shopType", 0);
		}
		if (mShopType == 5) {
			startUrl = startUrlType5;
		}

		if (!TextUtils.isEmpty(startUrl) && startUrl.startsWith("http://")) {
			startUrl = startUrl.replace("http://", "https://");
		}

		LogUtil.e("WebViewActivity", "startUrl  " + startUrl);
	}

	private void initViews() {
		ButterKnife.bind(this);
	}

	/**
	 * Resets all progress state for a new load and schedules the first simulated tick plus the
	 * 15-second fallback; initXuetangLogin calls it before each post.
	 */
	private void setCountDown() {
		isAnimStart = false;
		currentProgress = 0;
		nextwishProgress = -1;
		progressChangeTick = 0;
		pb_waiting_new.setProgress(0);
		pb_waiting_new.setVisibility(View.VISIBLE);
		pb_waiting.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
		mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 15 * 1000);
	}

	public static final int REQUEST_SELECT_FILE = 201;
	private final static int FILECHOOSER_RESULTCODE = 202;
	private ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> uploadMessage;

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void refreshWebviewProgress(int nextwishProgress) {

		// API 11 and above animate the bar; older devices jump straight to the value.
		if (Build.VERSION.SDK_INT > 10) {
			if (!isAnimStart) {
				startProgressAnimation(nextwishProgress);
			} else {
				// An animation is already running, so the new target is only recorded; the running
				// animation's end handler starts the next one.
				synchronized (this) {
					this.nextwishProgress = nextwishProgress;
				}
			}

		} else {
			pb_waiting_new.setProgress(nextwishProgress);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private synchronized void startProgressAnimation(final int newProgress) {
		isAnimStart = true;
		nextwishProgress = -1;
		if (Build.VERSION.SDK_INT >= 11) {

			ObjectAnimator animator = ObjectAnimator.ofInt(pb_waiting_new,
					"progress", new int[] { currentProgress,
							newProgress < 100 ? newProgress : 100 });
			animator.setDuration(300);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

					// currentProgress only moves forward, so a late, smaller animation cannot pull
					// it back.
					if (currentProgress < newProgress) {
						currentProgress = newProgress;
					}
					// Reaching 100 means the page is done: the fallback countdown is cancelled and
					// both bars are hidden.
					if (newProgress >= 100) {
						mHandler.removeMessages(MSG_COUNT_DOWN);
						pb_waiting_new.setVisibility(View.GONE);
						pb_waiting.setVisibility(View.GONE);
					} else {
						synchronized (WebViewActivity.this) {
							isAnimStart = false;
							// Chains queued targets; for example, if 70 arrives while animating to
							// 40, the end handler sees 40 < 70 and starts 40→70.
							if (newProgress < nextwishProgress) {
								LogUtil.i("XBLYY_PAY",
										"self call--->startProgressAnimation:"
												+ nextwishProgress
												+ ",currentProgress:"
												+ currentProgress);
								if (!isAnimStart) {
									startProgressAnimation(nextwishProgress);
								}
							}
						}

					}
				}
			});
			animator.start();
		}
	}

	/**
	 * With no network type it either toasts (page-initiated refresh) or shows the offline page,
	 * and returns without posting; otherwise it posts the form and arms a 15-second progress
	 * check.
	 */
	private void initXuetangLogin(String url) {
		try {
			String currnetnetType = CheckNet.GetNetworkType(this);
			nettype = currnetnetType;
			if (TextUtils.isEmpty(currnetnetType)) {
				isnetAbnormal = true;
				if (isJsRefresh) {
					Toast.makeText(this, "当前无网络,请检查网络设置!",
							Toast.LENGTH_SHORT).show();
					isJsRefresh = false;
				} else {
					loadDefaultUrl();
				}
				return;
			}
			isJsRefresh = false;
			isnetAbnormal = false;

			String postData = getQueryStr();
			LogUtil.i("XBLYY_PAY", "url:" + url + ",postData:" + postData);
			setCountDown();
			// The body comes from getQueryStr, so the server receives the current uid, device and
			// screen fields with every page load.
			webView.postUrl(url, EncodingUtils.getBytes(postData,
					"BASE64"));

			mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15 * 1000);

		} catch (Exception e) {
		}
	}

	/**
	 * Builds the form body as 16 key=value pairs joined by &; havesim and havewx become "1" or "0"
	 * from the Utils checks.
	 */
	private String getQueryStr() {
		String posts = "uid="
				+ String.valueOf(Service.relate_uid)
				+ "&"
				+ "token="
				+ String.valueOf(Service.relate_uid)
				+ "&"
				+ "udid="
				+ Utils.getAndroidId(this)
				+ "&"
				+ "deviceid="
				+ Utils.getDeviceId(this)
				+ "&"
				+ "device="
				+ 1
				+ "&"
				+ "appname="
				+ "xblyy"
				+ "&"
				+ "shopType="
				+ String.valueOf(mShopType)
				+ "&"
				+ "channel="
				+ Service.BaiduMobAd_CHANNEL
				+ "&"
				+ "havesim="
				+ (Utils.hasSimCard(this) == true ? "1" : "0")
				+ "&"
				+ "havewx="
				+ (Utils.isWeixinInstalled() == false ? "0" : "1")
				+ "&"
				+ "screeWidth="
				+ AppConst.SCREEN_WIDTH
				+ "&"
				+ "screeHeight="
				+ AppConst.SCREEN_HEIGHT
				+ "&"
				+ "version="
				+ Utils.getAppVersionName(this)
				+ "&"
				+ "os="
				+ Utils.getDeviceOsversion()
				+ "&"
				+ "maker="
				+ Utils.getDeviceManufacturer()
				+ "&"
				+ "model="
				+ Utils.getDeviceModel();
		return posts;
	}

	/**
	 * Loads the bundled offline page and records a failure stat, which is skipped if this load
	 * attempt already reported an outcome.
	 */
	private void loadDefaultUrl() {
		String localPath = "file:///android_asset/nonetwork.html";

		if (!TextUtils.isEmpty(localPath)) {
			if (webView != null) {
				webView.loadUrl(localPath);
			}
		}

		statXturlVisitFail();
	}

	/**
	 * Fetches a known public page and sets isBdconnectSucc only if the response contains
	 * "baidu.com", which tells apart a dead network from a failing shop URL in the stats.
	 */
	private void statBdstate() {


		isBdconnectSucc = false;

		new HttpGetConnect("https://www.baidu.com",
				new HttpGetConnect.OnHttpEnd() {

					@Override
					public void onNext(String page) {
						if (page.contains("baidu.com")) {
							isBdconnectSucc = true;
						}
					}

					@Override
					public void onError(Throwable e) {
						isBdconnectSucc = false;
					}
				});

	}

	/**
	 * First-outcome guard: once either once-flag is set, later failures are not reported until
	 * refresh clears them.
	 */
	private void statXturlVisitFail() {
		if (isPageLoadfailOnce || isPageLoadsuccOnce) {
			return;
		}
		isPageLoadfailOnce = true;
		// The stat is handed to Norvomex on its GL thread, with a label that depends on the
		// reachability probe.
		Norvomex.execOnGLThread(new Runnable() {

			@Override
			public void run() {
                Norvomex.onCocosTongJi("showneedbuy",
						isBdconnectSucc ? "bSurlF" : "bFurlF");

			}
		});

		StatService.onEvent(this, "showneedbuy",
				"xturlfail", 1);

	}

	private void statXturlVisitSucc() {
		// Same guard as the failure path, so a load reports success or failure, not both.
		if (isPageLoadsuccOnce || isPageLoadfailOnce) {
			return;
		}
		isPageLoadsuccOnce = true;
		Norvomex.execOnGLThread(new Runnable() {

			@Override
			public void run() {
				Norvomex.onCocosTongJi("showneedbuy",
						isBdconnectSucc ? "bSurlS" : "bFurlS");

			}
		});
		StatService.onEvent(this, "showneedbuy",
				"xturlscuess", 1);
	}

	/**
	 * Skips URLs already in the list, using a linear indexOf search.
	 */
	private void visitedUrlAdd(String url) {
		try {
			if (loadHistoryUrls.indexOf(url) == -1) {
				loadHistoryUrls.add(url);
			}
			LogUtil.i("XBLYY_PAY", "vistedUrlAdd url:" + url
					+ ",loadHistoryUrls.size():" + loadHistoryUrls.size());

		} catch (Exception e) {
			LogUtil.e(TAG, "Exception " + e.getMessage());
		}
	}

	//在创建完webview后调用,初始化WebSettings
	private void setupWebview() {
		// Applies the shared WebView settings, then exposes this activity to page script under the
		// name xblEnglish.
		Utils.setupWebView(this, webView);
		webView.addJavascriptInterface(this, "xblEnglish");

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Each callback counts toward progressChangeTick; the second one cancels the
				// simulated ticks so real progress drives the bar from then on.
				progressChangeTick++;

				if (progressChangeTick > 1) {
					mHandler.removeMessages(MSG_REFRESH_PROGRESS);
				}

				// Real progress only moves the bar while it is visible, and only forward:
				// currentProgress takes the larger of itself and the bar's value, and a smaller
				// newProgress is ignored.
				if (pb_waiting_new.getVisibility() == View.VISIBLE) {
					int currentRefreshProgress = pb_waiting_new.getProgress();

					if (currentProgress < currentRefreshProgress) {
						currentProgress = currentRefreshProgress;
					}
					LogUtil.i("XBLYY_PAY",
							"onProgressChanged --->currentProgress:"
									+ currentProgress + ",newProgress:"
									+ newProgress);

					if (currentProgress < newProgress) {
						refreshWebviewProgress(newProgress);
					}
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				try {
					// http and https requests are first offered to Utils.getWebResponse; a null
					// response falls through to the WebView's own loading.
					if (url.toLowerCase().startsWith("http")) {
						WebResourceResponse response = Utils
								.getWebResponse(WebViewActivity.this, url, true);
						if (response != null) {
							return response;
						}
					}
					return super.shouldInterceptRequest(view, url);
				} catch (Exception e) {
				}
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i("XBLYY_PAY", "shouldOverrideUrlLoading --->" + url);
				boolean addProgress = false;
				if (url.startsWith("http:") || url.startsWith("https:")
						|| url.startsWith("file:")) {
					addProgress = false;
				} else if (url.startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					addProgress = true;
				} else {
					addProgress = true;
				}
				return addProgress == false ? super.shouldOverrideUrlLoading(
						view, url) : true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Every SSL error cancels the load, so a page with a certificate problem fails
				// instead of showing.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			} @Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(final WebView view, final String url) {
				super.onPageFinished(view, url);
				LogUtil.i("XBLYY_PAY", "onPageFinished --->" + url);

				// onDestroy loads about:blank before teardown; ignoring it keeps that load from
				// counting as a success.
				if ("about:blank".equalsIgnoreCase(url)) {
					return;
				}
				// A finished page cancels both 15-second messages, so neither the timeout flag nor
				// the offline page follows.
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				mHandler.removeMessages(MSG_COUNT_DOWN);

				statXturlVisitSucc();
				visitedUrlAdd(url);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				LogUtil.i("XBLYY_BASE", "onReceivedError");
				mIvBackWeb.setVisibility(View.VISIBLE);
				mIvBackWeb.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						finish();
					}
				});
				super.onReceivedError(view, request, error);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only an error early in the load, below 16 progress, replaces the page with the
				// offline one; later errors leave the partial page visible.
				if (view.getProgress() < 16) {
					isnetAbnormal = true;
					loadDefaultUrl();
				}
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);

			}
		});
	}

	/**
	 * Caches the InputMethodManager on first use and hides the keyboard for the WebView's window.
	 */
	private void cancelInputboard() {

		if (mInputMethodManager == null) {
			mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		mInputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
	}

	@JavascriptInterface
	public void call(final String jsonData) {
		LogUtil.i("XBLYY_BASE", "xblenglish jsonData:" + jsonData);
		runOnUiThread(new Runnable() {
			@Override public void run() {
				try {
					JSONObject jsonObject = null;
					if (!TextUtils.isEmpty(jsonData))
						jsonObject = (JSONObject) new JSONTokener(jsonData).nextValue();
					if (jsonObject != null) {
						String paytype = Utils.jsTryStr("paytype", jsonObject);
						if ("wxpay".equalsIgnoreCase(paytype)) {
							int netType = CheckNet.checkNet(WebViewActivity.this);
							// A result of 0 is treated as no network: a toast is shown and no
							// order is created.
							if (netType == 0) {
								Toast.makeText(WebViewActivity.this, "当前网络异常，请检查网络", Toast.LENGTH_SHORT).show();
								return;
							}
							try {
								// WeChat must be installed and able to pay; otherwise a toast
								// suggests scan payment instead.
								if (Utils.isWeixinInstalled()) {
									if (Utils.isWXAppSupportPay()) {
										orderPrepare(WebViewActivity.this, jsonObject);
									} else {
										Toast.makeText(WebViewActivity.this,
												"当前版本微信不支持支付功能，请使用扫码支付", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(WebViewActivity.this,
											"您没有安装微信，请使用扫码支付", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if ("qrpay".equalsIgnoreCase(paytype)) {
							//扫码
						} else if ("xiaoduPay".equalsIgnoreCase(paytype)) {//小度支付
							// Already logged in: prepare the order now. Otherwise
							// XiaoDuService.login runs, its LoginResult is handed to
							// ApiRequests.startBaiDuLogin, and the RECEIVE_LOGIN_PHONE broadcast
							// that follows calls XiaoduorderPrepare.
							if (BaseApplication.INSTANCE.isXDLogin()) {
								Toast.makeText(WebViewActivity.this, "小度支付", Toast.LENGTH_SHORT).show();
								XiaoduorderPrepare();
							} else {
								XiaoDuService.login(new XiaoDuCallBackInfo() {
									@Override
									public void LoginResult(String s) {
										ApiRequests.startBaiDuLogin(WebViewActivity.this, s);
									}

									@Override
									public void VipResult(String s) {

									}
								});
							}
						}
					}
				} catch (Exception e) {
					LogUtil.i("XBLYY_BASE", "xbltest ex:" + e.getMessage());
				}
			}
		});
	}

	@JavascriptInterface
	public void notify(final int notify, final String bid, final String sdkSetid, final String sdkPrice) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.i("XBLYY_BASE", "web notify = " + notify + ",bid=" + bid + ",sdkSetid=" + sdkSetid + ",sdkPrice=" + sdkPrice);
				mBid = bid;
				mSdkSetid = sdkSetid;
				mSdkPrice = sdkPrice;
				if (notify == 1) {
					ToastUtils.show("支付成功");
					notifyGetGoodsInfo();
					paySuccessFlag = true;
				} else {
					ToastUtils.show("扫码支付失败");
				}
				if (notify == 1) {
					StatService.onEvent(WebViewActivity.this, "showneedbuy", "wxscanPaySucc", 1);
				} else {
					StatService.onEvent(WebViewActivity.this, "showneedbuy", "wxscanPayFail", 1);
				}

			}
		});
	}

	@JavascriptInterface
	@Override public void finish() {
		cancelInputboard();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebViewActivity.super.finish();
			}
		});
	}

	@JavascriptInterface
	public boolean isLogin() {
		boolean isLogin = Service.login;
		if (isLogin) {
			if (TextUtils.isEmpty(Service.phone) || TextUtils.isEmpty(Service.unionid)) {
				TextUtils.isEmpty(Service.phone);
			}
		}
		return isLogin;
	}

	@JavascriptInterface
	public void gotoLoginAct() {
		isH5FaQiLogin = true;
		Intent intent = new Intent(this, UserCenterActivity.class);
		intent.putExtra(AppConst.H5_LOGIN_PAGEINDEX, 2);
		startActivity(intent);
	}

	@JavascriptInterface
	public void event() {
		runOnUiThread(new Runnable() {
			@Override public void run() {

			}
		});
	}

	@JavascriptInterface
	public void relogin() {
		ApiRequests.startVisitLogin(true);
	}

	@JavascriptInterface
	public void refresh() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				isJsRefresh = true;
				isPageLoadsuccOnce = false;
				isPageLoadfailOnce = false;
				StatService.onEvent(WebViewActivity.this, "showneedbuy",
						"xturlopen", 1);
				statBdstate();
				initXuetangLogin(startUrl);
			}
		});
	}

	@JavascriptInterface
	public void saveImgToLocal(String base64Code) {
		runOnUiThread(new Runnable() {
			@Override public void run() {
				LogUtil.i("XBLYY_BASE", "saveImgToLocal img = " + base64Code);
				// Decoding and file writing run on a fresh thread; only the success toast is
				// posted back to the UI thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							byte[] decodedString = Base64.decode(base64Code.split(",")[1], Base64.DEFAULT);
							String imageName = "IMG_"
									+ new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date())
									+ ".jpg";
							// The file goes into the public DCIM folder under a name stamped to
							// the second, is inserted into MediaStore, and a scan broadcast makes
							// it visible in galleries.
							File mediaFile = new File(Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DCIM).getPath() + File.separator + imageName);
							String filePath = mediaFile.toString();
							FileOutputStream fileOutputStream = new FileOutputStream(filePath);
							fileOutputStream.write(decodedString);
							fileOutputStream.close();
							MediaStore.Images.Media.insertImage(getContentResolver(),
									Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator + imageName,
									imageName, null);
							Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							intentBc.setData(Uri.fromFile(mediaFile));
							sendBroadcast(intentBc);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show("图片保存成功");
								}
							});
						} catch (Throwable throwable) {
							LogUtil.i("XBLYY_BASE", "saveImgToLocal err = " + throwable.toString());
							throwable.printStackTrace();
						}
					}
				}).start();
			}
		});
	}

	/**
	 * Does nothing when relate_uid is 0. It copies the goods, price and coupon fields from the
	 * page's JSON into the form and posts it to pay/weixin/prepare; the payment result comes back
	 * later as an ACTION_WXPAY broadcast.
	 */
	public void orderPrepare(final Context context, final JSONObject jsonObject) {
		if (Service.relate_uid == 0)
			return;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app", String.valueOf(64));
		params.put("uid", Service.relate_uid + "");
		params.put("udid", Utils.getAndroidId(this));
		params.put("deviceid", Utils.getDeviceId(this));
		params.put("oaid", Service.oaid);
		params.put("device", "1");
		params.put("buyver", AppConst.CURRENT_VERSION);
		String goods_setid = Utils.jsTryStr("goods_setid", jsonObject);
		String goods_name = Utils.jsTryStr("goods_name", jsonObject);
		String urltag = Utils.jsTryStr("urltag", jsonObject);
		mSdkSetid = Utils.jsTryStr("sdkSetid", jsonObject);
		mSdkPrice = Utils.jsTryInt("sdkPrice", jsonObject) + "";
		String buy_price = Utils.jsTryInt("buy_price", jsonObject) + "";
		int total_price = Utils.jsTryInt("total_price", jsonObject);
		int goods_type = Utils.jsTryInt("goods_type", jsonObject);
		int coupon_type = Utils.jsTryInt("coupon_type", jsonObject);
		int coupon_id = Utils.jsTryInt("coupon_id", jsonObject);
		int coupon_price = Utils.jsTryInt("coupon_price", jsonObject);

		params.put("goods_setid", goods_setid);
		params.put("goods_name", goods_name);
		params.put("urltag", urltag);
		params.put("channel", Service.BaiduMobAd_CHANNEL);
		params.put("buy_price", buy_price);
		params.put("total_price", total_price + "");
		params.put("goods_type", goods_type + "");
		params.put("coupon_type", coupon_type + "");
		params.put("coupon_id", coupon_id + "");
		params.put("coupon_price", coupon_price + "");

		setToast(this, "正在支付中……");
		OkhttpRequest.getInstance().post(payBaseUrl + "pay/weixin/prepare", params, new OkhttpRequest.OnNetCallBack() {
			@Override public void onSuccess(String content) {
				try {
					LogUtil.i("XBLYY_BASE", "orderPrepare" + content);
					JSONObject jsonObject = new JSONObject(content);
					// A missing rc reads as -1, so it takes the error-toast branch like any other
					// non-zero code.
					int rc = Utils.jsTryInt("rc", jsonObject, -1);
					if (rc == 0) {
						mBid = Utils.jsTryStr("bid", jsonObject);
						// A PayReq is sent to WeChat only when the response carries both a bid and
						// a data object; with no WX API instance it stops silently.
						if (!TextUtils.isEmpty(mBid)) {
							if (!jsonObject.isNull("data")) {
								JSONObject data = jsonObject.getJSONObject("data");
								if (data != null) {
									PayReq req = new PayReq();
									req.appId = Utils.jsTryStr("appid", data);
									req.partnerId = Utils.jsTryStr("partnerid", data);
									req.prepayId = Utils.jsTryStr("prepayid", data);
									req.nonceStr = Utils.jsTryStr("noncestr", data);
									req.timeStamp = Utils.jsTryStr("timestamp", data);
									req.packageValue = Utils.jsTryStr("package", data);
									req.sign = Utils.jsTryStr("sign", data);
									req.extData = "app data";
									IWXAPI iwxapi = Utils.getWXApi();
									if (iwxapi == null) {
										return;
									}
									iwxapi.sendReq(req);
								}
							}
						} else {
							Toast.makeText(WebViewActivity.this, "支付未完成",
									Toast.LENGTH_SHORT).show();
							if (toast != null) {
								toast.cancel();
							}
						}
					} else {
						ToastUtils.show("返回数据出错");
					}
				} catch (Exception e) {
					Toast.makeText(WebViewActivity.this, "支付未完成",
							Toast.LENGTH_SHORT).show();
					if (toast != null) {
						toast.cancel();
					}
				}
			}

			@Override public void onFailure(String msg) {
				ToastUtils.show("获取订单失败");
			}
		});
	}

	/**
	 * Like orderPrepare, but posts to pay/dueros/prepare with mShopType as page_tag; on success
	 * XiaoDuService.buyXiaoDu starts the purchase, and its completion arrives as
	 * ACTION_XIAODU_PAY_SUCCESS.
	 */
	public void XiaoduorderPrepare() {
		if (Service.relate_uid == 0)
			return;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app", String.valueOf(64));
		params.put("uid", Service.relate_uid + "");
		params.put("udid", Utils.getAndroidId(this));
		params.put("deviceid", Utils.getDeviceId(this));
		params.put("device", "1");
		params.put("version", AppConst.CURRENT_VERSION);
		params.put("channel", Service.BaiduMobAd_CHANNEL);
		params.put("page_tag", mShopType + "");

		setToast(this, "正在小度支付中……");
		OkhttpRequest.getInstance().post(payBaseUrl + "pay/dueros/prepare", params, new OkhttpRequest.OnNetCallBack() {
			@Override public void onSuccess(String content) {
				try {
					LogUtil.i("XBLYY_BASE", "orderPrepare" + content);
					JSONObject jsonObject = new JSONObject(content);
					int rc = Utils.jsTryInt("rc", jsonObject,-1);
					if (rc == 0) {
						mBid = Utils.jsTryStr("bid", jsonObject);
						if (!TextUtils.isEmpty(mBid)) {
							XiaoDuService.buyXiaoDu("auto");
						} else {
							Toast.makeText(WebViewActivity.this, "支付未完成",
									Toast.LENGTH_SHORT).show();
							if (toast != null) {
								toast.cancel();
							}
						}
					} else {
						ToastUtils.show("返回数据出错");
					}
				} catch (Exception e) {
					Toast.makeText(WebViewActivity.this, "支付未完成",
							Toast.LENGTH_SHORT).show();
					if (toast != null) {
						toast.cancel();
					}
				}
			}

			@Override public void onFailure(String msg) {
				ToastUtils.show("获取订单失败");
			}
		});
	}

	/**
	 * Only rc 0 with status 1 confirms the order and refreshes goods; a missing rc, any other code
	 * or a request failure leads to the failure toast and the orderFirmFail stat.
	 */
	public void checkOrderStatus(final Context context, final String bid) {
		if (Service.relate_uid == 0)
			return;
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("bid", bid);
		params.put("app", "64");
		OkhttpRequest.getInstance().post(payBaseUrl + "pay/weixin/status", params, new OkhttpRequest.OnNetCallBack() {
			@Override public void onSuccess(String content) {
				try {
					JSONObject jsonObject1 = new JSONObject(content);
					LogUtil.e("pay", "checkOrderStatus 返回信息=========" + jsonObject1);
					if (!jsonObject1.isNull("rc")) {
						int rc = Utils.jsTryInt("rc", jsonObject1, -1);
						int status = Utils.jsTryInt("status", jsonObject1, -1);
						if (rc == 0) {
							if (status == 1) {
								ToastUtils.show("订单已确认,正在为您刷新购买信息……");
								notifyGetGoodsInfo();
								StatService.onEvent(WebViewActivity.this,
										"showneedbuy", "orderFirmSucc");
								return;
							}
						}
					}
					showFailedDLG("如果您已扣款，请稍作等待，数据\n同步后为您自动开通");
				} catch (Exception e) {
				}
				StatService.onEvent(WebViewActivity.this, "showneedbuy",
						"orderFirmFail");
			}

			@Override public void onFailure(String msg) {
				showFailedDLG("如果您已扣款，请稍作等待，数据\n同步后为您自动开通");
				StatService.onEvent(WebViewActivity.this, "showneedbuy",
						"orderFirmFail");
			}
		});
	}

	/**
	 * Refreshes goods through Norvomex, then shop type 2 re-fetches buy info while every other
	 * type shows the login choice dialog on lastContext or on Norvomex.instance, and finally all
	 * listeners get a broadcast to refresh the account.
	 */
	private void notifyGetGoodsInfo() {
		LogUtil.i("XBLYY_BASE", "notifyGetGoodsInfo");
		Norvomex.instance.getUserGoodsInfo();
		logSdkInfo();
		if (mShopType == 2) {
			ApiRequests.getBuyInfo();
		}
		if (mShopType != 2) {
			if (lastContext != null) {
				LoginHelper.showLoginChoiceDialog(lastContext);
			} else {
				LoginHelper.showLoginChoiceDialog(Norvomex.instance);
			}
		}

		LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_UER_PAY_SUCCES_REFRESH_ACCOUNT));

	}

	private void showFailedDLG(String mesage) {
		ToastUtils.show("确认订单失败");
	}

	private void setToast(final Context context, final String string) {
		ToastUtils.showToast(this, string);
	}

	/**
	 * Creates the loading dialog lazily and shows it only if it is not already showing; failures
	 * are printed and ignored.
	 */
	protected void showProcee() {
		try {
			if (loadingDialog == null) {
				loadingDialog = new NetRequestState(this);
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void dismissProcess() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		webView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		this.webView.onResume();
		// Consumes the flag set by gotoLoginAct: if login succeeded, the page's prepareBtnClick
		// resumes the purchase; the flag is cleared either way.
		if (isH5FaQiLogin) {
			if (Service.login) {
				if (webView != null)
					webView.loadUrl("javascript:prepareBtnClick()");
			}
			isH5FaQiLogin = false;
		}
	}

	/**
	 * Nulling webView afterwards makes the null checks in the Handler and the receivers skip any
	 * late message or broadcast.
	 */
	private void destroyWebview() {
		if (webView != null) {
			webView.clearCache(true);
			webView.clearHistory();
			webView.removeAllViews();
			webView.setVisibility(View.GONE);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// about:blank is loaded first; onPageFinished ignores it, so teardown is not recorded
			// as a successful visit.
			webView.loadUrl("about:blank");
			destroyWebview();
			if (mBroadcastReceiver != null) {
				LocalBroadcast.getLocalBroadcast().unregisterReceiver(mBroadcastReceiver);
			}
			// The jump-back signal is sent when the flag is set, and the flag is set back to true
			// for the next activity.
			if (AppConst.needSendJumpBack_Signal1)
				Norvomex.executeJumpBackToMainViewOnGlThread(1);
			AppConst.needSendJumpBack_Signal1 = true;
			if (lastContext != null) {
				lastContext = null;
			}
			super.onDestroy();
			LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			super.onDestroy();
		}
	}

	private void logSdkInfo() {
		LogUtil.i("XBLYY_BASE", "abc1");
		if (!TextUtils.isEmpty(mSdkSetid)) {
			LogUtil.i("XBLYY_BASE", "abc2 mSdkSetid = " + mSdkSetid + ",mSdkPrice=" + mSdkPrice);
		}
	}

	/**
	 * API 12 to 18 use a raw flag value, while API 19 and above use immersive-sticky full screen
	 * with the navigation bar hidden.
	 */
	private void setWindowFlags() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int uiOptions = 8;
			decorView.setSystemUiVisibility(uiOptions);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * Tells pay/dueros/notify that the XiaoDu purchase for bid finished, sending Service.svrtime
	 * as ts; rc 0 then refreshes member info.
	 */
	private void notifyXiaoDuPayResult(String bid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app", String.valueOf(64));
		params.put("uid", Service.relate_uid + "");
		params.put("udid", Utils.getAndroidId(this));
		params.put("deviceid", Utils.getDeviceId(this));
		params.put("device", "1");
		params.put("version", AppConst.CURRENT_VERSION);
		params.put("bid", bid);
		params.put("ts", Service.svrtime + "");

		setToast(this, "小度支付完成……");
		OkhttpRequest.getInstance().post(payBaseUrl + "pay/dueros/notify", params, new OkhttpRequest.OnNetCallBack() {
			@Override public void onSuccess(String content) {
				try {
					LogUtil.i("XBLYY_BASE", "notifyPayResult" + content);
					JSONObject jsonObject = new JSONObject(content);
					int rc = Utils.jsTryInt("rc", jsonObject, -1);
					if (rc == 0) {
						checkMemberInfo();
					} else {
						ToastUtils.show("返回数据出错");
					}
				} catch (Exception e) {
					Toast.makeText(WebViewActivity.this, "支付未完成",
							Toast.LENGTH_SHORT).show();
					if (toast != null) {
						toast.cancel();
					}
				}
			}

			@Override public void onFailure(String msg) {
				ToastUtils.show("获取订单失败");
			}
		});
	}

	/**
	 * 获得会员信息
	 */
	private void checkMemberInfo() {
		// Parses the callback JSON with Gson and returns early when the object or its info section
		// is null.
		ApiRequests.getMemberInfo(this, new ApiRequests.OnCallBack() {
			@Override public void onCallBack(String json) {
				LogUtil.e("getMemberInfo ", "json " + json);
				MemberInfo memberInfo = new Gson().fromJson(json, MemberInfo.class);
				if (memberInfo == null) {
					return;
				}
				MemberInfo.InfoBean infoBean = memberInfo.getInfo();
				if (infoBean == null) {
					return;
				}
				infoBean.getVip();
			}

			@Override public void onCallBackError(String msg) {
			}
		});
	}

	private void initEvent() {
	}
}
