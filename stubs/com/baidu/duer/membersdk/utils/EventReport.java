// Stand-in for the Baidu DuerOS member SDK (com.baidu.duer.membersdk, vendor library; not served by any registry): only the members this app calls.
package com.baidu.duer.membersdk.utils;

import com.baidu.duer.bot.event.payload.LinkClickedEventPayload;
import com.baidu.duer.botsdk.BotSdk;
import com.baidu.duer.botsdk.util.ClientAnalyticsAdapter;

/** 通过 BotSDK 上报点击链接和统计事件 */
public class EventReport {
    public static void sendLinkClicked(String url) {
        LinkClickedEventPayload payload = new LinkClickedEventPayload();
        payload.url = url;
        BotSdk.getInstance().uploadLinkClickedEvent(payload);
    }

    public static void addAnalyticsEvent(String eventId, String action, String name, String value) {
        ClientAnalyticsAdapter.getInstance().onEvent(eventId, action, name, value);
    }
}
