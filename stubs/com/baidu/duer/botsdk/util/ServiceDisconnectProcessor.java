// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
package com.baidu.duer.botsdk.util;

import com.baidu.duer.botsdk.Log;

/** 记录与 master 服务的连接状态; 未连接时发出的消息被丢弃 */
public class ServiceDisconnectProcessor {
    private static final ServiceDisconnectProcessor INSTANCE = new ServiceDisconnectProcessor();
    private boolean connected = false;

    public static ServiceDisconnectProcessor getInstance() {
        return INSTANCE;
    }

    public void updateServiceStatus(boolean connected) {
        this.connected = connected;
    }

    public void processServiceStatus() {
        if (!connected) {
            Log.i("master service not connected, message dropped");
        }
    }
}
