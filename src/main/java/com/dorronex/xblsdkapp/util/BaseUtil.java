package com.dorronex.xblsdkapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

/**
 * 推广模块通用工具：屏幕适配、设备/应用信息、应用安装与启动、H5 本地资源
 */
public class BaseUtil extends com.norvomex.main.util.Utils {

    private static final String PKG_SAMSUNG = "com.sec.android.app.samsungapps";

    // ================================================================ 窗口 / 屏幕适配

    /** 刘海屏：允许内容延伸到刘海区域（全屏页面不留黑边） */
    public static void setNotChView(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /** 全屏 + 沉浸式（隐藏状态栏、导航栏） */
    public static void setWindowFlags(Activity activity) {
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** 字号单位：屏幕短边的 1/225（1080 时为 4.8px） */
    private static float px(Context context) {
        int shortSide = Math.min(PopularizeConst.SCREEN_WIDTH, PopularizeConst.SCREEN_HEIGHT);
        if (shortSide <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        }
        return shortSide / 225f;
    }

    public static float getTitleTextsize(Context context) {
        return 12 * px(context);
    }

    public static float getMainTextsize(Context context) {
        return 10 * px(context);
    }

    /** 整个视图树按设计尺寸(1920x1080)缩放：外边距、宽高、内边距、字号 */
    public static void adaptationLayer(View root) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                scaleView(child, ViewFixposType.all);
                adaptationLayer(child);
            }
        }
    }

    private static void scaleView(View view, int ADJTP) {
        float d = Math.min(PopularizeConst.X_DENSITY, PopularizeConst.Y_DENSITY);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                if ((ADJTP & ViewFixposType.leftMargin) != 0) mlp.leftMargin = scaleLength(mlp.leftMargin, d);
                if ((ADJTP & ViewFixposType.rightMargin) != 0) mlp.rightMargin = scaleLength(mlp.rightMargin, d);
                if ((ADJTP & ViewFixposType.topMargin) != 0) mlp.topMargin = scaleLength(mlp.topMargin, d);
                if ((ADJTP & ViewFixposType.bottomMargin) != 0) mlp.bottomMargin = scaleLength(mlp.bottomMargin, d);
            }
            if ((ADJTP & ViewFixposType.width) != 0) lp.width = scaleLength(lp.width, d);
            if ((ADJTP & ViewFixposType.height) != 0) lp.height = scaleLength(lp.height, d);
            view.setLayoutParams(lp);
        }
        view.setPadding(scaleLength(view.getPaddingLeft(), d), scaleLength(view.getPaddingTop(), d),
                scaleLength(view.getPaddingRight(), d), scaleLength(view.getPaddingBottom(), d));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * d);
        }
    }

    private static int scaleLength(int el, float density) {
        if (el != 0 && el != ViewGroup.LayoutParams.MATCH_PARENT && el != ViewGroup.LayoutParams.WRAP_CONTENT) {
            float def = el * density;
            el = (def < 1 && def > 0) ? 1 : (int) def;
        }
        return el;
    }

    /** 替换颜色的透明度(0-255) */
    public static int changeAlpha(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    // ================================================================ 设备 / 应用信息

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        String versionName = com.norvomex.main.util.Utils.getAppVersionName(context);
        if (TextUtils.isEmpty(PopularizeConst.CURRENT_VERSION)) {
            PopularizeConst.CURRENT_VERSION = versionName;
        }
        return versionName;
    }

    // ================================================================ 应用安装 / 启动 / 应用市场

    public static void startAppWithPackageName(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        startActivity(context, intent);
    }

    /** 调起系统安装器安装 apk（N 以上经宿主 app 的 FileProvider 授权） */
    public static void startAppInstall(Context context, String apkPath) {
        File apk = new File(apkPath);
        if (!apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, getFileProviderAuthority(context), apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(context, intent);
    }

    /** 宿主 manifest 里声明的 FileProvider 的（第一个）authority */
    private static String getFileProviderAuthority(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (pi.providers != null) {
                for (ProviderInfo p : pi.providers) {
                    if (p.name != null && p.name.endsWith("FileProvider") && !TextUtils.isEmpty(p.authority)) {
                        return p.authority.split(";")[0];
                    }
                }
            }
        } catch (Exception e) {
        }
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * 在指定应用市场打开应用详情页。appPkg 为包名（或完整的市场/网页地址）。
     * @return 是否成功拉起市场
     */
    public static boolean launchAppDetail(Activity activity, String appPkg, String marketPkg) {
        if (TextUtils.isEmpty(appPkg)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(appPkg.contains("://") ? appPkg : "market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 三星应用商店没有 market:// 详情页，用它自己的协议 */
    public static boolean goToSamsungappsMarket(Activity activity, String appPkg) {
        if (TextUtils.isEmpty(appPkg)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + appPkg));
            intent.setPackage(PKG_SAMSUNG);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ================================================================ 文件

    /**
     * H5 资源本地化：PopularizeConst.WEB_PRIVATE_DIRECTORY 下与线上路径一致的文件直接返回，
     * 否则 null 走网络。onlyStatic 为 true 时不拦截 html 页面本身。
     */
    public static WebResourceResponse getWebResponse(Context context, String url, boolean onlyStatic) {
        return getWebResponse(PopularizeConst.WEB_PRIVATE_DIRECTORY, url, onlyStatic);
    }
}
