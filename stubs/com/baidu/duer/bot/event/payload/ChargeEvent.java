// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.bot.*, not served by any registry): only the members this app calls.
package com.baidu.duer.bot.event.payload;

/** 请求百度支付扣款事件 */
public class ChargeEvent {
    public final String namespace = "ai.dueros.device_interface.bot_app_sdk";
    public final String name = "ChargeRequired";
    public ChargeRequiredEventPayload payload;

    public ChargeEvent(ChargeRequiredEventPayload payload) {
        this.payload = payload;
    }
}
