/*
 * Acts as a trampoline launched with a "url" extra that holds a numeric play action. It restarts
 * the splash screen in a cleared new task, routes the action, and finishes. When Norvomex.instance
 * exists, values 2, 4, 5 and 6 open CartoonActivity after one second on the UI thread, with 4 to 6
 * passing the value as a deep-link extra. Any other value goes to Norvomex.setPlayAction on the GL
 * thread. Without an instance, the value is stored on BaseApplication. The value is kept in a
 * static field so SetupXiaoDuDeeplink can replay it.
 */
package com.norvomex.main.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.task.TaskExcutor;
import com.norvomex.main.util.LogUtil;

public class PlayTypeActivity extends Activity {

    /**
     * Static so the last received value outlives this activity and can be read by
     * SetupXiaoDuDeeplink.
     */
    private static String url = "";
    private String TAG = "PlayTypeActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setWindowFlags();
        Intent getData = getIntent();
        url = getData.getStringExtra("url");
        // With no url nothing is launched and finish is not called, so the activity stays open.
        if (!TextUtils.isEmpty(url)){
            Intent intent = new Intent();
            ComponentName com = new ComponentName("com.dorronex.xblenglish", "com.norvomex.main.SplashActivity");
            intent.setComponent(com);
            // CLEAR_TASK only works together with NEW_TASK, which is added on the next line, so
            // the splash starts in a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            if (Norvomex.instance != null){
                // The value must be a decimal integer; it is parsed again on each branch test.
                if (Integer.parseInt(url) == 2) {
                    TaskExcutor.executeOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("tag21","jumpToCortoonPage");
                            // Each cartoon branch resets experienceSum and sets nextGlSignalType
                            // to 1 before opening the page; 2 opens it with no extra.
                            AppConst.experienceSum = 0;
                            AppConst.nextGlSignalType = 1;
                            Norvomex.instance.startActivity(new Intent(Norvomex.instance, CartoonActivity.class));
                        }
                    }, 1000L);
                }else if (Integer.parseInt(url) == 4) {
                    TaskExcutor.executeOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("tag21","jumpToCortoonPage");
                            AppConst.experienceSum = 0;
                            AppConst.nextGlSignalType = 1;
                            Intent intent =  new Intent(Norvomex.instance, CartoonActivity.class);
                            intent.putExtra(AppConst.KEY_XIAODU_DEEPLINK_NAME , 4);
                            Norvomex.instance.startActivity(intent);
                        }
                    }, 1000L);
                }else if (Integer.parseInt(url) == 5) {
                    TaskExcutor.executeOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("tag21","jumpToCortoonPage");
                            AppConst.experienceSum = 0;
                            AppConst.nextGlSignalType = 1;
                            Intent intent  = new Intent(Norvomex.instance, CartoonActivity.class);
                            intent.putExtra( AppConst.KEY_XIAODU_DEEPLINK_NAME , 5);
                            Norvomex.instance.startActivity(intent);
                        }
                    }, 1000L);
                }else if (Integer.parseInt(url) == 6) {
                    TaskExcutor.executeOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("tag21","jumpToCortoonPage");
                            AppConst.experienceSum = 0;
                            AppConst.nextGlSignalType = 1;
                            Intent intent  = new Intent(Norvomex.instance, CartoonActivity.class);
                            intent.putExtra( AppConst.KEY_XIAODU_DEEPLINK_NAME , 6);
                            Norvomex.instance.startActivity(intent);
                        }
                    }, 1000L);
                }
                else {
                    // Values other than 2, 4, 5 and 6 run on the GL thread, where the static url
                    // is parsed when the runnable executes.
                    Norvomex.instance.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e(TAG ,"内容直达" + url);
                            Norvomex.setPlayAction(Integer.parseInt(url));
                        }
                    });
                }
            }
            else {
                // With no running main instance, the value is kept on the application for later
                // pickup.
                BaseApplication.INSTANCE.setGoToContent(url);
            }

            finish();
        }
        LogUtil.e(TAG , "url " + url);
        getWindow().setBackgroundDrawable(null);

    }
    /**
     * 设置 窗口标记
     */
    private void setWindowFlags() {
        // Sticky immersive full screen hides the status and navigation bars, which return only
        // briefly on a swipe.
        getWindow().getDecorView().setSystemUiVisibility(
                //全屏：隐藏状态栏和底部的操作栏
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

    }

    public static void SetupXiaoDuDeeplink() {
        // Replays the last stored value, which must be a numeric string.
        Norvomex.setPlayAction(Integer.parseInt(url));
    }
}
