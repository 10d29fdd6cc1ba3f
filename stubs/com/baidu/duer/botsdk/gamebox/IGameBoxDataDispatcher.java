// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
package com.baidu.duer.botsdk.gamebox;

import java.util.Map;

public interface IGameBoxDataDispatcher {
    void dispatchMessage(Map message);
}
