package com.norvomex.main.network;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载处理类
 */
public class HttpDownLoader {
	private URL url = null;
	private HttpURLConnection httpUrlConnection;
	private InputStream input;
	private long mContentLength;

	/**
	 * 根据url 下载文件到SD卡
	 * 
	 * @param urlStr
	 * @param path
	 * @param fileName
	 * @return null代表下载失败 0开头代表文件已经存在 1开头代表下载新文件成功
	 * 
	 */
	public String download(String urlStr, String path, String fileName) {
		FileUtils fileUtils = FileUtils.getInstance();
		if (fileUtils.isExist(path + fileName)) {
			return "0" + AppConst.SDPATH + path + fileName;
		}
		InputStream inputStream = null;
		int contentLength = 0;
		try {
			// 仅允许http协议的下载
			if (urlStr.indexOf("http://") < 0) {
				return null;
			}
			HttpURLConnection connection = getFromUrlConnection(urlStr);
			if (connection == null) {
				return null;
			}
			inputStream = connection.getInputStream();
			mContentLength = inputStream.available();
			contentLength = connection.getContentLength();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 返回0代表服务端文件不存在、或者不正常
		if (contentLength == 0) {
			return null;
		}
		if (inputStream != null
				&& fileUtils.writeToSDPATHFromInput(path, fileName, inputStream,
						mContentLength) != null) {
			return "1" + AppConst.SDPATH + path + fileName;
		}
		return null;
	}

	/**
	 * 根据url 获取数据内容 以字符串返回
	 * 
	 * @param urlStr
	 * @return
	 */
	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			url = new URL(urlStr);
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(
					httpUrlConnection.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public String downloadMp3(String url) {
		String fileName = Utils.getFileNameByUrlPath(url);
		FileUtils fileUtils = FileUtils.getInstance();
		if (fileUtils.isExist("/dorronex/.xblenglish/13/" + fileName)) {
			return "0" + AppConst.SDPATH + "/dorronex/.xblenglish/13/"
					+ fileName;
		}
		try {
			getFromUrl(url);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String path = null;
		if (input != null && mContentLength != -1) {
			path = fileUtils.writeToSDPATHFromInput(
					"/dorronex/.xblenglish/13/", fileName, input, mContentLength);
			if (path != null) {
				path = "1" + AppConst.SDPATH + "/dorronex/.xblenglish/13/"
						+ fileName;
			}
		}
		return path;
	}

	public void stop() {
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			input = null;
		}
		if (httpUrlConnection != null) {
			httpUrlConnection.disconnect();
			httpUrlConnection = null;
		}
	}

	// 得到输入流
	public InputStream getFromUrl(String url) throws IOException {

		this.url = new URL(url);

		HttpURLConnection urlconn = (HttpURLConnection) this.url
				.openConnection();

		input = urlconn.getInputStream();

		mContentLength = urlconn.getContentLength();

		return input;
	}

	private HttpURLConnection getFromUrlConnection(String urlStr)
			throws IOException {
		url = new URL(urlStr);
		return (HttpURLConnection) url.openConnection();
	}
}
