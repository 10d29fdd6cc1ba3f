package com.norvomex.main.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

/**
 * 协议页面：隐私保护协议 / 用户服务协议 / 会员服务协议
 * Intent extra "startUrl"，没有时显示隐私保护协议
 */
public class PrivacyActivity extends BaseActivity {

	View rl_container;
	WebView wv_dorronex;
	View view_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		ButterKnife.bind(this);

		String startUrl = getIntent().getStringExtra("startUrl");
		if (TextUtils.isEmpty(startUrl)) {
			startUrl = Utils.getPrivacyXieyi();
		}
		LogUtil.i("XBLYY_SETTING", "PrivacyActivity startUrl:" + startUrl);

		view_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Utils.setupWebView(this, wv_dorronex);
		wv_dorronex.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				//协议里的链接都在当前页打开
				if (url.startsWith("http://") || url.startsWith("https://")) {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtil.i("XBLYY_SETTING", "PrivacyActivity onPageStarted url:" + url);
			}
		});
		wv_dorronex.loadUrl(startUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_dorronex != null && wv_dorronex.canGoBack()) {
			wv_dorronex.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (wv_dorronex != null) {
			wv_dorronex.stopLoading();
			((ViewGroup) rl_container).removeView(wv_dorronex);
			wv_dorronex.destroy();
			wv_dorronex = null;
		}
		super.onDestroy();
	}
}
