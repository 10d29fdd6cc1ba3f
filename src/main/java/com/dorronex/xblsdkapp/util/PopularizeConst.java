/*
 * Process-wide static settings shared by the other utilities: screen size with the longer side
 * stored as width, scale factors against a 1920x1080 reference, and values such as the WeChat app
 * id and app icon resource used by the share helper. initScreenSize must run before the dialog
 * code reads X_DENSITY or SCREEN_WIDTH, since until then these hold zero.
 */
package com.dorronex.xblsdkapp.util;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

public class PopularizeConst {
    public static boolean isLandscapeScreen = true;

    public static int uid;
    public static float Y_DENSITY;
    public static float X_DENSITY;
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static int DEFAULT_SCREEN_WIDTH = 1920;
    public static int DEFAULT_SCREEN_HEIGHT = 1080;

    /**
     * Takes real full-display metrics first and falls back to the default display's width and
     * height if either value is still zero. Example: a 1280x720 screen gives X_DENSITY = 1280/1920
     * ≈ 0.667 and Y_DENSITY = 720/1080 ≈ 0.667.
     */
    public static void initScreenSize(Activity activity) {
        getRealScreenSize(activity);
        if(SCREEN_WIDTH==0||SCREEN_HEIGHT==0){
            Display display = activity.getWindowManager().getDefaultDisplay();
            int displayWidth = display.getWidth();
            int displayHeight = display.getHeight();
            SCREEN_WIDTH  = displayWidth>displayHeight ? displayWidth : displayHeight;
            SCREEN_HEIGHT = displayWidth>displayHeight ? displayHeight : displayWidth;
        }
        X_DENSITY = (float)SCREEN_WIDTH/(float)DEFAULT_SCREEN_WIDTH;
        Y_DENSITY = (float)SCREEN_HEIGHT/(float)DEFAULT_SCREEN_HEIGHT;
    }
    /**
     * Below API 17 this sets nothing. On a portrait 1080x1920 device it still stores width 1920
     * and height 1080.
     */
    private static void getRealScreenSize(Activity activity){
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            SCREEN_WIDTH = metrics.widthPixels>metrics.heightPixels?metrics.widthPixels:metrics.heightPixels;
            SCREEN_HEIGHT = metrics.widthPixels>metrics.heightPixels?metrics.heightPixels:metrics.widthPixels;
        }
    }

    public static int APP_ICON_RID;

    public static String CURRENT_VERSION = "";

    public static String H5_PROTOCOL = "https";

    public static String WEIXIN_APPID = "";

    public static String SD_DOWNLOAD_PATH = "";

    public static String WEB_PRIVATE_DIRECTORY = "";
}
