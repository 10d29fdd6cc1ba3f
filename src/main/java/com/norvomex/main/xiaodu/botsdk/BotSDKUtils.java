package com.norvomex.main.xiaodu.botsdk;

import com.norvomex.main.activityutil.MD5;

public final class BotSDKUtils {
    /** DBP 平台为 bot 分配的签名 key (机密, 源码中没有) */
    private static final String BOT_SIGN_KEY = "YOUR_BOT_SIGN_KEY";

    private BotSDKUtils() {
    }

    /** 注册 bot 时的签名: md5(随机串 + 签名 key) */
    public static String sign(String random) {
        return MD5.md5(random + BOT_SIGN_KEY);
    }
}
