package com.norvomex.main.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 封装：表单 POST，结果在主线程回调
 */
public class OkhttpRequest {
	private static final String TAG = "OkhttpRequest";
	private static volatile OkhttpRequest instance;
	private final OkHttpClient mClient;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public interface OnNetCallBack {
		void onSuccess(String result);

		void onFailure(String error);
	}

	private OkhttpRequest() {
		mClient = new OkHttpClient.Builder()
				.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS)
				.writeTimeout(20, TimeUnit.SECONDS)
				.build();
	}

	public static OkhttpRequest getInstance() {
		if (instance == null) {
			synchronized (OkhttpRequest.class) {
				if (instance == null) {
					instance = new OkhttpRequest();
				}
			}
		}
		return instance;
	}

	/** 异步表单 POST，HTTP 2xx 时 onSuccess(body)，否则 onFailure(原因) */
	public void post(String url, Map<String, String> params, final OnNetCallBack callBack) {
		FormBody.Builder builder = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() != null) {
					builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
				}
			}
		}
		Request request;
		try {
			request = new Request.Builder().url(url).post(builder.build()).build();
		} catch (IllegalArgumentException e) {
			deliverFailure(callBack, "bad url: " + url);
			return;
		}
		mClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.e(TAG, "post failure " + call.request().url() + " : " + e);
				deliverFailure(callBack, String.valueOf(e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (response.isSuccessful()) {
						final String body = response.body() != null ? response.body().string() : "";
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (callBack != null) {
									callBack.onSuccess(body);
								}
							}
						});
					} else {
						deliverFailure(callBack, "http code " + response.code());
					}
				} catch (IOException e) {
					deliverFailure(callBack, String.valueOf(e.getMessage()));
				} finally {
					response.close();
				}
			}
		});
	}

	private void deliverFailure(final OnNetCallBack callBack, final String error) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onFailure(error);
				}
			}
		});
	}
}
