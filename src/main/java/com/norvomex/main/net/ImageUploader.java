package com.norvomex.main.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvomex.main.Service;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 上传宝宝头像（babyhead.jpg，multipart 经 NetUploader），结果广播 "RECEIVE_UPLOAD_HEADIMG"，
 * extra "RESULT"：1 成功，2 服务器返回失败，3 网络/上传失败
 */
public class ImageUploader {
	private static final String TAG = "ImageUploader";
	private final boolean isWechatHead;

	/**
	 * @param isWechatHead 由宝宝资料页（微信帐号资料）发起的上传
	 */
	public ImageUploader(boolean isWechatHead) {
		this.isWechatHead = isWechatHead;
	}

	public void start(Context context, String url, String filePath, HashMap<String, String> params) {
		ArrayList<String> files = new ArrayList<String>();
		if (new File(filePath).length() > 0) {
			files.add(filePath);
		}
		HashMap<String, String> map = params != null ? params : new HashMap<String, String>();
		map.put("colorid", String.valueOf(Service.babyheadColorid));
		LogUtil.i(TAG, "start upload babyhead, wechat=" + isWechatHead + ", files=" + files.size());
		new NetUploader().start(context, url, files, map, new NetHandler() {
			@Override
			public void handle(int type, String result) {
				onUploadEnd(type, result);
			}
		});
	}

	private void onUploadEnd(int type, String result) {
		int ret = 3;
		if (type == 101 && !TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				if (Utils.jsTryInt("rc", json, -1) == 0) {
					ret = 1;
					String headimg = Utils.jsTryStr("headimg", json);
					if (!TextUtils.isEmpty(headimg)) {
						// 本地 babyhead.jpg 就是这张图，记下 url 免得 DataInitUtil 重复下载
						Service.babyheadUrl = headimg;
						Service.headimg = headimg;
						Utils.setAppStringinfo("baby_head_LOGO", headimg);
					}
					Utils.setAppIntinfo("KEY_BABYHEAD_UPLOADTIMES", 0);
					LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_CHANGE_HEAD").putExtra("RESULT", 1));
				} else {
					ret = 2;
				}
			} catch (Exception e) {
				ret = 2;
			}
		}
		LogUtil.i(TAG, "upload babyhead end type=" + type + " ret=" + ret + " result=" + result);
		LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_UPLOAD_HEADIMG").putExtra("RESULT", ret));
	}
}
