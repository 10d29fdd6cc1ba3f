// Stand-in for the Baidu DuerOS member SDK (com.baidu.duer.membersdk, vendor library; not served by any registry): only the members this app calls.
package com.baidu.duer.membersdk.utils;

import android.os.SystemClock;

/** 防重复点击: 距上次计时超过 duration 才算超时, 超时后重新计时 */
public class DurationChecker {
    private final long duration;
    private long startTime = -1;

    public DurationChecker(long durationMs) {
        this.duration = durationMs;
    }

    public boolean isTimeout() {
        long now = SystemClock.elapsedRealtime();
        if (startTime < 0 || now - startTime >= duration) {
            startTime = now;
            return true;
        }
        return false;
    }

    public void reset() {
        startTime = SystemClock.elapsedRealtime();
    }
}
