package com.norvomex.main.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从服务器下载整个文件内容
 */
public class FileServer {
	private static final String TAG = "FileServer";

	protected FileServer() {
	}

	/** 工作线程调用；失败返回 null */
	public static byte[] getServerFilebytes(String fileUrl) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(fileUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept-Encoding", "identity");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.e(TAG, "getServerFilebytes " + fileUrl + " code=" + conn.getResponseCode());
				return null;
			}
			in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			int contentLength = conn.getContentLength();
			if (contentLength > 0 && bos.size() != contentLength) {
				return null;
			}
			return bos.toByteArray();
		} catch (Exception e) {
			LogUtil.e(TAG, "getServerFilebytes " + fileUrl + " : " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
