// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
package com.baidu.duer.botsdk.util.messageutil;

import android.os.Message;

public interface IMessageDispatcher {
    void dispatchMessage(Message message);
}
