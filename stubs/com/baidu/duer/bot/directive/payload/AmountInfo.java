// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.bot.*, not served by any registry): only the members this app calls.
package com.baidu.duer.bot.directive.payload;

public class AmountInfo {
    public String amount;
}
