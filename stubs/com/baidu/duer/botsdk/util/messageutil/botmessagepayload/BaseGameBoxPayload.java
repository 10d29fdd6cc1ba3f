// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
package com.baidu.duer.botsdk.util.messageutil.botmessagepayload;

import java.io.Serializable;

/** GameBox 数据协议 payload 的基类 */
public class BaseGameBoxPayload implements Serializable {
}
