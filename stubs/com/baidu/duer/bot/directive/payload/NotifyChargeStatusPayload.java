// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.bot.*, not served by any registry): only the members this app calls.
package com.baidu.duer.bot.directive.payload;

public class NotifyChargeStatusPayload {
    public String purchaseResult;
    public String baiduOrderReferenceId;
    public String sellerOrderId;
    public String message;
    public AuthorizationInfo authorizationDetails;

    public static class AuthorizationInfo {
        public AmountInfo authorizationAmount;
        public AmountInfo capturedAmount;
        public long creationTimestamp;
    }
}
