package com.sylanix.lib_common.core;

import android.app.Application;

/**
 * desc: 保存宿主应用分配的appId/appSecret
 */
public class SdkConfig {
    private static String appId;
    private static String appSecret;

    public static void init(Application app, String id, String secret) {
        appId = id;
        appSecret = secret;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }
}
