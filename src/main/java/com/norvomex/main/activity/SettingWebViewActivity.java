package com.norvomex.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

/**
 * 开屏协议页里点开的隐私政策等链接（Intent extra "webUrl"）
 * 链接带 showFinish=1，页面自带关闭按钮，通过 js 调用 finish() 关闭
 */
public class SettingWebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String webUrl = getIntent().getStringExtra("webUrl");
		LogUtil.i("XBLYY_SETTING", "SettingWebViewActivity webUrl:" + webUrl);
		if (TextUtils.isEmpty(webUrl)) {
			super.finish();
			return;
		}

		FrameLayout root = new FrameLayout(this);
		webView = new WebView(this);
		root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		Utils.setupWebView(this, webView);
		JsBridge bridge = new JsBridge();
		webView.addJavascriptInterface(bridge, "XBL");
		webView.addJavascriptInterface(bridge, "xblEnglish");
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(webUrl);
	}

	private class JsBridge {
		@JavascriptInterface
		public void finish() {
			LogUtil.i("XBLYY_SETTING", "js调用 --  finish() -- 关闭协议页");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SettingWebViewActivity.this.finish();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.stopLoading();
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
