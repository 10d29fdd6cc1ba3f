package com.norvomex.main.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dorronex.xblenglish.R;
import com.norvomex.main.AppConst;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;

/**
 * 通用界面操作
 */
public class Common {
	private static Common instance;

	private Common() {
	}

	public static synchronized Common getInstance() {
		if (instance == null) {
			instance = new Common();
		}
		return instance;
	}

	/** 无网络提示框，确定后打开系统网络设置（UI 线程调用） */
	public void showNetSettingDialog(final Context context, int messageRes) {
		DialogFactory.showSimplePromptDialog(context, new DialogAdapter() {
			@Override
			public void onRightClick() {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}
		}.putParameter("promptRId", messageRes)
				.putParameter("leftCommandRid", R.string.cancel)
				.putParameter("rightCommandRid", R.string.ok)
				.putParameter("isLandscape", AppConst.isLandscapeScreen));
	}
}
