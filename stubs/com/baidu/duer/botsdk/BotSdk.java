// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
// Facade over the in-tree BotSdkImpl. BotSdkImpl binds the bot service of the XiaoDu device (master app); where none is
// installed, registration reports onRegisterFailed(-2) and events are dropped as "not connected" (a test installs the
// stand-in com.baidu.duer.botmasersdk.BotMasterService).
package com.baidu.duer.botsdk;

import android.app.Application;

import com.baidu.duer.bot.event.payload.LinkClickedEventPayload;

public class BotSdk {
    private static final BotSdk INSTANCE = new BotSdk();
    private BotSdkImpl impl;

    private BotSdk() {
    }

    public static BotSdk getInstance() {
        return INSTANCE;
    }

    public static void enableLog(boolean enable) {
        Log.setEnabled(enable);
    }

    public void init(Application application) {
        if (impl == null) {
            impl = new BotSdkImpl(application, null, null);
        }
    }

    /** 用应用自己算好的两组随机串和签名注册 bot */
    @Deprecated
    public void register(IBotMessageListener listener, String botId, String random1, String signature1,
                         String random2, String signature2) {
        if (checkInit()) {
            impl.doRegister(listener, botId, random1, signature1, random2, signature2);
        }
    }

    public void uploadLinkClickedEvent(LinkClickedEventPayload payload) {
        if (checkInit()) {
            impl.sendLinkClicked(payload);
        }
    }

    public void setAccountAndChargeListener(IAccountChargeMsgListener listener) {
        if (checkInit()) {
            impl.setAccountChargeListener(listener);
        }
    }

    private boolean checkInit() {
        if (impl == null) {
            Log.e("BotSdk not initialized, call init(Application) first");
            return false;
        }
        return true;
    }
}
