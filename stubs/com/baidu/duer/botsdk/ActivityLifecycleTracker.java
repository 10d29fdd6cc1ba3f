// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
package com.baidu.duer.botsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** 跟踪应用前后台; 连接着 master 时, 应用回到前台就重新获取 bot 状态 */
class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private final BotSdkImpl botSdk;
    private boolean connected = false;
    private int resumedCount = 0;

    ActivityLifecycleTracker(BotSdkImpl botSdk) {
        this.botSdk = botSdk;
    }

    void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (resumedCount++ == 0 && connected) {
            botSdk.requestBotState();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumedCount > 0) {
            resumedCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
