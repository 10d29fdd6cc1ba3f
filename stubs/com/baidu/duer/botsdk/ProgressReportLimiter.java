// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
package com.baidu.duer.botsdk;

import java.util.HashMap;
import java.util.Map;

/** 资源播放进度上报限流: 同一类型两次上报至少间隔 MIN_INTERVAL_MS */
class ProgressReportLimiter {
    private static final long MIN_INTERVAL_MS = 1000;
    private final Map<String, Long> lastReportTime = new HashMap<>();

    synchronized boolean allowReport(String progressType) {
        if (progressType == null || progressType.isEmpty()) {
            return false;
        }
        long now = android.os.SystemClock.elapsedRealtime();
        Long last = lastReportTime.get(progressType);
        if (last != null && now - last < MIN_INTERVAL_MS) {
            return false;
        }
        lastReportTime.put(progressType, now);
        return true;
    }
}
