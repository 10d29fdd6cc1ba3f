package com.norvomex.main.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorronex.xblenglish.R;
import com.norvomex.main.AppConst;
import com.norvomex.main.Service;
import com.norvomex.main.activity.UserCenterActivity;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 登录入口
 */
public final class LoginHelper {
	/** UserCenterActivity 的登录页 */
	private static final int PAGE_LOGIN = 2;

	private LoginHelper() {
	}

	/** 游客购买后提示登录保存记录：手机登录 / 微信登录（已登录时不提示） */
	public static void showLoginChoiceDialog(final Context context) {
		if (context == null || Service.login) {
			return;
		}
		final boolean hasWeixin = Utils.isWeixinInstalled();
		DialogAdapter adapter = new DialogAdapter() {
			@Override
			public void onLeftClick() {
				Intent intent = new Intent(context, UserCenterActivity.class);
				intent.putExtra(AppConst.H5_LOGIN_PAGEINDEX, PAGE_LOGIN);
				if (!(context instanceof android.app.Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}

			@Override
			public void onRightClick() {
				startWeixinLogin(context);
			}
		}.putParameter("promptRId", R.string.guidelogintip)
				.putParameter("leftCommand", "手机登录")
				.putParameter("rightCommand", "微信登录")
				.putParameter("hideOneButton", !hasWeixin)
				.putParameter("closeEnabled", true)
				.putParameter("isLandscape", AppConst.isLandscapeScreen);
		DialogFactory.showSimplePromptDialog(context, adapter);
	}

	/** 拉起微信授权；结果经 WXEntryActivity 走登录（游客）或绑定（已用手机登录） */
	public static void startWeixinLogin(Context context) {
		if (!Utils.isWeixinInstalled()) {
			ToastUtils.showToast(context, "请先安装微信");
			return;
		}
		AppConst.loginNotBind = !(Service.login && !TextUtils.isEmpty(Service.phone));
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "xblenglish_wx_login";
		Utils.getWXApi().sendReq(req);
	}
}
