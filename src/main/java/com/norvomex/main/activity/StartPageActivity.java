package com.norvomex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.xiaodu.XiaoDuCallBackInfo;
import com.norvomex.main.xiaodu.XiaoDuService;
import com.dorronex.xblenglish.R;

/**
 * 小度渠道未登录时的登录页：用小度账号（手机号）登录后回到小伴龙
 */
public class StartPageActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "StartPageActivity";

	private TextView tv_start_login;
	private boolean isLogining = false;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int result = intent.getIntExtra("RESULT", 2);
			LogUtil.i(TAG, "onReceive " + intent.getAction() + " result:" + result);
			isLogining = false;
			if (result == 1) {
				Toast.makeText(StartPageActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				if (Norvomex.instance != null) {
					Norvomex.instance.XiaoDuUserInfo();
				}
				finish();
			} else {
				String failmsg = intent.getStringExtra("FAILMSG");
				Toast.makeText(StartPageActivity.this, failmsg == null || failmsg.length() == 0 ? "登录失败，请重新登录~" : failmsg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_page);
		tv_start_login = (TextView) findViewById(R.id.tv_start_login);
		tv_start_login.setOnClickListener(this);
		findViewById(R.id.tv_start_skip).setOnClickListener(this);
		initPrivacyText((TextView) findViewById(R.id.tv_start_privacy));

		//登录结果（成功或网络失败）：RECEIVE_MAIN_XIAODU_LOGIN_PHONE
		LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"RECEIVE_MAIN_XIAODU_LOGIN_PHONE"}, broadcastReceiver);
	}

	private void initPrivacyText(TextView tv) {
		String text = "登录即表示同意《用户隐私保护协议》和《用户服务使用协议》";
		SpannableString ss = new SpannableString(text);
		int p = text.indexOf("《用户隐私");
		ss.setSpan(new XieyiSpan(Utils.getPrivacyXieyi()), p, p + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		int u = text.indexOf("《用户服务");
		ss.setSpan(new XieyiSpan(Utils.getUserXieyi()), u, u + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setHighlightColor(Color.TRANSPARENT);
	}

	private class XieyiSpan extends ClickableSpan {
		private final String url;

		XieyiSpan(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(StartPageActivity.this, PrivacyActivity.class);
			intent.putExtra("startUrl", url);
			startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#33AAFB"));
			ds.setUnderlineText(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_start_login:
				if (isLogining) {
					return;
				}
				isLogining = true;
				XiaoDuService.checkInit();
				XiaoDuService.login(new XiaoDuCallBackInfo() {
					@Override
					public void LoginResult(String phone) {
						LogUtil.i(TAG, "LoginResult phone:" + phone);
						BaseApplication.INSTANCE.setXDphone(phone);
						ApiRequests.startMainBaiDuLogin(StartPageActivity.this, phone);
					}

					@Override
					public void VipResult(String vip) {
						LogUtil.i(TAG, "VipResult " + vip);
					}
				});
				tv_start_login.postDelayed(new Runnable() {
					@Override
					public void run() {
						isLogining = false;//小度没有回应时允许重试
					}
				}, 5000);
				break;
			case R.id.tv_start_skip:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
}
