// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.bot.*, not served by any registry): only the members this app calls.
package com.baidu.duer.bot.event.payload;

public class LinkClickedEventPayload {
    public String url;

    @Override
    public String toString() {
        return "LinkClickedEventPayload{url='" + url + "'}";
    }
}
