package com.norvomex.main.xiaodu.botsdk;

import com.baidu.duer.botsdk.BotIntent;

import java.util.HashMap;

/**
 * 小度 BotSDK 消息回调 (由 BotMessageListener 分发)
 */
public interface IBotIntentCallback {

    void handleIntent(BotIntent intent, String customData);

    void onClickLink(String url, HashMap<String, String> paramMap);

    void onHandleScreenNavigatorEvent(int event);
}
