/*
 * Posts a raw string body, sent as application/json, to a URL on its own thread with
 * HttpURLConnection, and passes the UTF-8 reply to an OnHttpEnd callback. The constructor starts
 * the thread right after storing the URL, body and callback. Failures during the request reach
 * onError together with the URL, on the worker thread.
 */
package com.norvomex.main.network;

import com.norvomex.main.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 异步加载Post数据
 * 
 */
public class HttpRawConnect implements Runnable {

	private String mUrl = null;
	private OnHttpEnd onHttpEnd;
	private String mParamsString;
	public static BaseApplication mBaseApplication = BaseApplication.INSTANCE;

	public static final String KEY_TIMEOUT = "timeoutKey";
	private int mTimeoutSecs = 6;

	/**
	 * 构造加载一个Post异步请求
	 * 
	 * @param url
	 *            加载地址
	 * @param params
	 *            参数
	 */
	public HttpRawConnect(String url, String params, OnHttpEnd onHttpEnd) {
		this.mUrl = null;
		this.mUrl = url;
		this.mParamsString = params;

		if (mTimeoutSecs <= 0) {
			mTimeoutSecs = 6;
		}
		this.onHttpEnd = onHttpEnd;
		new Thread(this).start();
	}

	List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	public void run() {
		if (mUrl == null) {
			return;
		}
		// Only http and https URLs are sent; anything else, or a null URL, ends the thread with no
		// callback.
		if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
			byte[] responseBytes = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(mUrl);
				connection = (HttpURLConnection) url.openConnection();
				// Connecting may take up to 5 seconds, and each read up to 8, before an exception
				// lands in the outer catch.
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(8000);
				// 设置为POST请求
				connection.setRequestMethod("POST");
				// raw方式要设置这个
				connection.setRequestProperty("Content-Type",
						"application/json; charset=utf-8");
				// 启用POST
				connection.setDoOutput(true);

				// 获得一个输出流
				OutputStream os = connection.getOutputStream();
				// 向流中写入数据
				os.write(mParamsString.getBytes());
				os.close();
				// 连接网络
				if (connection.getResponseCode() == 200) {
					InputStream is = connection.getInputStream();
					// 读取返回数据
					byte[] buffer = new byte[1024];
					int len = 0;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					while ((len = is.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
					responseBytes = baos.toByteArray();
				} else {
					// A non-200 status is thrown so it reaches onError with the URL through the
					// outer catch; a null body string fails at getBytes and takes the same path.
					throw new Exception("Response code: "
							+ connection.getResponseCode());
				}
				if (responseBytes != null) {
					// This inner catch sends an exception thrown by onNext to onError as well.
					try {
						String resString = new String(responseBytes, "utf-8");
						// 数据处理
						if (onHttpEnd != null) {
							onHttpEnd.onNext(resString);
						}

					} catch (Exception e) {
						if (onHttpEnd != null) {
							onHttpEnd.onError(e, mUrl);
						}
					}
				}
			} catch (Exception e) {
				if (onHttpEnd != null) {
					onHttpEnd.onError(e, mUrl);
				}
			} finally {
				if (connection != null) {
					// disconnect runs on every path once the connection has been opened.
					connection.disconnect();
				}
			}
		}
	}

	/**
	 * 请求结果回调
	 */
	public interface OnHttpEnd {
		public void onNext(String result);

		public void onError(Throwable e, String URL);
	}
}
