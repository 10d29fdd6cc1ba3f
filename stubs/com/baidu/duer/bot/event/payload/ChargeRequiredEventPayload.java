// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.bot.*, not served by any registry): only the members this app calls.
package com.baidu.duer.bot.event.payload;

import com.baidu.duer.bot.directive.payload.AmountInfo;

public class ChargeRequiredEventPayload {
    public ChargeBaiduPay chargeBaiduPay;
    public String packageName;

    public static class AuthorizeAttribute {
        public AmountInfo authorizationAmount;
        public String sellerAuthorizationNote;
    }

    public static class ChargeBaiduPay {
        public AuthorizeAttribute authorizeAttributes;
        public SellerOrderStructure sellerOrderAttributes;
    }
}
