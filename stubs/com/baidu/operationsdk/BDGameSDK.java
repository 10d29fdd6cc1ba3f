// Stand-in for the Baidu cloud-phone "BDGame" SDK (com.baidu.operationsdk, not served by any registry): only the members this app calls.
// The app does not run inside a Baidu cloud phone here: no client is connected, so nothing is sent or received.
package com.baidu.operationsdk;

import android.content.Context;

import java.util.Map;

public class BDGameSDK {
    private static BDGameSDK sInstance;
    private BDGameActionListener listener;

    private BDGameSDK() {
    }

    public static synchronized BDGameSDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BDGameSDK();
        }
        return sInstance;
    }

    public boolean isCloudPhoneEnvironment() {
        return false;
    }

    public void listenerClient(BDGameActionListener listener) {
        this.listener = listener;
    }

    public void sendCustomDataToClient(Map<String, String> data) {
    }
}
