/*
 * Shows a full-screen purchase prompt with a transparent background, built from the dlg_buy
 * layout. newInstance packs its arguments into the fragment bundle. onCreateDialog inflates the
 * layout and wires the close image to onClick. It also makes a rightward drag on the main image
 * open WebViewActivity with code 2, then removes the title and system bars from the window. The
 * two float fields carry the drag's start and end positions between the touch events of one
 * gesture.
 */
package com.norvomex.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.norvomex.main.AppConst;
import com.norvomex.main.activity.WebViewActivity;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

public class BuyDlg extends DialogFragment implements View.OnClickListener{
    /**
     * Holds the horizontal touch position from ACTION_DOWN as a field, so the later ACTION_UP of
     * the same gesture can compare against it.
     */
    private float X1;
    private float X2;

    /**
     * The arguments go in the bundle rather than fields, so they come back when the system
     * recreates the fragment.
     */
    public static BuyDlg newInstance(int time,String name) {
        LogUtil.e("tag21", "BuyDlg time = " + time + "  name = " + name);
        Bundle args = new Bundle();
        args.putInt("time", time);
        args.putString("name",name);
        BuyDlg fragment = new BuyDlg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view=inflater.inflate(R.layout.dlg_buy,null);

        view.findViewById(R.id.iv_close_dlg_buy).setOnClickListener(this);

        Utils.adaptationLayer(view);

        // 绑定布局文件至对话框
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();

        // A swipe to the right opens the purchase page
        view.findViewById(R.id.iv_dlg_buy).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event, including ACTION_DOWN, keeps the view delivering
                // the rest of the gesture; without it ACTION_UP would never arrive.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        X2 = 0;
                        X1 = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // 记录滑动的位置X2
                        X2 = event.getX();
                        // Only a rightward drag longer than 100 times AppConst.X_DENSITY counts.
                        // With a factor of 1.5, moving from x=40 to x=200 (160) opens the page,
                        // while 40 to 180 (140) does not. A leftward drag gives a negative
                        // difference.
                        if (X2 - X1 > AppConst.X_DENSITY * 100) {
                            WebViewActivity.start(getActivity(), 2);
                            dismiss();
                        }
                        break;
                }
                return true;
            }
        });

        // 拦截对话框的布局文件,设置其背景为透明
        Window window = alertDialog.getWindow();
        // Runs before the dialog is shown, because requesting a window feature after content is
        // installed throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setWindowFlags(window);
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return alertDialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The close image is the only view registered with this listener.
            case R.id.iv_close_dlg_buy:
                dismiss();

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setWindowFlags(Window window){
        // Versions above 11 and below 19 get a single visibility value. From 19 on, sticky
        // immersive mode hides both bars and lets them reappear only briefly after an edge swipe.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = window.getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

}
