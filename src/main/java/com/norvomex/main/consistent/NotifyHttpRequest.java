/*
 * Runs a form-encoded HTTP POST on its own thread, started from the constructor. For request type
 * 1 it parses the JSON reply into NotifyPushUtil's stored message and red-dot state. The optional
 * OnHttpEnd callback receives 1 after parsing, or 0 when the request or reply handling throws.
 */
package com.norvomex.main.consistent;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NotifyHttpRequest implements Runnable {
	private final String TAG = "HttpPostConnect";
	private String mUrl = null;
	private Context mContext = null;
	private Map<String, String> mParams;
	private byte mType;
	private OnHttpEnd onHttpEnd;

	public NotifyHttpRequest(Context cxt, String url, byte aType, Map<String, String> params, OnHttpEnd pOnHttpEnd) {
		mContext = cxt;
		mUrl = url;
		mType = aType;
		mParams = params;
		onHttpEnd = pOnHttpEnd;
		// The thread starts only after every field is assigned, since run reads them.
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * This constructor leaves mContext and onHttpEnd null, so the parsed data reaches
	 * NotifyPushUtil with a null context and no callback fires.
	 */
	public NotifyHttpRequest(String url, byte aType, Map<String, String> params) {
		mUrl = url;
		mType = aType;
		mParams = params;
		Thread thread = new Thread(this);
		thread.start();
	}

	public void run() {
		// Only plain http URLs are handled, matching the single http scheme on port 80 registered
		// below.
		if (mUrl == null || !mUrl.startsWith("http://"))
			return;
		Looper.prepare();
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		ClientConnectionManager conman = new ThreadSafeClientConnManager(params, schemes);
		HttpClient httpClient = new DefaultHttpClient(conman, params);
		byte[] data = executePost(mUrl, mParams, httpClient);
		// A non-200 status also gives null; in that case run returns without any callback, while
		// exceptions inside executePost have already sent 0.
		if (data == null) {
			return;
		}
		try {
			String rs = new String(data, "utf-8");
			JSONTokener tokener = new JSONTokener(rs);
			// mType is widened to int here; only type 1 is parsed.
			parseMsg(tokener, mType);
			if (onHttpEnd != null) {
				// Sent even if parseLocpushInfo dropped a JSONException. A top-level value that is
				// not an object throws ClassCastException out of it instead, which reaches the
				// catch and sends 0.
				onHttpEnd.handle(1);
			}
		} catch (Exception e) {
			if (onHttpEnd != null) {
				onHttpEnd.handle(0);
			}
		}
	}

	public interface OnHttpEnd {
		public void handle(int netState);
	}

	/**
	 * These values match the arguments passed to OnHttpEnd.handle.
	 */
	public static final int Http_Fail = 0, Http_Success = 1;

	List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	public boolean parseMsg(JSONTokener msg, int action) {
		switch (action) {
		case 1:
			parseLocpushInfo(msg);
			break;
		default:
			break;
		}
		return true;
	}

	private void parseLocpushInfo(JSONTokener tk) {
		JSONObject jsObj;
		try {
			jsObj = (JSONObject) tk.nextValue();
			Log.i("NotifyPushUtil", "返回信息========="+jsObj);
			if (jsObj != null) {
				// "havemsg" equal to 1 sets the flag true and any other number sets it false.
				// "info" is read only when "havemsg" is present, and "newinfo" only when "newmsg"
				// is present.
				if (!jsObj.isNull("havemsg")) {
					int hasmsg = jsObj.getInt("havemsg");
					NotifyPushUtil.setHavemsg(mContext, hasmsg != 1 ? false : true);
					if (!jsObj.isNull("info")) {
						JSONObject infojson = jsObj.getJSONObject("info");
						NotifyPushUtil.parseNotifyMsg(mContext, infojson);
					}
				}
				if (!jsObj.isNull("newmsg")) {
					int newmsg = jsObj.getInt("newmsg");
					NotifyPushUtil.setRedpotNewmsg(mContext, newmsg);
					if (!jsObj.isNull("newinfo")) {
						JSONObject infojson = jsObj.getJSONObject("newinfo");
						NotifyPushUtil.parseRedpotMsg(mContext, infojson);
					}
				}
			}
		} catch (JSONException e) {
		}
		
	}

	public byte[] executePost(String url, Map<String, String> params, HttpClient httpClient) {
		byte[] response = null;
		HttpPost httpPost = null;
		try {
			httpPost = new HttpPost(url);
			httpPost.setHeader("accept", "*/*");
			// The 10000 ms connection timeout is set on the shared client params before each
			// execute.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			// With null or empty params, the POST is sent with no body.
			if (params != null && params.size() > 0) {
				Set<Entry<String, String>> entries = params.entrySet();
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				for (Entry<String, String> entry : entries) {
					LogUtil.e(TAG + " executePost", "entry.getKey(): " + entry.getKey() + "entry.getValue(): " + entry.getValue());
					nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200){
				response = EntityUtils.toByteArray(httpResponse.getEntity());
			}
		} catch (Exception e) {
			if (onHttpEnd != null)
				onHttpEnd.handle(0);
			return response;
		} finally {
			// Runs on every path, after the body has already been copied into the byte array.
			if (httpPost != null)
				httpPost.abort();
		}
		return response;
	}
}
