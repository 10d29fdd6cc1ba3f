// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
package com.baidu.duer.botsdk;

import com.baidu.duer.bot.directive.payload.AmountInfo;

public interface IAccountChargeMsgListener {
    void onLinkAccountSucceed(String url, String accessToken);

    void onBuyStatusUpdated(String purchaseResult, String productId, String baiduOrderReferenceId,
                            String sellerOrderId, String message, String accessToken);

    void onChargeStatusUpdated(String purchaseResult, AmountInfo authorizationAmount, AmountInfo capturedAmount,
                               long creationTimestamp, String baiduOrderReferenceId, String sellerOrderId,
                               String message);
}
