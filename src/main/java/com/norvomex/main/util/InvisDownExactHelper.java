package com.norvomex.main.util;

import com.norvomex.main.AppConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台静默下载并解压（地图包、H5包、主题补丁），不通知 cocos、不显示界面。
 * startLoad(url, cb) 解压到 AppConst.SD（包内路径相对于 SD 根目录，例如临时目录 world_tmp/...），
 * 成功后在工作线程回调 onUnzipComplete()。
 */
public class InvisDownExactHelper {
	private static final String TAG = "XBLYY_INVISTASK";

	public interface UnzipCompleteCallBack {
		void onUnzipComplete();
	}

	public static InvisDownExactHelper newInstance() {
		return new InvisDownExactHelper();
	}

	public void startLoad(final String zipUrl, final UnzipCompleteCallBack cb) {
		new Thread(new Runnable() {
			public void run() {
				if (load(zipUrl, AppConst.SD) && cb != null) {
					cb.onUnzipComplete();
				}
			}
		}, "InvisDownExact").start();
	}

	/** 在当前线程下载并解压到 targetDir，成功返回 true */
	boolean load(String zipUrl, String targetDir) {
		File zip = new File(AppConst.SD + "invis_" + System.currentTimeMillis() + "_" + Math.abs(zipUrl.hashCode()) + ".zip");
		try {
			LogUtil.i(TAG, "download " + zipUrl);
			download(zipUrl, zip);
			LogUtil.i(TAG, "unzip " + zip.getPath() + " to " + targetDir);
			new ExtractZipUtils().ectract(zip.getPath(), targetDir, null);
			return true;
		} catch (IOException e) {
			LogUtil.e(TAG, "load failed " + zipUrl + ":" + e.getMessage());
			return false;
		} finally {
			zip.delete();
		}
	}

	private static void download(String url, File target) throws IOException {
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("http " + conn.getResponseCode());
			}
			long total = conn.getContentLength();
			long done = 0;
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8 * 1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
				}
			} finally {
				out.close();
				in.close();
			}
			if (total > 0 && done < total) {
				throw new IOException("incomplete " + done + "/" + total);
			}
		} finally {
			conn.disconnect();
		}
	}
}
