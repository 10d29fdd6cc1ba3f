/*
 * Runs one HTTP GET on its own thread with the legacy Apache HttpClient and hands the decoded
 * UTF-8 body to an OnHttpEnd callback. The constructor starts the thread at once, and run builds a
 * client and calls executeGet. Callbacks arrive on that worker thread, not the caller's.
 */
package com.norvomex.main.network;

import android.os.Looper;

import com.norvomex.main.BaseApplication;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 异步加载Get数据
 * 
 */
public class HttpGetConnect implements Runnable {

	private String mUrl = null;
	private OnHttpEnd onHttpEnd;
	public static BaseApplication mBaseApplication = BaseApplication.INSTANCE;

	/**
	 * 构造加载一个Get异步请求
	 * 
	 * @param url
	 *            加载地址
	 */
	public HttpGetConnect(String url, OnHttpEnd onHttpEnd) {
		mUrl = url;
		Thread thread = new Thread(this);
		this.onHttpEnd = onHttpEnd;

		// The thread is started only after onHttpEnd is set, so run always sees the callback
		// passed in.
		thread.start();
	}

	@Override
	public void run() {
		// A null URL, or one without an http or https prefix, ends the thread silently, with
		// neither onNext nor onError.
		if (mUrl == null) {
			return;
		}
		if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
			Looper.prepare();
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			if (mUrl.startsWith("https://")) {
				schemeRegistry.register(new Scheme("https",
						SSLSocketFactory.getSocketFactory(), 443));
			}

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

			ClientConnectionManager cxMgr = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			DefaultHttpClient client = new DefaultHttpClient(cxMgr, params);

			// executeGet has already reported any failure and returns null in that case, so this
			// branch runs only for a 200 reply; an exception thrown by onNext itself is also
			// routed to onError.
			byte[] responseBytes = executeGet(mUrl, client);
			if (responseBytes != null) {
				try {
					String resString = new String(responseBytes, "utf-8");
					// 数据处理
					if (onHttpEnd != null) {
						onHttpEnd.onNext(resString);
					}

				} catch (Exception e) {
					if (onHttpEnd != null) {
						onHttpEnd.onError(e);
					}
				}
			}
		}
	}

	/**
	 * 执行HTTPGet，并返回数据
	 * 
	 * @param url
	 *            连接地址
	 * @param client
	 *            HTTPClient对象
	 * @return HTTPGet返回值
	 */
	public byte[] executeGet(String url, HttpClient client) {
		byte[] body = null;
		HttpGet get = null;

		try {
			get = new HttpGet(url);
			get.setHeader("accept", "*/*");
			// A 5 second connect timeout is set on the client before executing; a non-200 status
			// is turned into an exception so it shares the onError path in the catch.
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 5 * 1000);
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				body = EntityUtils.toByteArray(response.getEntity());
			} else {
				throw new Exception("HTTP status "
						+ response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (onHttpEnd != null) {
				onHttpEnd.onError(e);
			}
		} finally {
			// Aborting the request in finally releases its connection on both success and failure;
			// the body has already been copied by then.
			if (get != null) {
				get.abort();
			}
		}
		return body;

	}

	/**
	 * 请求结果回调
	 */
	public interface OnHttpEnd {
		public void onNext(String result);

		public void onError(Throwable e);
	}
}
