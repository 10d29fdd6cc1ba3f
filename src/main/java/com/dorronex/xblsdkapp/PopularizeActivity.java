/*
 * Hosts a full-screen WebView that posts device and app parameters to a start page, shows a title
 * bar that fades with scrolling and a simulated progress bar, and exposes an "XBL" JavaScript
 * bridge to the loaded pages. onCreate runs a fixed sequence: window setup, data from static
 * PopularizeConst fields and the intent, view binding, WebView configuration, then the first load
 * through initXuetangLogin. When a network is present, each such load resets the progress state,
 * posts the query string and arms a 15-second check on mHandler that swaps in a bundled offline
 * page if the WebView has barely progressed. onPageFinished cancels that check and records the URL
 * in a history list that the back button and back key walk by re-posting the previous URL. Pages
 * on the start URL's host stay here, while other hosts and the WeChat pay scheme are handed to
 * external apps.
 */
package com.dorronex.xblsdkapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorronex.xblsdkapp.util.AppPopularizeUtil;
import com.dorronex.xblsdkapp.util.BaseUtil;
import com.dorronex.xblsdkapp.util.CheckNet;
import com.dorronex.xblsdkapp.util.FileServer;
import com.dorronex.xblsdkapp.util.PopularizeConst;
import com.dorronex.xblsdkapp.util.WxUtil;
import com.dorronex.xblsdkapp.view.ListenScrollWebview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PopularizeActivity extends Activity implements OnClickListener {
    public static final String EXTRA_RESULT = "intent.extra.RESULT";
    /**
     * Intent extra keys read only by initDataV1.
     */
    public static final String key_appFlag = "key_appFlag";
    public static final String key_uid = "key_uid";
    public static final String key_sdPath = "key_sdPath";

    private ListenScrollWebview webView;

    /**
     * Percentage below which a load is treated as failed, both by the 15-second check in mHandler
     * and by onReceivedError.
     */
    public static final int loadurlTimeout = 16;    //网页加载进度阈值
    /**
     * Network type from CheckNet; an empty value makes initXuetangLogin show the offline page or a
     * toast instead of loading.
     */
    private String nettype = "";

    /**
     * Set only after the WebView was actually paused, so resumeWebview calls onResume at most once
     * per pause.
     */
    private boolean isOnPause;

    private ImageView view_exit;
    private ImageView view_back;
    private View view_close;
    private int uid;
    private String appflag = "";

    private ProgressBar pb_waiting;
    private ProgressBar pb_waiting_new;

    private RelativeLayout layout_title;
    private TextView tv_title_text;

    /**
     * Default first page; its host also decides which URLs isOwnPage treats as this app's own
     * pages.
     */
    private String startUrl = PopularizeConst.H5_PROTOCOL + "://h5.example/app/parent/satellite";
    public static final String key_startUrl = "key_starturl";

    /**
     * Distinct URLs of finished pages in first-visit order; goBack pops from the end, and the exit
     * button shows only once the list holds more than one entry.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
    /**
     * Order numbers checked by paylistContains and appended by paylistAdd.
     */
    private List<String> alreadyPayList = new ArrayList<String>();
    private Toast toast;

    /**
     * Message codes for mHandler; only CHECK_TIMEOUT, REFRESH_PROGRESS and COUNT_DOWN carry work.
     */
    private static final int MSG_CANCEL_MODEL = 1;
    private static final int MSG_CHECK_TIMEOUT = 2;
    private static final int MSG_REFRESH_PROGRESS = 3;
    private static final int MSG_COUNT_DOWN = 4;    //隐藏进度条
    private static final int MSG_CANCELSYNC_MODEL = 5;

    /**
     * A value of -1 means no target is queued; refreshWebviewProgress stores a target here while
     * an animation runs, and the animation's end handler chains to it when it is higher.
     */
    private int nextwishProgress = -1;    //下次系统请求进度
    /**
     * Counts onProgressChanged calls since the last setCountDown; once above 1, real WebView
     * progress replaces the simulated steps.
     */
    private int progressChangeTick = 0;
    private int currentProgress = 0;
    /**
     * True while a progress animation is running; read and written under the activity's lock so a
     * new target is queued rather than starting a second animator.
     */
    private boolean isAnimStart = false;

    private boolean isnetAbnormal = false;
    private boolean isJsRefresh = false;        //是否是js刷新
    private boolean isSyncuserSuccess = false;
    private boolean isStartSyncuser = false;        //是否开启了同步uid模式
    /**
     * Together they allow at most one success-or-failure statistic per load cycle; the JavaScript
     * refresh clears both.
     */
    private boolean isPageLoadsuccOnce = false, isPageLoadfailOnce = false;            //是否统计了页面加载事件
    /**
     * onPause moves payResultShowstep from 1 to 2.
     */
    private int payResultShowstep = 0, oppoPayShowstep = 0;
    private boolean isBdconnectSucc = false;
    private boolean isActivityDestroyed = false;
    /**
     * When true, the scroll listener leaves the title bar unchanged; set by the JavaScript
     * fixedTitleStyle call.
     */
    private boolean fixTitleStyle = false;
    private int titleHeight = 0;
    private String channel = "";        //应用渠道

    private InputMethodManager mInputMethodManager;
    private RelativeLayout rl_container;
    public static final int REQUEST_SELECT_FILE = 201;
    /**
     * Request code shared by the three openFileChooser variants and matched in onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 202;
    /**
     * Pending file chooser callback; onActivityResult delivers to it once and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
        }
    };

    /**
     * Created on the main thread, so all messages run there; it drives the simulated progress
     * steps, the delayed hiding of the bars and the load timeout check.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_CANCEL_MODEL:
                    break;
                case MSG_COUNT_DOWN:
                    // Fires 15 or 20 seconds after setCountDown unless onPageFinished or a
                    // finished 100% animation removed it first.
                    if (pb_waiting_new != null)
                        pb_waiting_new.setVisibility(View.GONE);
                    if (pb_waiting != null)
                        pb_waiting.setVisibility(View.GONE);
                    break;
                case MSG_CANCELSYNC_MODEL:
                    break;
                case MSG_CHECK_TIMEOUT:
                    // Stays 0 after the WebView is destroyed, which counts as a failed load below.
                    int netProgress = 0;
                    if (webView != null)
                        netProgress = webView.getProgress();
                    mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                    // With fewer than two progress callbacks, or WebView progress under 16, the
                    // load is treated as failed: for example progress 10 after 15 seconds loads
                    // the offline page.
                    if (progressChangeTick < 2 || netProgress < loadurlTimeout) {//加载进度过低时显示失败页
                        isnetAbnormal = true;
                        loadDefaultUrl();
                    }
                    break;
                case MSG_REFRESH_PROGRESS:
                    // Stops stepping as soon as the WebView has reported progress at least twice.
                    if (progressChangeTick > 1) return;
                    currentProgress = (pb_waiting_new != null) ? pb_waiting_new.getProgress() : 0;
                    // Steps of 5 every 300 ms: from 85 the bar goes to 90, and from 90 the next
                    // step would be 95, so stepping stops and the bar waits at 90.
                    int nextProgress = currentProgress + 5;
                    if (nextProgress > 90) return;
                    refreshWebviewProgress(nextProgress);
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PopularizeConst.initScreenSize(this);
        setWindowFlags();
        // The layout must be set before initViews looks up views, and initData runs before
        // setupWebview because the user agent uses appflag and nettype.
        setContentView(R.layout.activity_popularize);

        initData();
        initViews();
        initEvent();
        setupWebview();
        registerBroadcast();
        // The first load runs only after the WebView clients and the JavaScript bridge are in
        // place.
        startBrowseUrl();
        BaseUtil.setNotChView(this);
        BaseUtil.setWindowFlags(this);
    }

    private void setWindowFlags() {
        // API 12 to 18 get a plain visibility call, while API 19 and above get immersive sticky
        // full screen with the navigation bar hidden.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void initData() {
        PopularizeConst.isLandscapeScreen = false;
        uid = PopularizeConst.uid;
        String packageName = BaseUtil.getPackageName(this);
        // The first matching substring wins, so a package name containing both "xblpy" and "xblhd"
        // gets "xblpy"; no match leaves appflag empty.
        if (packageName.contains("xblpy")) {
            appflag = "xblpy";
        } else if (packageName.contains("ProjectMath")) {
            appflag = "xblmath";
        } else if (packageName.contains("xbltv")) {
            appflag = "xbllive";
        } else if (packageName.contains("xblenglish")) {
            appflag = "xblenglish";
        } else if (packageName.contains("xblwjk")) {
            appflag = "xblwjk";
        } else if (packageName.contains("xblhd")) {
            appflag = "xblhd";
        } else if (packageName.contains("xwk")) {
            appflag = "xwk";
        }

        // Creates the download and web file directories up front; wechatShare writes shared images
        // into the web directory.
        File targetFile = new File(PopularizeConst.SD_DOWNLOAD_PATH);
        if (!targetFile.exists()) targetFile.mkdirs();
        File targetFile2 = new File(PopularizeConst.WEB_PRIVATE_DIRECTORY);
        if (!targetFile2.exists()) targetFile2.mkdirs();

        nettype = CheckNet.GetNetworkType(this);
        AppPopularizeUtil.dialogShowing = false;
        getTitleHeight();

        // An empty or missing extra keeps the default start URL.
        if (getIntent().hasExtra(key_startUrl)) {
            String startUrl2 = getIntent().getStringExtra(key_startUrl);
            startUrl = TextUtils.isEmpty(startUrl2) ? startUrl : startUrl2;
        }
    }

    private void initDataV1() {
        PopularizeConst.isLandscapeScreen = false;
        Intent intent = getIntent();
        // The uid defaults to 100 when the intent carries no key_uid extra.
        uid = intent.getIntExtra(key_uid, 100);
        if (intent.hasExtra(key_appFlag)) {
            appflag = intent.getStringExtra(key_appFlag);
        } else {
            String packageName = BaseUtil.getPackageName(this);
            if (packageName.contains("xblpy")) {
                appflag = "xblpy";
            } else if (packageName.contains("ProjectMath")) {
                appflag = "xblmath";
            } else if (packageName.contains("xbltv")) {
                appflag = "xbllive";
            } else if (packageName.contains("xblenglish")) {
                appflag = "xblenglish";
            } else if (packageName.contains("xblwjk")) {
                appflag = "xblwjk";
            } else if (packageName.contains("xblhd")) {
                appflag = "xblhd";
            }
        }
        // Only fills the download path when the static value is empty: an extra "/sdcard" becomes
        // "/sdcard/downloads/", and "/sdcard/" gets no second slash.
        if (TextUtils.isEmpty(PopularizeConst.SD_DOWNLOAD_PATH)) {
            String sdcardPath = intent.getStringExtra(key_sdPath);
            if (!TextUtils.isEmpty(sdcardPath)) {
                sdcardPath = !sdcardPath.endsWith("/") ? (sdcardPath + "/") : sdcardPath;
                PopularizeConst.SD_DOWNLOAD_PATH = sdcardPath + "downloads" + "/";
            }
        }
        File targetFile = new File(PopularizeConst.SD_DOWNLOAD_PATH);
        if (!targetFile.exists()) targetFile.mkdirs();
        nettype = CheckNet.GetNetworkType(this);
        AppPopularizeUtil.dialogShowing = false;
        getTitleHeight();
    }

    private void initViews() {
        rl_container = (RelativeLayout) findViewById(R.id.rl_container);
        view_close = findViewById(R.id.view_close);
        view_exit = (ImageView) findViewById(R.id.view_exit);
        view_back = (ImageView) findViewById(R.id.view_back);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseUtil.getTitleTextsize(this));
        webView = (ListenScrollWebview) findViewById(R.id.wbAliPay);
        pb_waiting = (ProgressBar) findViewById(R.id.pb_waiting);
        pb_waiting_new = (ProgressBar) findViewById(R.id.pb_waiting_new);

        // Title bar height and button size are fixed pixel values: 180 in landscape, 140 in
        // portrait; the title text's side margins match so it stays clear of both buttons.
        boolean isLand = PopularizeConst.SCREEN_WIDTH > PopularizeConst.SCREEN_HEIGHT;
        ViewGroup.LayoutParams topParams = layout_title.getLayoutParams();
        topParams.height = isLand ? 180 : 140;
        topParams = view_back.getLayoutParams();
        topParams.height = isLand ? 180 : 140;
        topParams.width = isLand ? 180 : 140;
        topParams = view_exit.getLayoutParams();
        topParams.height = isLand ? 180 : 140;
        topParams.width = isLand ? 180 : 140;
        ((ViewGroup.MarginLayoutParams) tv_title_text.getLayoutParams()).rightMargin = isLand ? 180 : 140;
        ((ViewGroup.MarginLayoutParams) tv_title_text.getLayoutParams()).leftMargin = isLand ? 180 : 140;

        BaseUtil.adaptationLayer(rl_container);
    }

    private void startBrowseUrl() {
        initXuetangLogin(startUrl);
    }

    private void initEvent() {
        view_exit.setOnClickListener(this);
        view_close.setOnClickListener(this);
        view_back.setOnClickListener(this);

        webView.setListener(new ListenScrollWebview.OnScrollListener() {

            // Tracks whether the buttons are in the faded state, so the switch to transparent
            // buttons and white text happens once per crossing of the halfway point.
            private boolean backBtnDefaultbg = true;

            @Override
            public void onScrollUp() {
                Log.i("popularize", "onScrollUp--->");
            }

            @Override
            public void onScrollDown() {
                Log.i("popularize", "onScrollDown--->");
            }

            @Override
            public void scrollHeight(int h) {
                if (fixTitleStyle) return;
                // Scroll height maps linearly onto 0..1 over 450 px, clamped: h=90 gives f=0.2, so
                // the button backgrounds get alpha 255-102=153, the title text alpha 102 and the
                // bar background alpha 51.
                float f = (h + 0.0f) / 450;
                if (f > 1) {
                    f = 1;
                }
                if (f < 0) {
                    f = 0;
                }
                try {
                    // Below halfway (h under 225) the round button backgrounds fade out while the
                    // title text fades in; at halfway they reach 0 and 255.
                    if (f < 0.5f) {
                        Drawable backDraw = view_back.getBackground();
                        backDraw.setAlpha((int) (255 - 255 * 2 * f));
                        Drawable exitDraw = view_exit.getBackground();
                        exitDraw.setAlpha((int) (255 - 255 * 2 * f));
                        tv_title_text.setTextColor(BaseUtil.changeAlpha(getResources().getColor(R.color.white), (int) (255 * 2 * f)));
                        if (!backBtnDefaultbg) backBtnDefaultbg = true;
                    } else {
                        if (backBtnDefaultbg) {
                            backBtnDefaultbg = false;
                            view_back.getBackground().setAlpha(0);
                            view_exit.getBackground().setAlpha(0);
                            tv_title_text.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                    // The bar background reaches full opacity at f=1, that is at 450 px of scroll
                    // or more.
                    int mAlpha = (int) (255 * f * 1);
                    Log.i("popularize", "scrollHeight--->h:" + h + ",alpha:" + mAlpha + ",f:" + f);
                    layout_title.setBackgroundColor(BaseUtil.changeAlpha(getResources().getColor(R.color.titlebg_v665), mAlpha));
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The close and exit views both finish with RESULT_OK; the back view walks the history
        // list first.
        if (v.getId() == R.id.view_close || v.getId() == R.id.view_exit) {
            setResult(RESULT_OK);
            finish();
        } else if (v.getId() == R.id.view_back) {
            goBack();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the activity was paused while payResultShowstep was 1.
        if (payResultShowstep == 1) payResultShowstep = 2;
        pauseWebview();
    }

    private void pauseWebview() {
        try {
            if (webView != null) {
                // Only sets isOnPause when a WebView exists, so resumeWebview does nothing after
                // destroyWebview.
                webView.onPause();
                isOnPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resumeWebview() {
        try {
            if (isOnPause) {
                if (webView != null) {
                    webView.onResume();
                }
                isOnPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeWebview();
    }

    private void setCountDown() {
        // Resets all progress state for a new load: the bar starts at 0, simulated steps begin
        // after 300 ms, and both bars are hidden after a random 15 or 20 seconds if nothing
        // cancels it.
        isAnimStart = false;
        currentProgress = 0;
        nextwishProgress = -1;
        progressChangeTick = 0;
        pb_waiting_new.setProgress(0);
        pb_waiting_new.setVisibility(View.VISIBLE);
        pb_waiting.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
        mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, (new Random().nextBoolean() ? 15 : 20) * 1000);
    }

    /**
     * Builds the form body posted with every load, in the form
     * "uid=100&udid=...&device=1&appname=xblpy&channel=&titleHeight=..."; channel is empty and the
     * values are not URL-encoded.
     */
    private String getQueryStr() {
        String device = "1";
        String queryStr = "";
        queryStr +=
                "uid=" + String.valueOf(uid) +
                "&udid=" + BaseUtil.getAndroidId(this) +
                "&deviceid=" + BaseUtil.getDeviceId(this) +
                "&device=" + device +
                "&appname=" + appflag +
                "&channel=" + channel +
                "&titleHeight=" + getTitleHeight() +
                "&screenWidth=" + PopularizeConst.SCREEN_WIDTH +
                "&screenHeight=" + PopularizeConst.SCREEN_HEIGHT +
                "&version=" + BaseUtil.getAppVersionName(this) +
                "&os=" + BaseUtil.getDeviceOsversion() +
                "&maker=" + BaseUtil.getDeviceManufacturer() +
                "&model=" + BaseUtil.getDeviceModel();
        return queryStr;
    }

    /**
     * 加载无网络页面
     */
    private void loadDefaultUrl() {
        // Bundled offline page; it has no host, so isOwnPage treats it and its links as this app's
        // own.
        String loadurl = "file:///android_asset/nonetpage.html";
        if (!TextUtils.isEmpty(loadurl)) {
            if (webView != null) {
                webView.loadUrl(loadurl);
            }
        }
        // The title bar is hidden so the offline page fills the screen.
        statXturlVisitFail();
        layout_title.setVisibility(View.GONE);
    }

    private void statXturlVisitFail() {
        // Records a failure only if neither outcome was recorded in this cycle, so a late failure
        // after a success is not counted.
        if (!isPageLoadfailOnce && !isPageLoadsuccOnce) {
            isPageLoadfailOnce = true;
            StatService.onEvent(this, "showneedbuy", isBdconnectSucc ? "bSurlF" : "bFurlF");
            StatService.onEvent(this, "showneedbuy", "xturlfail", 1);
        }
    }

    private void statXturlVisitSucc() {
        // Mirror of statXturlVisitFail: a first finished page counts as success unless a failure
        // was already recorded.
        if (!isPageLoadsuccOnce && !isPageLoadfailOnce) {
            isPageLoadsuccOnce = true;
            StatService.onEvent(this, "showneedbuy", isBdconnectSucc ? "bSurlS" : "bFurlS");
            StatService.onEvent(this, "showneedbuy", "xturlscuess", 1);
        }
    }

    private void initXuetangLogin(String url) {
        try {
            // Network state is checked fresh on every load; with no network, a
            // JavaScript-triggered refresh only shows a toast and keeps the current page, while
            // any other load shows the offline page.
            nettype = CheckNet.GetNetworkType(this);
            if (TextUtils.isEmpty(nettype)) {
                isnetAbnormal = true;
                if (isJsRefresh) {
                    Toast.makeText(this, "当前无网络,请检查网络设置!", Toast.LENGTH_SHORT).show();
                    isJsRefresh = false;
                } else {
                    loadDefaultUrl();
                }
                return;
            }
            isJsRefresh = false;
            isnetAbnormal = false;
            String queryStr = getQueryStr();

            // Progress and title state are reset before posting so the new load starts from an
            // empty bar.
            setCountDown();
            refreshTopviewVisible(url);
            // Loads the URL as a POST with the query string as its body, so every page load here
            // carries the device parameters.
            webView.postUrl(url, EncodingUtils.getBytes(queryStr, "BASE64"));
            // Checked after 15 seconds by MSG_CHECK_TIMEOUT; onPageFinished and onReceivedError
            // remove it.
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 15000);
        } catch (Exception e) {
        }
    }

    private boolean paylistContains(String orderNo) {
        // Returns false for a null list or an empty order number; otherwise true when the list
        // already holds that number.
        return alreadyPayList != null && !TextUtils.isEmpty(orderNo) ? alreadyPayList.indexOf(orderNo) > -1 : false;
    }

    private void paylistAdd(String orderNo) {
        if (alreadyPayList == null) {
            alreadyPayList = new ArrayList<String>();
        }
        // Empty order numbers are ignored, so paylistContains can never match one.
        if (!TextUtils.isEmpty(orderNo)) {
            alreadyPayList.add(orderNo);
        }
    }

    private void setToast(Context context, String msg) {
        // Long, centred toast with a padded, transparent background and black text sized from
        // BaseUtil.
        toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(5);
        LinearLayout layout = (LinearLayout) toast.getView();
        layout.setPadding(50, 30, 50, 30);
        layout.setBackgroundResource(R.color.transparent);
        TextView tv = (TextView) layout.findViewById(android.R.id.message);
        if (tv != null) {
            tv.setTextColor(Color.parseColor("#000000"));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseUtil.getMainTextsize(this));
        }
        toast.show();
    }

    private void destroyWebview() {
        // Clears cache and history before destroying the WebView and drops the reference so later
        // null checks skip it.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        isOnPause = false;
    }

    @Override
    protected void onDestroy() {
        try {
            // Blanks the page before destroying the WebView; if any step throws, super.onDestroy
            // still runs from the catch block.
            webView.loadUrl("about:blank");
            isActivityDestroyed = true;
            destroyWebview();
            super.onDestroy();
        } catch (Exception e) {
            super.onDestroy();
        }
    }

    private void setTitleVisibility(final int visibility) {
        if (layout_title != null) {
            // Posted to the UI thread because the JavaScript bridge methods that call this run off
            // the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layout_title.setVisibility(visibility);
                }
            });
        }
    }

    private void setTitleText(final String title) {
        if (tv_title_text != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_title_text.setText(title);
                }
            });
        }
    }

    private void visitedUrlAdd(String url) {
        try {
            // Only new URLs are added, so revisiting a page does not grow the list and goBack
            // never lands on a duplicate.
            if (loadHistoryUrls.indexOf(url) == -1) {
                loadHistoryUrls.add(url);
            }
            Log.i("popularize", "vistedUrlAdd url:" + url + ",loadHistoryUrls.size():" + loadHistoryUrls.size());
            if (view_exit != null)
                view_exit.setVisibility((loadHistoryUrls.size() > 1) ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
    }

    /** 只有本应用 H5 站点（startUrl 的域名）的页面在本页打开，可以调用 "XBL" 接口 */
    private boolean isOwnPage(String url) {
        String host = Uri.parse(url).getHost();
        return host == null || host.equalsIgnoreCase(Uri.parse(startUrl).getHost());
    }

    /** 其他站点交给系统浏览器打开 */
    private void openOutside(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void refreshTopviewVisible(String url) {
        try {
            // Pages control the title bar through query text: "hideTitleUi=1" hides it and
            // "showCloseBtnUi=1" shows the close view.
            if (url.contains("hideTitleUi=1")) {
                layout_title.setVisibility(View.GONE);
            } else {
                layout_title.setVisibility(View.VISIBLE);
                view_back.setVisibility(View.VISIBLE);    //初始显示回退按钮
                // Resets the title to its unscrolled look, the same state the scroll listener
                // produces at h=0: clear bar, opaque round buttons and transparent text.
                layout_title.setBackgroundColor(BaseUtil.changeAlpha(getResources().getColor(R.color.titlebg_v665), 0));
                view_back.getBackground().setAlpha(255);
                view_exit.getBackground().setAlpha(255);
                tv_title_text.setTextColor(getResources().getColor(R.color.transparent));
            }
            if (url.contains("showCloseBtnUi=1"))
                view_close.setVisibility(View.VISIBLE);
            else
                view_close.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the request was handled here and the WebView must not load it, and false
     * only for an own-host page that the WebView should load itself; an empty URL is always
     * swallowed.
     */
    private boolean interceptUrlRequest(boolean bypass, String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        isStartSyncuser = false;
        // A page asking for "network=refresh" causes a reload of the start URL through the POST
        // path.
        if (url.indexOf("network=refresh") > -1) {
            initXuetangLogin(startUrl);
        } else if (url.indexOf("xbl_jump_url=") > -1) {
            String[] jumpUrlStrs = url.substring(url.indexOf("xbl_jump_url=") + 1).split("=", 2);
            if (jumpUrlStrs != null && jumpUrlStrs.length > 1) {
                if (isOwnPage(jumpUrlStrs[1])) initXuetangLogin(jumpUrlStrs[1]);
                else openOutside(jumpUrlStrs[1]);
            }
        } else if (!isOwnPage(url)) {
            openOutside(url);
        } else {
            // Own-host links load normally after the title and progress bar are reset; with bypass
            // true they are swallowed instead.
            if (!bypass) {
                refreshTopviewVisible(url);
                setCountDown();
                return false;
            }
        }
        return true;
    }

    /**
     * Synchronized with the end handler and refreshWebviewProgress so isAnimStart and
     * nextwishProgress change together.
     */
    private synchronized void startProgressAnimation(final int newProgress) {
        isAnimStart = true;
        nextwishProgress = -1;
        if (Build.VERSION.SDK_INT >= 11) {
            // Animates the bar from currentProgress to the target, capped at 100, over 300 ms with
            // deceleration.
            ObjectAnimator animator = ObjectAnimator.ofInt(pb_waiting_new, "progress", currentProgress, (newProgress < 100) ? newProgress : 100);
            animator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // currentProgress only ever moves forward, even if another animator finished
                    // out of order.
                    if (currentProgress < newProgress) {
                        currentProgress = newProgress;
                    }
                    // Reaching 100 cancels the delayed hide and hides both bars at once.
                    if (newProgress >= 100) {
                        mHandler.removeMessages(MSG_COUNT_DOWN);
                        pb_waiting_new.setVisibility(View.GONE);
                        pb_waiting.setVisibility(View.GONE);
                    } else {
                        synchronized (PopularizeActivity.this) {
                            isAnimStart = false;
                            // If a higher target arrived during this animation, it runs next:
                            // ending at 40 with 70 queued starts an animation from 40 to 70.
                            if (newProgress < nextwishProgress) {
                                Log.i("popularize", "self call--->startProgressAnimation:" + nextwishProgress + ",currentProgress:" + currentProgress);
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

    private void setupWebview() {
        //webview设置
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        WebSettings settings = webView.getSettings();
        //禁止网页缩放
        settings.setSupportZoom(false);
        //支持使用viewport缩放
        settings.setUseWideViewPort(true);
        //缩放至屏幕大小
        settings.setLoadWithOverviewMode(true);

        //默认编码
        settings.setDefaultTextEncodingName("utf-8");
        //开启DOM storage
        settings.setDomStorageEnabled(true);

        settings.setLoadsImagesAutomatically(true);
        // JavaScript is required because pages call back through the "XBL" interface registered
        // below.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);//enable file access
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//enable js to open window
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= 14) {
            settings.setTextZoom(100);
        }
        // Appends app name, version and the network type captured at startup, e.g.
        // ";Browser=xblpy;VERSION/1.0_END;xblpyNETTYPE/wifi_END".
        String browserStr = ";Browser=" + appflag + ";VERSION/" + BaseUtil.getAppVersionName(this) + "_END;" + appflag + "NETTYPE/" + nettype + "_END";
        settings.setUserAgentString(settings.getUserAgentString() + browserStr);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above the WebView uses compatibility mode for mixed secure and
            // insecure content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Exposes every @JavascriptInterface method of this activity to page scripts under the
        // name "XBL".
        webView.addJavascriptInterface(this, "XBL");

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The page title always replaces the title text, including text set earlier
                // through showTitle or changeTitle.
                if (tv_title_text != null) tv_title_text.setText(s);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // From the second callback on, the simulated 5% steps stop and real progress
                // drives the bar.
                progressChangeTick++;
                if (progressChangeTick > 1) {
                    mHandler.removeMessages(MSG_REFRESH_PROGRESS);
                }
                // Once the bar is hidden, further progress is ignored until the next setCountDown
                // shows it again.
                if (pb_waiting_new.getVisibility() != View.VISIBLE) return;
                int progress = pb_waiting_new.getProgress();
                if (currentProgress < progress) {
                    currentProgress = progress;
                }
                Log.i("popularize", "onProgressChanged --->currentProgress:" + currentProgress + ",newProgress:" + newProgress);
                // Only forward progress is animated, so the bar never moves backwards.
                if (currentProgress < newProgress) {
                    refreshWebviewProgress(newProgress);
                }
            }

            // None of the three variants is annotated @Override; each takes effect only where the
            // WebView calls a method with its exact signature, and each opens an image picker
            // whose result arrives in onActivityResult.
            protected void openFileChooser(ValueCallback valueCallback, String acceptType) {
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                PopularizeActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                PopularizeActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });
        //接口 WebViewClient.onPageStarted()。在页面加载开始时调用。
        //接口 WebViewClient.onPageFinished()。在页面加载结束时调用。
        //接口 WebViewClient.onLoadResource()。在每一个资源（比如图片）加载的时候调用。
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    // Lets BaseUtil answer http and https resources first; a null answer or any
                    // exception falls back to normal network loading.
                    if (url.toLowerCase().startsWith("http")) {
                        WebResourceResponse response = BaseUtil.getWebResponse(PopularizeActivity.this, url, true);
                        if (response != null) return response;
                    }
                    return super.shouldInterceptRequest(view, url);
                } catch (Exception e) {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url1) {
                Log.i("popularize", "shouldOverrideUrlLoading --->" + url1);
                boolean bypass = false;
                // Web and file URLs go through interceptUrlRequest, the WeChat pay scheme opens
                // the external handler, and every other scheme is blocked.
                if (url1.startsWith("http:") || url1.startsWith("https:") || url1.startsWith("file:")) {
                    bypass = interceptUrlRequest(false, url1);
                } else if (url1.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url1);
                    intent.setData(content_url);
                    startActivity(intent);
                    bypass = true;
                } else {
                    // 其他协议一律拦截
                    bypass = true;
                }
                if (!bypass) {
                    // Reached only for own-host pages that interceptUrlRequest let through,
                    // leaving the final decision to the default client.
                    bypass = super.shouldOverrideUrlLoading(view, url1);
                }
                return bypass;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the request, so the page fails to load rather than
                // continuing.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.i("popularize", "onPageFinished --->" + url);
                // A finished page cancels both the failure check and the delayed hide, and is
                // recorded as a success and in the history list.
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                mHandler.removeMessages(MSG_COUNT_DOWN);
                statXturlVisitSucc();
                visitedUrlAdd(url);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // Errors after the page passed 16% progress leave it in place; earlier errors
                // switch to the offline page.
                if (webView.getProgress() < loadurlTimeout) {
                    isnetAbnormal = true;
                    loadDefaultUrl();
                }
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
            }
        });
    }

    private void goBack() {
        // Needs both WebView history and at least two recorded pages; it drops the last URL and
        // re-posts the new last one, otherwise the activity finishes with RESULT_OK.
        if (webView.canGoBack() && loadHistoryUrls.size() > 1) {
            loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
            initXuetangLogin(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // While finishing, the back key gets its default handling instead of walking
                // history.
                if (PopularizeActivity.this.isFinishing()) {
                    return super.onKeyDown(keyCode, event);
                }

                goBack();

                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void refreshWebviewProgress(final int newProgress) {
        // Animated on API 11 and above, where a running animation queues the target instead of
        // starting another; older versions set the bar directly.
        if (Build.VERSION.SDK_INT > 10) {
            if (!isAnimStart) {
                startProgressAnimation(newProgress);
            } else {
                synchronized (PopularizeActivity.this) {
                    nextwishProgress = newProgress;
                }
            }
        } else {
            pb_waiting_new.setProgress(newProgress);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == this.mUploadMessage) {
                return;
            }
            // A cancelled pick or missing data delivers null, so the page's file input is still
            // released.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            this.mUploadMessage.onReceiveValue(result);
            // Cleared so a later result with no pending chooser returns early.
            this.mUploadMessage = null;
        }
    }

    //======== 接口供js调用 ========
    @JavascriptInterface
    public void wechatShare(final int type, int isImage, final String title, final String content, final String imgUrl) {
        // isImage 0 means an image share: the image is fetched on a background thread into the web
        // directory, while other values share title, content and image URL directly.
        if (isImage == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String filename = BaseUtil.resolveWebfileName(imgUrl);
                    File file = new File(PopularizeConst.WEB_PRIVATE_DIRECTORY + filename);
                    // Downloads go to a ".tmp" file and are renamed into place only after saving,
                    // so a partial download never takes the final name.
                    String tmpName = filename + ".tmp";
                    if (!file.exists()) {
                        byte[] bytes = FileServer.getServerFilebytes(imgUrl);
                        // A failed download ends the share silently.
                        if (bytes == null) {
                            return;
                        }
                        AppPopularizeUtil.saveFile(bytes, PopularizeConst.WEB_PRIVATE_DIRECTORY, tmpName);
                    }
                    File tmpFile = new File(PopularizeConst.WEB_PRIVATE_DIRECTORY + tmpName);
                    if (tmpFile.exists()) {
                        File oldfile = new File(PopularizeConst.WEB_PRIVATE_DIRECTORY + filename);
                        if (oldfile.exists()) oldfile.delete();
                        if (tmpFile.renameTo(new File(PopularizeConst.WEB_PRIVATE_DIRECTORY + filename))) {
                            WxUtil.wxImageShare(PopularizeActivity.this, type, PopularizeConst.WEB_PRIVATE_DIRECTORY + filename);
                        }
                    } else if (file.exists()) {
                        WxUtil.wxImageShare(PopularizeActivity.this, type, PopularizeConst.WEB_PRIVATE_DIRECTORY + filename);
                    }
                }
            }).start();
        } else {
            WxUtil.wechatShare(this, type, title, content, null, imgUrl);
        }
    }

    @Override
    @JavascriptInterface
    public void finish() {
        // Hides the soft keyboard before finishing; being a bridge method, pages can also close
        // the activity with it.
        cancelInputboard();
        super.finish();
    }

    @JavascriptInterface
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Marks the reload as script-triggered so no network only shows a toast, and
                // clears both statistic flags so this load is counted again.
                isJsRefresh = true;
                isPageLoadsuccOnce = false;
                isPageLoadfailOnce = false;
                StatService.onEvent(PopularizeActivity.this, "showneedbuy", "xturlopen", 1);
                initXuetangLogin(startUrl);
            }
        });
    }

    @JavascriptInterface
    public void showCloseBtn() {
        if (view_close != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view_close.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @JavascriptInterface
    public void hideCloseBtn() {
        if (view_close != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view_close.setVisibility(View.GONE);
                }
            });
        }
    }

    @JavascriptInterface
    public void showTitleCloseBtn() {
        if (view_exit != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view_exit.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @JavascriptInterface
    public void hideTitleCloseBtn() {
        if (view_exit != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view_exit.setVisibility(View.GONE);
                }
            });
        }
    }

    @JavascriptInterface
    public void showTitleBackBtn() {
        if (view_back != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view_back.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @JavascriptInterface
    public void hideTitleBackBtn() {
        if (view_back != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view_back.setVisibility(View.GONE);
                }
            });
        }
    }

    @JavascriptInterface
    public void showTitle(String title) {
        setTitleVisibility(View.VISIBLE);
        setTitleText(title);
    }

    @JavascriptInterface
    public void hideTitle() {
        setTitleVisibility(View.GONE);
    }

    @JavascriptInterface
    public void changeTitle(String title) {
        setTitleVisibility(View.VISIBLE);
        setTitleText(title);
    }

    @JavascriptInterface
    public void back() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goBack();
            }
        });
    }

    @JavascriptInterface
    public void fixedTitleStyle(int isFixed) {
        // Any value other than 1 restores the unscrolled transparent style and lets scrolling
        // drive the title again.
        fixTitleStyle = (isFixed == 1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fixTitleStyle) {
                    layout_title.setBackgroundColor(BaseUtil.changeAlpha(getResources().getColor(R.color.titlebg_v665), 255));
                    view_back.getBackground().setAlpha(0);
                    view_exit.getBackground().setAlpha(0);
                    tv_title_text.setTextColor(getResources().getColor(R.color.white));
                } else {
                    layout_title.setBackgroundColor(BaseUtil.changeAlpha(getResources().getColor(R.color.titlebg_v665), 0));
                    view_back.getBackground().setAlpha(255);
                    view_exit.getBackground().setAlpha(255);
                    tv_title_text.setTextColor(getResources().getColor(R.color.transparent));
                }
            }
        });
    }

    @JavascriptInterface
    public int getTitleHeight() {
        try {
            // Returns the stored titleHeight field, which is also sent to pages in the query
            // string.
            return titleHeight;
        } catch (Exception e) {
            titleHeight = 50;
            return titleHeight;
        }
    }

    @JavascriptInterface
    public int isAppInstalled(String packageName) {
        // Converted to 1 or 0 so scripts receive a plain number.
        return BaseUtil.isAppInstalled(this, packageName) ? 1 : 0;
    }

    @JavascriptInterface
    public void startAppByPackage(final String packageName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseUtil.startAppWithPackageName(PopularizeActivity.this, packageName);
            }
        });
    }

    private void cancelInputboard() {
        if (mInputMethodManager == null)
            mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the WebView's window token, so it needs the WebView still present.
        mInputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
    }

    @JavascriptInterface
    public void hideInputboard() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void login() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void saveImagefile(final String b64data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        // Both link-opening methods delegate to AppPopularizeUtil with the current WebView.
        AppPopularizeUtil.openYdsbrowser(this, webView, url);
    }

    @JavascriptInterface
    public void openAppLink(String downUrl, String appPackage, int appVcode, String appTitle, String iconUrl, int appSize) {
        boolean bNettype = false, bSign = false;
        // The six-argument form passes false for both flags it adds over the five-argument form.
        AppPopularizeUtil.openApkbrowser(this, webView, appPackage, appTitle, appVcode, downUrl, iconUrl, appSize, bNettype, bSign);
    }

    @JavascriptInterface
    public void openAppLink(String downUrl, String appPackage, int appVcode, String appTitle, String iconUrl) {
        AppPopularizeUtil.openApkbrowser(this, webView, appPackage, appTitle, appVcode, downUrl, iconUrl, false);
    }

    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    @JavascriptInterface
    public void call(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                // Parses the string as a JSON object; invalid JSON or a non-object value throws
                // and is swallowed.
                JSONObject jsonObj = (JSONObject) new JSONTokener(json).nextValue();
            }
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void notify(final int type, final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void openWxSubscribe(String secretStr, String randStr) {

    }

    @JavascriptInterface
    public void playSound() {

    }

    @JavascriptInterface
    public void startScanCode() {

    }

    @JavascriptInterface
    public void refreshRedpoint() {

    }

    @JavascriptInterface
    public void TouchEvent(String jsonStr) {

    }

    @JavascriptInterface
    public void uploadLog() {

    }

    @JavascriptInterface
    public void copy(String s) {

    }

    @JavascriptInterface
    public void launchMiniProgram(String jsonStr, String channel, String appflag, int uid) {

    }

    @JavascriptInterface
    public String getGpsData() {
        return "12.345678|98.765432";
    }

    private void registerBroadcast() {
    }

    /**
     * Process-wide configuration entry point: create returns one shared instance, and the setters
     * write static PopularizeConst fields that initData and wechatShare read, so they must run
     * before the activity starts.
     */
    public static class Builder {
        public static Builder instance;
        /**
         * Stored only on the builder instance; the activity takes its start URL from the
         * key_startUrl intent extra.
         */
        public String startUrl = "";

        public static Builder create() {
            // Lazily creates the shared instance without synchronization, so the first call is
            // expected on one thread.
            if (instance == null) {
                instance = new Builder();
            }
            return instance;
        }

        public Builder setWeixinAppId(String appId) {
            PopularizeConst.WEIXIN_APPID = appId;
            return this;
        }

        public Builder setAppIconRid(int appIconRid) {
            PopularizeConst.APP_ICON_RID = appIconRid;
            return this;
        }

        public Builder setDownloadDir(String dir) {
            PopularizeConst.SD_DOWNLOAD_PATH = dir;
            return this;
        }

        public Builder setWebDir(String dir) {
            PopularizeConst.WEB_PRIVATE_DIRECTORY = dir;
            return this;
        }

        public Builder setUserId(int uid) {
            PopularizeConst.uid = uid;
            return this;
        }

        public Builder setStartUrl(String url) {
            this.startUrl = url;
            return this;
        }
    }

}
