package com.sylanix.lib_common.core;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * desc: SDK共用的网络客户端，宿主退出时取消所有进行中的请求
 */
public class RequestManager {
    private static volatile RequestManager instance;
    private final OkHttpClient client;

    private RequestManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void release() {
        client.dispatcher().cancelAll();
    }
}
