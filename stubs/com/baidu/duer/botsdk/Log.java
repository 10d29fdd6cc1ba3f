// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
package com.baidu.duer.botsdk;

/** BotSDK 日志, BotSdk.enableLog 打开 i/d 级别 */
public class Log {
    private static final String TAG = "BotSdk";
    private static boolean enabled = false;

    static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void i(String msg) {
        if (enabled) {
            android.util.Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (enabled) {
            android.util.Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void e(Throwable t) {
        android.util.Log.e(TAG, String.valueOf(t), t);
    }

    public static void w(Throwable t) {
        android.util.Log.w(TAG, String.valueOf(t), t);
    }
}
