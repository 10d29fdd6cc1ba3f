// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.bot.*, not served by any registry): only the members this app calls.
// Only used as a type that BotSdkImpl serialises; no member is read.
package com.baidu.duer.bot.model;

public class PageStateModel {
}
