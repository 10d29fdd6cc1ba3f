// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
package com.baidu.duer.botsdk;

import java.util.HashMap;

public interface IBotMessageListener {
    void onConnect();

    void onDisconnect();

    void onCloseRequested();

    void onRegisterSucceed();

    void onRegisterFailed(int errorCode);

    void onHandleIntent(String requestId, BotIdentity botIdentity, BotIntent intent, String customData);

    void onHandleScreenNavigatorEvent(int event);

    void onClickLink(String url, HashMap<String, String> paramMap);
}
