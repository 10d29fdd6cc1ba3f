// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.bot.*, not served by any registry): only the members this app calls.
package com.baidu.duer.bot.event.payload;

/** 屏幕点击链接事件 */
public class LinkClickedEvent {
    public final String namespace = "ai.dueros.device_interface.screen";
    public final String name = "LinkClicked";
    public LinkClickedEventPayload payload;

    public LinkClickedEvent(LinkClickedEventPayload payload) {
        this.payload = payload;
    }
}
