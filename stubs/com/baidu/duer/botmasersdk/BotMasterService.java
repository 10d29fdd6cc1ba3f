// Stand-in for the XiaoDu device's DuerOS master service (com.baidu.duer.botmasersdk.BotMasterService, a service of the
// device's system app that BotSdkImpl binds; there is no XiaoDu device here). It speaks BotSdkImpl's Messenger
// protocol: it answers a bot's registration (what 1 -> 2) as a bot on the device's white list or not, keeps the links
// the app clicks (what 263, LinkClicked events) and hands the app the directives a run gives it, as the device does
// when its user acts (what 513 HandleIntent: grant status, user info, member data; what 522 NotifyBuyStatus).
// A run registers it with the package manager for the action com.baidu.duer.bot.communication and binds it (the
// host's part).
package com.baidu.duer.botmasersdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BotMasterService extends Service {
    /** 设备允许注册的 bot id (白名单) */
    public final Set<String> whiteList = new HashSet<>();
    /** 应用点击的链接 (LinkClicked 事件的 url), 按时间先后 */
    public final List<String> links = new ArrayList<>();
    private Messenger client;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (msg.what == 1) {   // 注册: 回复校验结果, 只给白名单里的 bot 下发指令
                boolean allowed = whiteList.contains(data.getString("botId"));
                client = allowed ? msg.replyTo : client;
                Bundle answer = new Bundle();
                answer.putString("whiteListAPK", String.valueOf(allowed));
                send(msg.replyTo, 2, answer);
            } else if (msg.what == 263 && data.getString("event") != null) {
                try {
                    JSONObject event = new JSONObject(data.getString("event"));
                    if ("LinkClicked".equals(event.optString("name"))) {
                        links.add(event.getJSONObject("payload").getString("url"));
                    }
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /** 小度下发意图 (HandleIntent): slots 为 名称, 值, 名称, 值 ... */
    public void handleIntent(String name, String customData, String... slots) throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i + 1 < slots.length; i += 2) {
            array.put(new JSONObject().put("name", slots[i]).put("value", slots[i + 1]));
        }
        JSONObject payload = new JSONObject().put("token", "t" + System.nanoTime()).put("app", new JSONObject())
                .put("intent", new JSONObject().put("name", name).put("slots", array)).put("customData", customData);
        sendPayload(513, payload);
    }

    /** 小度支付结果 (NotifyBuyStatus) */
    public void notifyBuyStatus(String purchaseResult, String productId, String baiduOrderId) throws JSONException {
        sendPayload(522, new JSONObject().put("purchaseResult", purchaseResult).put("productId", productId)
                .put("baiduOrderReferenceId", baiduOrderId).put("app", new JSONObject()));
    }

    private void sendPayload(int what, JSONObject payload) {
        Bundle bundle = new Bundle();
        bundle.putString("payload", payload.toString());
        if (client == null) {
            throw new IllegalStateException("no bot has registered with the master");
        }
        send(client, what, bundle);
    }

    private static void send(Messenger to, int what, Bundle data) {
        Message msg = Message.obtain(null, what);
        msg.setData(data);
        try {
            to.send(msg);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
