package com.sylanix.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.DrawableRes;

import com.sylanix.api.commonapi.CommonApi;
import com.sylanix.businesslib.config.ResourceConfig;
import com.sylanix.businesslib.router.ActivityRouter;
import com.sylanix.lib_common.DebugConfig;
import com.sylanix.lib_common.core.AppEnvironment;
import com.sylanix.lib_common.core.AppManager;
import com.sylanix.lib_common.core.RequestManager;
import com.sylanix.lib_common.core.SdkConfig;
import com.sylanix.lib_common.core.context.ContextHolder;
import com.sylanix.library.mvp.libraryentrance.view.LibraryEntranceActivity;

/**
 * desc: ABCLibrary API。
 */
public class ABCLibraryApi {

    public static final int REQ_LIBRARY_CODE = 19121;

    /**
     * 初始化ABCLibrary
     *
     * @param app       宿主应用的Application
     * @param appId     分配的appId
     * @param appSecret 分配的appSecret
     */
    public static void init(Application app, String appId, String appSecret) {
        SdkConfig.init(app, appId, appSecret);

        AppManager.getInstance().init(app);

        ContextHolder.init(app);

        AppEnvironment.init(app);
    }

    /**
     * 设置语音测评引擎
     *
     * @param voiceEvalEngine {@link VoiceEvalEngine}
     */
    public static void setupSpeechEngine(VoiceEvalEngine voiceEvalEngine) {
        VoiceEvalEngineManager.getInstance().setupVoiceEvalEngine(voiceEvalEngine);
    }

    /**
     * 宿主APP退出时，一定要调用。
     */
    public static void onTerminate() {
        AppManager.getInstance().release();

        RequestManager.getInstance().release();
    }

    /**
     * 不依赖于Activity 启动ABCLibrary。
     *
     * @param context  {@link Context}
     * @param userData {@link UserData}
     */
    public static void startLibrary(Context context, UserData userData) {
        ActivityRouter.of(LibraryEntranceActivity.class)
                .withExtra("userData", userData)
                .start(context);
    }

    /**
     * 依赖于Activity 启动ABCLibrary。
     *
     * @param activity {@link Activity}
     * @param userData {@link UserData}
     */
    public static void startLibrary(Activity activity, UserData userData) {
        ActivityRouter.of(LibraryEntranceActivity.class)
                .withExtra("userData", userData)
                .startForResult(activity, REQ_LIBRARY_CODE);
    }

    /**
     * 设置支付页面。
     *
     * @param activity 支付接入页面的类
     */
    public static void setupPaymentView(Class<? extends Activity> activity) {
        if (activity != null) {
            PaymentJump.PAYMENT_URI = activity.getName();
        }
    }

    /**
     * 获取网络请求API服务.
     *
     * @return {@link CommonApi}
     */
    public static CommonApi getApiService() {
        return new CommonApi();
    }

    /**
     * 设置分级阅读背景图。
     *
     * @param key      {@link LibraryBackground}
     * @param resResId 分级阅读背景图的资源ID
     */
    public static void setResConfig(String key, @DrawableRes int resResId) {
        ResourceConfig.getInstance().setResource(key, resResId);
    }

    /**
     * 是否开启调试模式
     *
     * @param enabled true 开启调试模式; false 关闭调试模式
     */
    public static void debug(boolean enabled) {
        DebugConfig.setDebug(enabled);
    }
}
