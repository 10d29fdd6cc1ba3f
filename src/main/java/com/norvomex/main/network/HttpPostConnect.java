/*
 * Sends one form-encoded HTTP POST on its own thread with the legacy Apache HttpClient and passes
 * the UTF-8 response text to an OnHttpEnd callback. The constructor stores the URL, parameter map
 * and callback, then starts the thread. run builds a client whose scheme registry covers http on
 * port 80 and, for https URLs, https on 443, and calls executePost. Results and errors are
 * delivered on that worker thread.
 */
package com.norvomex.main.network;

import android.os.Looper;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 异步加载Post数据
 * 
 */
public class HttpPostConnect implements Runnable {

	private String mUrl = null;
	private OnHttpEnd onHttpEnd;
	private Map<String, String> mParams;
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
	public HttpPostConnect(String url, Map<String, String> params, OnHttpEnd onHttpEnd) {
		this.mUrl = null;
		this.mParams = null;
		this.mUrl = url;
		this.mParams = params;

		this.onHttpEnd = onHttpEnd;
		// Starting the thread last ensures run sees the URL, parameters and callback already set.
		new Thread(this).start();
	}

	List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	public void run() {
		// A null URL, or a scheme other than http or https, ends the thread without calling either
		// callback.
		if (mUrl == null) {
			return;
		}

		if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
			// Looper.prepare gives this fresh worker thread a Looper; each request has its own
			// thread, so it is prepared once per thread.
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
			byte[] responseBytes = executePost(mUrl, mParams, client);
			// A null result means executePost already reported the failure; an exception thrown
			// from onNext is caught here and passed to onError.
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
	 * 执行HTTPPost，并返回数据
	 * 
	 * @param url
	 *            连接地址
	 * @param params
	 *            POST参数
	 * @param client
	 *            HTTPClient对象
	 * @return HTTPPost返回值
	 */
	public byte[] executePost(String url, Map<String, String> params,
			HttpClient client) {
		byte[] body = null;
		HttpPost post = null;
		try {
			post = new HttpPost(url);
			post.setHeader("accept", "*/*");
			// Parameters become an application/x-www-form-urlencoded UTF-8 body in map iteration
			// order; for example, {a=1, b=x y} gives a=1&b=x+y. A null or empty map sends the POST
			// with no body.
			if (params != null && params.size() > 0) {
				Set<Entry<String, String>> set = params.entrySet();
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				for (Entry<String, String> entry : set) {
					LogUtil.i("HttpPostConnect executePost",
							"entry.getKey(): " + entry.getKey()
							+ ",entry.getValue(): " + entry.getValue());
					list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
				post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
			}
			HttpResponse response = client.execute(post);
			// Unlike the GET variant, a non-200 status is reported directly through onError, and
			// body stays null.
			if (response.getStatusLine().getStatusCode() == 200) {
				body = EntityUtils.toByteArray(response.getEntity());
			} else if (onHttpEnd != null) {
				onHttpEnd.onError(new Exception("HTTP status "
						+ response.getStatusLine().getStatusCode()));
			}
		} catch (Exception e) {
			if (onHttpEnd != null) {
				onHttpEnd.onError(e);
			}
		} finally {
			// abort in finally frees the connection after the body bytes are copied or a failure
			// is reported.
			if (post != null) {
				post.abort();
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
