/*
 * Shows the result of a purchase: a native header with tip texts built from the intent's title,
 * and a WebView that POSTs device and user fields to a start URL. It falls back to a bundled asset
 * page when there is no network or the load stalls. showWaitingView arms a 15-second timeout
 * message that hideWaitingView cancels; both the timeout handler and onReceivedError load the
 * asset page if progress is still under 16. Page scripts call into the activity through a bridge
 * named "XBL". openWxSubscribe stores a success URL and tag, and the local broadcast receiver
 * later matches that tag and POSTs the subscribe result to the stored URL.
 */
package com.norvomex.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.controller.SoundPool;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

import org.apache.http.util.EncodingUtils;

public class PayResultActivity extends Activity implements View.OnClickListener {
	// 显示标题
	private String title = "";
	// 布局
	private RelativeLayout rl_container;
	// 标题背景
	private View view_title_bg;
	// 标题 关闭 按钮
	private View view_title_back;
	// h5
	private static final String payresult = "file:///android_asset/buyresult.html";
	// 标题文字
	private TextView tv_title_text;
	// web容器
	private WebView wv_result;
	// 提示photo
	private View view_buysucess_tipicon;
	// 提示文字 标题1
	private TextView tv_buysucess_tiptext;
	// 提示文字 标题2
	private TextView tv_buysucess_tiptext2;
	// 提示文字 底部带物品的提示  图片
	private View view_buysucess_tipmemo;
	// 等待菊花
	private ProgressBar pb_waiting;	
	// 进入类型   1已经支付成功进入的页面
	private int nEnterType = 0; 	
	// 入口
	private String startUrl = LogUtil.H5_PROTOCOL + "://"
			+ (LogUtil.DEBUG ? "test." : "") + "h5.shop.example"
			+ "/app/school/buytip";
	/**
	 * Filled lazily by getVersion and reused for the user agent and both POST bodies.
	 */
	private String versionName = "";
	// 是否有sim卡
	private boolean hasSimCard = false;
	// 商品id
	private String bid = "";
	// 微信关注成功后请求地址
	private String scribeSuccurl = "";
	// 微信关注 标记
	private String wxSuscribetag = "";
	/**
	 * Message code for the 15-second load timeout, posted by showWaitingView and the receiver and
	 * removed by hideWaitingView.
	 */
	private final static int MSG_CHECK_TIMEOUT = 1;
	/**
	 * Built with no Looper argument, so it binds to the thread that constructs the activity, which
	 * is the main thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MSG_CHECK_TIMEOUT) {
				LogUtil.i("XBLYY_PAY", "MSG_CHECK_TIMEOUT--->");
				hideWaitingView();
				
				// Progress below 16 means the page barely started, so the bundled result page
				// replaces it; a page further along is left as is.
				if(wv_result.getProgress() < 16){
					wv_result.loadUrl(payresult);
				}	
			}	
		};
	};

	// 广播接收器
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// Acts only when the action matches, the subscribe did not come from Cocos, and the REASON
		// tag equals the tag saved by openWxSubscribe.
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			String action = intent.getAction();
			if (action.equals("RECEIVE_WEIXIN_SUBSCRIBE")) {
				// 如果是小游戏拉起
				if(AppConst.isScribefromCocos){
					
				}else {
					
					String getSuscribeTag = intent.getStringExtra("REASON");
					if(!TextUtils.isEmpty(wxSuscribetag)){
						if(wxSuscribetag.equals(getSuscribeTag)){
							// A missing RESULT extra defaults to 2, so only an explicit 1 counts
							// as a successful subscribe.
							int wxSucTag = intent.getIntExtra("RESULT", 2);
							if(wxSucTag == 1){
								if(!TextUtils.isEmpty(scribeSuccurl)){
									String networkType = CheckNet.GetNetworkType(PayResultActivity.this);
									// Without a network type nothing is posted and no timeout is
									// armed.
									if (TextUtils.isEmpty(networkType)) {
										return;
									} else {
										StringBuilder postData = new StringBuilder();
										// Same device fields as initPayResultLogin, plus channel
										// and the subscribe extras copied from the broadcast
										// intent.
										postData.append("uid=")
												.append(String.valueOf(Service.relate_uid))
												.append("&").append("udid=")
												.append(Utils.getAndroidId(PayResultActivity.this))
												.append("&").append("deviceid=")
												.append(Utils.getDeviceId(PayResultActivity.this))
												.append("&").append("device=")
												.append(1)
												.append("&").append("channel=")
												.append(Service.BaiduMobAd_CHANNEL)
												.append("&").append("havesim=")
												.append(hasSimCard ? "1" : "0").append("&")
												.append("havewx=")
												.append(Utils.isWeixinInstalled() ? "1" : "0")
												.append("&").append("version=")
												.append(getVersion())
												.append("&").append("openid=")
												.append(intent.getStringExtra("openid"))
												.append("&").append("template_id=")
												.append(intent.getStringExtra("template_id"))
												.append("&").append("action=")
												.append(intent.getStringExtra("action"))
												.append("&").append("reserved=")
												.append(intent.getStringExtra("reserved"))
												.append("&").append("scene=")
												.append(intent.getStringExtra("scene"));
										wv_result.postUrl(scribeSuccurl, EncodingUtils.getBytes(
												postData.toString(), "BASE64"));
										// Arms the timeout so a stalled post still ends on the
										// bundled page.
										mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT,
												15000L);
									}
								}
							}
						}
					}
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		// 接收参数
		Intent intent = this.getIntent();
		// These extras are read before prepareViews, which uses title, bid and nEnterType to pick
		// the tip texts and POST body.
		title = intent.getStringExtra("title");
		bid = intent.getStringExtra("bid");
		nEnterType = intent.getIntExtra("nEnterType", 0);
		bid = TextUtils.isEmpty(bid)?"": bid;
		// A non-empty "url" extra replaces the default start URL; it must be set before
		// prepareViews, which starts the load.
		String startUrlTag = intent.getStringExtra("url");
		if (!TextUtils.isEmpty(startUrlTag)) {
			startUrl = startUrlTag;
		}
		prepareViews();
		// Both geometry steps read view fields that prepareViews assigns, so they must run after
		// it.
		setTitleBgGeom();
		setRowGeom();
		setupBroadcast();
	}

	@Override
	protected void onDestroy() {
		// Pairs with setupBroadcast so the receiver no longer holds this activity after it is
		// destroyed.
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(
				broadcastReceiver);
		super.onDestroy();
	}

	// 设置广播
	private void setupBroadcast() {
		LocalBroadcast.getLocalBroadcast().registerReceivers(
				new String[] { "RECEIVE_WEIXIN_SUBSCRIBE" },
				broadcastReceiver);
	}

	/**
	 * 初始化view
	 */
	private void prepareViews() {
		rl_container = (RelativeLayout) findViewById(R.id.rl_container);
		view_title_bg = findViewById(R.id.view_title_bg);
		view_title_back = findViewById(R.id.view_title_back);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Utils.getTitleTextsize());
		wv_result = (WebView) findViewById(R.id.wv_result);
		// Exposes every @JavascriptInterface method of this activity to page scripts under the
		// name "XBL".
		wv_result.addJavascriptInterface(this, "XBL");
		pb_waiting = (ProgressBar) findViewById(R.id.pb_waiting);
		view_buysucess_tipicon = findViewById(R.id.view_buysucess_tipicon);
		tv_buysucess_tiptext = (TextView) findViewById(R.id.tv_buysucess_tiptext);
		// 根据有无title 设置显示
		tv_buysucess_tiptext.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(TextUtils.isEmpty(title)?16:12) * Utils.px());
		// Entry type 1 always shows the fixed second line, and the title is not shown.
		if(nEnterType==1){
			tv_buysucess_tiptext2 = (TextView) findViewById(R.id.tv_buysucess_tiptext2);
			tv_buysucess_tiptext2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					Utils.getMainTextsize());
			tv_buysucess_tiptext2.setText("小伴龙睡醒后，就可以在【学堂】\n看到为宝宝购买的内容啦");
		}else {
			// A single-item title, with no comma, goes in the first text after a red prefix.
			if (!TextUtils.isEmpty(title) && !title.contains(",")) {
				
				tv_buysucess_tiptext.setText(Html
						.fromHtml("<font color='red'>成功购买</font>&nbsp&nbsp&nbsp<font color='black'>"
								+ title + "</font>"));
			}
			if (!TextUtils.isEmpty(title)) {
				// Items are rejoined with commas, and the fourth starts a new line: "A,B,C,D,E"
				// gives "A,B,C" then "\nD" then ",E", so the text is "A,B,C\nD,E".
				String[] titleTmp = title.split("\\,");
				if (titleTmp != null && titleTmp.length > 1) {
					int length = titleTmp.length;
					StringBuilder tmp = new StringBuilder(titleTmp[0]);
					for (int i = 1; i < length; i++) {
						if (i == 3) {
							tmp.append("\n" + titleTmp[i]);
						} else {
							tmp.append("," + titleTmp[i]);
						}
					}
					tv_buysucess_tiptext2 = (TextView) findViewById(R.id.tv_buysucess_tiptext2);
					tv_buysucess_tiptext2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Utils.getMainTextsize());
					tv_buysucess_tiptext2.setText(tmp.toString());
				}
			}
		}
		
		view_buysucess_tipmemo = findViewById(R.id.view_buysucess_tipmemo);
		// 监听
		view_title_back.setOnClickListener(this);
		// web 设置
		WebSettings webSettings = wv_result.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// Version and network type are appended once here, so a later network change is not
		// reflected in the agent string.
		webSettings.setUserAgentString(webSettings.getUserAgentString()
				+ ";" + "XBLVERSION" + "/" + getVersion() + "_END;"
				+ "XBLNETTYPE" + "/"
				+ CheckNet.GetNetworkType(PayResultActivity.this) + "_END");
		// The client must be set before initPayResultLogin loads anything, or onPageFinished would
		// never hide the spinner.
		setWebClient();
		// Set before initPayResultLogin because the POST body includes havesim.
		hasSimCard = Utils.hasSimCard(this);
		initPayResultLogin();
	}
	
	/**
	 * 关闭当前
	 */
	@JavascriptInterface
	public void finish() {
		super.finish();
	}
	
	/**
	 * 显示关闭按钮
	 */
	@JavascriptInterface
	public void showCloseBtn(){
		if(view_title_back != null){
			// Bridge methods are called on a WebView background thread, so view changes are posted
			// to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view_title_back.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	/**
	 * 拷贝数据至剪贴板
	 * @param str
	 */
    @JavascriptInterface
    public void copy(String str)
    {
        Utils.copy2Clipboard(this, str);
    }
    
    @JavascriptInterface
    public void startScanCode(){
    }
    
    @JavascriptInterface
    public void refresh(){
    	runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    		}
    	});
    }

	/**
	 * 隐藏关闭按钮
	 */
    @JavascriptInterface
	public void hideCloseBtn(){
		if(view_title_back != null){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view_title_back.setVisibility(View.GONE);
				}
			});
		}
	}

    /**
     * 直接按键返回
     */
    @JavascriptInterface
    public void back()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Goes through onKeyDown, so web history is popped before the activity closes.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });
    }
	
	/**
	 * 统计点击购买打开次数
	 */
    @JavascriptInterface
    public void TouchEvent(String id)
    {
    	// The id argument is ignored; every call records one open.
    	Norvomex.vipBuyOpenStat();
    }
    
    @JavascriptInterface
    public String getGpsData(){
    	return "0";
    }
	
    /**
     * 播放按钮音乐
     */
    @JavascriptInterface
    public void playSound() {
        // The value returned by transValueToCocos is used directly as the sound id.
        String soundId = Norvomex.transValueToCocos(1003, "xbl");
        SoundPool.play(soundId);
    }
	
	/**
	 * 打开微信关注
	 */
	@JavascriptInterface
	public void openWxSubscribe(String succurl ,String tag) {
		// Stored before any checks, so a later broadcast is matched against this tag even when the
		// subscribe call was not made.
		wxSuscribetag = tag;
		scribeSuccurl = succurl;
		if (Utils.isWeixinInstalled()) {
			// 微信版本过低
			if (Utils.isWXAppSupportSubscribe()) {
				// Clearing the Cocos flag makes this activity's receiver handle the result; the
				// tag is also the transaction and, via strTryInt with 1, the subscribe argument.
				AppConst.isScribefromCocos = false;
				AppConst.wx_subscribe_transaction = tag;
				Utils.startWxonceSubscribe(Utils.strTryInt(tag, 1));
				Norvomex.onCocosTongJiOnGlThread("wxdaofen", "fromPayresult");
			}else {
				Toast.makeText(PayResultActivity.this, "当前微信版本过低", Toast.LENGTH_SHORT).show();
			}	
		}else {
			Toast.makeText(PayResultActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取version
	 * 
	 * @return
	 */
	private String getVersion() {
		// An empty result is not cached, so it is fetched again on the next call.
		if (TextUtils.isEmpty(versionName)) {
			versionName = Utils.getAppVersionName(this);
		}
		return versionName;
	}

	/**
	 * 初始化异步相加请求
	 */
	private void initPayResultLogin() {
 		String networkType = CheckNet.GetNetworkType(this);
		// Offline, the bundled page loads directly and no spinner or timeout is started.
		if (TextUtils.isEmpty(networkType)) {
			wv_result.loadUrl(payresult);
			return;
		} else {
			StringBuilder postData = new StringBuilder();
			// The form body sends bid as an empty string when the intent had none.
			postData.append("uid=").append(String.valueOf(Service.relate_uid))
					.append("&").append("udid=")
					.append(Utils.getAndroidId(this)).append("&")
					.append("deviceid=")
					.append(Utils.getDeviceId(PayResultActivity.this))
					.append("&").append("device=")
					.append(1).append("&")
					.append("havesim=").append(hasSimCard ? "1" : "0")
					.append("&").append("havewx=")
					.append(Utils.isWeixinInstalled() ? "1" : "0").append("&")
					.append("version=").append(getVersion()).append("&")
					.append("bid=").append(bid);
			LogUtil.i("XBLYY_PAY", "url:" + startUrl + ",postData:"
					+ postData.toString());
			wv_result.postUrl(startUrl,
					EncodingUtils.getBytes(postData.toString(), "BASE64"));
			// Started after postUrl, so the 15-second window covers the remote load.
			showWaitingView();
		}
	}

	/**
	 * 设置client
	 */
	private void setWebClient() {
		wv_result.setWebViewClient(new WebViewClient() {
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				try {
					// Requests starting with "http", including https, are offered to
					// Utils.getWebResponse first; a null result or any exception falls back to
					// normal loading.
					if (url.toLowerCase().startsWith("http")) {
						WebResourceResponse webResourceResponse = Utils.getWebResponse(
								PayResultActivity.this, url, true);
						if (webResourceResponse != null) {
							return webResourceResponse;
						}
					}
					return super.shouldInterceptRequest(view, url);
				} catch (Exception e) {
					return super.shouldInterceptRequest(view, url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load, so the page relies on the error and timeout
				// paths.
				handler.cancel();// Android默认的处理方式
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs for every finished page, including the fallback, and also cancels the
				// pending timeout.
				hideWaitingView();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				LogUtil.i("XBLYY_PAY", "onReceivedError--->" + errorCode
						+ ",progress:" + view.getProgress() + ",description:"
						+ description);
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Same threshold as the timeout handler: only an error early in the load swaps in
				// the bundled page.
				if(view.getProgress() < 16){
	                view.loadUrl(payresult);
				}
				hideWaitingView();
			}
		});
	}

	/**
	 * 显示waitingview
	 */
	private void showWaitingView() {
		if (pb_waiting != null) {
			pb_waiting.setVisibility(View.VISIBLE);
		}
		// The timeout is armed even when the progress bar is missing.
		mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT,
				15000L);
	}

	/**
	 * 隐藏waitingview
	 */
	private void hideWaitingView() {
		if (pb_waiting != null) {
			pb_waiting.setVisibility(View.GONE);
		}
		mHandler.removeMessages(MSG_CHECK_TIMEOUT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While already finishing, the key gets default handling instead of calling finish
			// again.
			if (isFinishing()) {
				return super.onKeyDown(keyCode, event);
			}
			// Steps back through web history before closing the activity.
			if (wv_result.canGoBack()) {
				wv_result.goBack();
				return true;
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置
	 */
	private void setRowGeom() {
		// Each view is rescaled by Utils.scalParamFix with its own code.
		Utils.scalParamFix(view_title_back, 0x31);
		Utils.scalParamFix(view_buysucess_tipicon, 0x32);
		Utils.scalParamFix(tv_buysucess_tiptext, 0x3);
		Utils.scalParamFix(view_buysucess_tipmemo, 0x3a);
	}

	/**
	 * 设置title寬高
	 */
	private void setTitleBgGeom() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_title_bg
				.getLayoutParams();
		// Sizes and margins from the layout are scaled in place by the global densities and
		// truncated; for example, width 100 with X_DENSITY 1.5 becomes 150.
		lp.width = (int) (lp.width * AppConst.X_DENSITY);
		lp.height = (int) (lp.height * AppConst.Y_DENSITY);
		lp.leftMargin = (int) (lp.leftMargin * AppConst.X_DENSITY);
		lp.topMargin = (int) (lp.topMargin * AppConst.Y_DENSITY);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_title_back:
			// The close button ends the activity, while the back key first walks web history.
			finish();
			break;
		default:
			break;
		}
	}
	
}
