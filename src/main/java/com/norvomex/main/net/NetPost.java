/*
 * Posts form-encoded parameters to a URL on a background thread and reports the outcome to a
 * NetHandler on the thread that created the object. start checks connectivity first. A NetRunnable
 * thread then sends the request, stores the body and a NetMsgTypes code in the shared fields
 * strResult and msgType, and posts a message. handleMessage reads those fields back and calls the
 * handler, and isBusy shows whether a request thread is still running, since another start would
 * overwrite those fields.
 */
package com.norvomex.main.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norvomex.main.util.CheckNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NetPost {
	private String strResult;
	private String mUrl;
	private List<BasicNameValuePair> postParams;
	private int msgType;
	private Thread mThread;
	private NetHandler mNetHandler;

	/**
	 * Handler() binds to the Looper of the thread that constructs NetPost, so that thread must
	 * have one, and the callback runs there. msg.what is not used; the result comes from the
	 * fields.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			int what = msg.what;
			if (mNetHandler != null) {
				mNetHandler.handle(msgType, strResult);
			}
		}

	};

	public void start(Context activity, String url, List<BasicNameValuePair> params, NetHandler handler) {
		mNetHandler = handler;
		mUrl = url;
		int net = CheckNet.checkNet(activity);
		// With no network (checkNet returns 0) and a handler present, the callback runs
		// synchronously on the caller's thread with NO_WIFI_3G and a null result. With a null
		// handler the request goes ahead anyway.
		if (net == 0 && handler != null) {
			mNetHandler.handle(NetMsgTypes.NO_WIFI_3G, null);
			return;
		} 
		postParams = params;
		// Only parameter names are logged, not values.
		for (int i = 0; i < postParams.size(); i++)
			Log.e("postParams ", "key:" + params.get(i).getName() + "#");
		mThread = new Thread(new NetRunnable());
		mThread.start();
	}
	
	/**
	 * Converts the map to name-value pairs in the map's iteration order and delegates.
	 */
	public void start(Context activity, String url, HashMap<String, String> params, NetHandler handler) {
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry:params.entrySet()) {
			param.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		start(activity, url, param, handler);
	}

	/**
	 * True only while the request thread is alive.
	 */
	public boolean isBusy() {
		if (mThread == null || !mThread.isAlive())
			return false;
		return true;
	}

	private class NetRunnable implements Runnable {
		public void run() {
			HttpPost httpPost = new HttpPost(mUrl);
			HttpClient httpClient = new DefaultHttpClient();
			// Both connect and read time out after 6 seconds.
			httpClient.getParams().setParameter(
					"http.connection.timeout", 6000);
			httpClient.getParams().setParameter("http.socket.timeout",
					6000);
			HttpResponse httpResponse = null;
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));

				httpResponse = httpClient.execute(httpPost);
				Log.e("NetRunnable ", "NetRunnable mUrl :" + mUrl);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					strResult = EntityUtils.toString(httpResponse.getEntity());
					Log.e("NetPost ", "NetPost:" + strResult);
					msgType = NetMsgTypes.DATA_OK;
				} else {
					Log.e("NetRunnable ",
							"NetRunnable httpcode :"
									+ httpResponse.getStatusLine()
											.getStatusCode());
					// A non-200 response still delivers its body, tagged DATA_FAIL.
					strResult = EntityUtils.toString(httpResponse.getEntity());
					Log.e("httpcode ", "httpcode:" + strResult);
					msgType = NetMsgTypes.DATA_FAIL;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("NetRunnable ", "NetRunnable Exception :" + mUrl);
				// strResult is not reset here, so the callback gets whatever it held before, which
				// is null on a new instance.
				msgType = NetMsgTypes.DATA_FAIL;
			}
			// msgType and strResult are written before sendMessage, which hands the work to the
			// handler's thread.
			Message msg = new Message();
			msg.what = msgType;
			handler.sendMessage(msg);
		}
	}

}
