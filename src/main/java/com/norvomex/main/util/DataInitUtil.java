package com.norvomex.main.util;

import android.content.Intent;
import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.Service;

import java.io.File;

/**
 * 登录后同步服务器数据到本地
 */
public final class DataInitUtil {
	private static final String TAG = "DataInitUtil";
	/** 已下载到本地的头像 url（与 NickNameActivity 判断用的 key 相同） */
	private static final String KEY_BABY_HEAD_URL = "baby_head_LOGO";

	private DataInitUtil() {
	}

	/**
	 * 服务器头像 Service.babyheadUrl 与本地记录不同或本地头像文件不存在时，后台下载到
	 * MENU_INFO_DIRECTORY/babyhead.jpg，完成后广播 RECEIVE_CHANGE_HEAD 刷新头像
	 */
	public static void initBabyHead() {
		final String url = Service.babyheadUrl;
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Service.headimg = url;
		final String headPath = AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg";
		if (url.equals(Utils.getAppStringinfo(KEY_BABY_HEAD_URL)) && new File(headPath).length() > 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] data = null;
				for (int i = 0; i < 2 && data == null; i++) {
					data = FileServer.getServerFilebytes(url);
				}
				if (data == null || data.length == 0) {
					LogUtil.e(TAG, "initBabyHead download failed " + url);
					return;
				}
				FileUtils.saveFile(data, AppConst.MENU_INFO_DIRECTORY, "babyhead.jpg");
				Utils.setAppStringinfo(KEY_BABY_HEAD_URL, url);
				LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_CHANGE_HEAD").putExtra("RESULT", 1));
			}
		}).start();
	}
}
