// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
// The real adapter uploads to Baidu's statistics service; here the events are only logged.
package com.baidu.duer.botsdk.util;

import android.text.TextUtils;

import com.baidu.duer.botsdk.Log;

public class ClientAnalyticsAdapter {
    private static final ClientAnalyticsAdapter INSTANCE = new ClientAnalyticsAdapter();

    public static ClientAnalyticsAdapter getInstance() {
        return INSTANCE;
    }

    public void onEvent(String eventId, String type, String name, String... values) {
        Log.d("analytics event " + eventId + " " + type + " " + name + " " + TextUtils.join(",", values));
    }
}
