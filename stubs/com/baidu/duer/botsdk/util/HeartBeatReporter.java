// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
// The heartbeat and trial-pay events go to the XiaoDu master service, which is not available here.
package com.baidu.duer.botsdk.util;

import android.text.TextUtils;

import com.baidu.duer.bot.event.payload.LinkClickedEventPayload;
import com.baidu.duer.botsdk.BotSdk;
import com.baidu.duer.botsdk.Log;

/** 游戏试玩心跳上报的开关和间隔 (由 APKGameHeartBeatReport 意图下发) */
public class HeartBeatReporter {
    private static final HeartBeatReporter INSTANCE = new HeartBeatReporter();
    private boolean shouldUploadHeartBeat = false;
    private int uploadHeartBeatInterval = 0;

    public static HeartBeatReporter getInstance() {
        return INSTANCE;
    }

    public void setShouldUploadHeartBeat(boolean shouldUpload) {
        shouldUploadHeartBeat = shouldUpload;
    }

    public void setUploadHeartBeatInterval(int interval) {
        uploadHeartBeatInterval = interval;
    }

    public static void checkNeedUploadHeartBeat() {
        Log.i("heartbeat report needed:" + INSTANCE.shouldUploadHeartBeat
                + " interval:" + INSTANCE.uploadHeartBeatInterval);
    }

    /** 试玩结束时打开付费页 */
    public static void uploadGameTrialPayEvent(String payUrl) {
        if (TextUtils.isEmpty(payUrl)) {
            return;
        }
        LinkClickedEventPayload payload = new LinkClickedEventPayload();
        payload.url = payUrl;
        BotSdk.getInstance().uploadLinkClickedEvent(payload);
    }
}
