package com.sylanix.lib_common.util;

/**
 * desc: 保存宿主传入的当前用户标识，退出书城时清除
 */
public class UserDataHolder {
    private static String uid;
    private static String accessToken;

    public static void set(String userId, String token) {
        uid = userId;
        accessToken = token;
    }

    public static String getUid() {
        return uid;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void clear() {
        uid = null;
        accessToken = null;
    }
}
