// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
package com.baidu.duer.botsdk;

import org.json.JSONObject;

/** 意图所属 bot 的身份信息 (指令中的 "app") */
public class BotIdentity {
    public String botId;
    public String accessToken;

    public BotIdentity(JSONObject app) {
        if (app != null) {
            botId = app.optString("botId");
            accessToken = app.optString("accessToken");
        }
    }
}
