package com.norvomex.main.xiaodu.botsdk;

import com.baidu.duer.botsdk.BotIdentity;
import com.baidu.duer.botsdk.BotIntent;
import com.baidu.duer.botsdk.IBotMessageListener;
import com.norvomex.main.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 接收 BotSDK 的消息, 把意图等分发给注册的 IBotIntentCallback
 */
public class BotMessageListener implements IBotMessageListener {
    private static final String TAG = "BotMessageListener";
    private static final BotMessageListener sInstance = new BotMessageListener();

    private final List<IBotIntentCallback> mCallbacks = new CopyOnWriteArrayList<>();

    private BotMessageListener() {
    }

    public static BotMessageListener getInstance() {
        return sInstance;
    }

    public void addCallback(IBotIntentCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void onConnect() {
        LogUtil.i(TAG, "onConnect");
    }

    @Override
    public void onDisconnect() {
        LogUtil.i(TAG, "onDisconnect");
    }

    @Override
    public void onCloseRequested() {
        LogUtil.i(TAG, "onCloseRequested");
    }

    @Override
    public void onRegisterSucceed() {
        LogUtil.i(TAG, "onRegisterSucceed");
    }

    @Override
    public void onRegisterFailed(int errorCode) {
        LogUtil.e(TAG, "onRegisterFailed: " + errorCode);
    }

    @Override
    public void onHandleIntent(String requestId, BotIdentity botIdentity, BotIntent intent, String customData) {
        LogUtil.i(TAG, "onHandleIntent requestId:" + requestId + " intent:" + intent + " customData:" + customData);
        for (IBotIntentCallback callback : mCallbacks) {
            callback.handleIntent(intent, customData);
        }
    }

    @Override
    public void onHandleScreenNavigatorEvent(int event) {
        LogUtil.i(TAG, "onHandleScreenNavigatorEvent: " + event);
        for (IBotIntentCallback callback : mCallbacks) {
            callback.onHandleScreenNavigatorEvent(event);
        }
    }

    @Override
    public void onClickLink(String url, HashMap<String, String> paramMap) {
        LogUtil.i(TAG, "onClickLink: " + url + " " + paramMap);
        for (IBotIntentCallback callback : mCallbacks) {
            callback.onClickLink(url, paramMap);
        }
    }
}
