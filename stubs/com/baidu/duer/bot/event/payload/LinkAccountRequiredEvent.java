// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.bot.*, not served by any registry): only the members this app calls.
package com.baidu.duer.bot.event.payload;

/** 请求账号关联事件 */
public class LinkAccountRequiredEvent {
    public final String namespace = "ai.dueros.device_interface.bot_app_sdk";
    public final String name = "LinkAccountRequired";
    public LinkAccountRequiredEventPayload payload;

    public LinkAccountRequiredEvent(LinkAccountRequiredEventPayload payload) {
        this.payload = payload;
    }
}
