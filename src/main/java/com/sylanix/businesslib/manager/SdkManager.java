package com.sylanix.businesslib.manager;

import android.app.Application;

import com.sylanix.lib_common.core.AppEnvironment;
import com.sylanix.lib_common.core.context.ContextHolder;

/**
 * desc: 书城业务初始化：宿主未调用ABCLibraryApi.init时补全全局Context与运行环境
 */
public class SdkManager {

    public static void init(Application app) {
        if (ContextHolder.getContext() == null) {
            ContextHolder.init(app);
        }
        if (AppEnvironment.getPackageName() == null) {
            AppEnvironment.init(app);
        }
    }
}
