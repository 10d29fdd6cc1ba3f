package com.sylanix.businesslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylanix.library.R;

/**
 * desc: 确认对话框：提示文字 + 左右两个图片按钮，点击按钮关闭对话框后回调
 */
public class ConfirmDialog {

    public Dialog build(Context context, String msg, int leftBtnRes, View.OnClickListener left,
                        int rightBtnRes, View.OnClickListener right) {
        return create(context, msg, imageButton(context, leftBtnRes), left, imageButton(context, rightBtnRes), right);
    }

    static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    static View imageButton(Context context, int resId) {
        ImageView button = new ImageView(context);
        button.setImageResource(resId);
        button.setAdjustViewBounds(true);
        button.setMaxHeight(dp(context, 48));
        return button;
    }

    static View textButton(Context context, String text, boolean primary) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        int color = ContextCompat.getColor(context, R.color.clr_ff6239);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(context, 20));
        if (primary) {
            bg.setColor(color);
            button.setTextColor(Color.WHITE);
        } else {
            bg.setStroke(dp(context, 1), color);
            button.setTextColor(color);
        }
        button.setBackground(bg);
        button.setPadding(dp(context, 20), dp(context, 8), dp(context, 20), dp(context, 8));
        return button;
    }

    /**
     * 创建对话框，rightBtn可为null（只有一个按钮）
     */
    static Dialog create(Context context, CharSequence msg, View leftBtn, final View.OnClickListener left,
                         View rightBtn, final View.OnClickListener right) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(context, 20);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ContextCompat.getColor(context, R.color.clr_fffaf5));
        bg.setCornerRadius(dp(context, 16));
        root.setBackground(bg);

        TextView message = new TextView(context);
        message.setText(msg);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        message.setTextColor(ContextCompat.getColor(context, R.color.clr_8b572a));
        ScrollView scroll = new ScrollView(context);
        scroll.addView(message);
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        root.addView(scroll, msgParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.setMargins(dp(context, 12), 0, dp(context, 12), 0);
        addButton(dialog, buttons, leftBtn, left, btnParams);
        if (rightBtn != null) {
            addButton(dialog, buttons, rightBtn, right, btnParams);
        }
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = padding;
        root.addView(buttons, rowParams);

        dialog.setContentView(root, new ViewGroup.LayoutParams(dp(context, 320), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    private static void addButton(final Dialog dialog, LinearLayout row, View button, final View.OnClickListener listener,
                                  LinearLayout.LayoutParams params) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        row.addView(button, new LinearLayout.LayoutParams(params));
    }
}
