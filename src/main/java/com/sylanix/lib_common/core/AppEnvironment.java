package com.sylanix.lib_common.core;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * desc: 宿主应用的运行环境(包名、版本)
 */
public class AppEnvironment {
    private static String packageName;
    private static String versionName;

    public static void init(Application app) {
        packageName = app.getPackageName();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getVersionName() {
        return versionName;
    }
}
