package com.sylanix.lib_common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * desc: 按类名启动其他模块的页面，避免模块间直接依赖
 */
public class ModuleLauncher {

    public static void launch(String className, Context ctx) {
        Intent intent = new Intent();
        intent.setClassName(ctx, className);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
