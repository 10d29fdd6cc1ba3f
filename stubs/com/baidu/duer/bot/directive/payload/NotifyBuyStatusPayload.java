// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.bot.*, not served by any registry): only the members this app calls.
package com.baidu.duer.bot.directive.payload;

public class NotifyBuyStatusPayload {
    public String purchaseResult;
    public String productId;
    public String baiduOrderReferenceId;
    public String sellerOrderId;
    public String message;
    public AppInfo app;
}
