/*
 * Builds the same kind of prompt dialog on a second layout, where the dialog width, margins,
 * button sizes and text sizes are all set in code and scaled by xDensity. show() sizes the content
 * box first, then the message and title, then lays out either one wide left button or two
 * side-by-side buttons, reading every choice from DialogAdapter keys. Button clicks run the
 * adapter callback and then dismiss. The static lastDialog, set at the end of show(), lets
 * dismissLastDialog close the latest instance.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

public class SimplePromptDialogNew extends AbstractDialog {
    /**
     * Separate from the field of the same name in SimplePromptDialogExt, so each class's
     * dismissLastDialog closes only its own dialog.
     */
    private static SimplePromptDialogNew lastDialog;
    /**
     * Scale factor for every size below. show() sets it to AppConst.X_DENSITY capped at 1.0, so
     * layouts shrink on small screens but never grow past their base values.
     */
    private float xDensity = 1.0f;

    public SimplePromptDialogNew(Context context, DialogAdapter adapter) {
        super(context, R.layout.dialog_common_layout2,
                adapter.getBoolean("KEY_HAS_SHADOW_EFFECT", true));
        if (adapter != null) {
            setDialogAdapter(adapter);
        }
    }

    public static void dismissLastDialog() {
        if (lastDialog != null && lastDialog.commonDialog != null) {
            lastDialog.dismiss();
            lastDialog = null;
        }
    }

    @Override
    protected void show() {
        super.show();
        xDensity = AppConst.X_DENSITY > 1.0f ? 1.0f : AppConst.X_DENSITY;

        View layDialogContent = viewHolder.findViewById(R.id.rl_dialog_content);
        ViewGroup.LayoutParams contentParams = layDialogContent.getLayoutParams();
        // Base width is 843 at scale 1; at xDensity 0.75 this gives (int) 632.25 = 632. A
        // "dialogWidth" value replaces it and is used unscaled.
        int dialogWidth = (int) (843 * xDensity);
        if (dialogAdapter.containsKey("dialogWidth")) {
            dialogWidth = dialogAdapter.getInt("dialogWidth");
        }
        contentParams.width = dialogWidth;

        TextView promptInfo = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);

        View viewAboveButton = viewHolder.findViewById(R.id.view_above_button);
        viewAboveButton.setBackgroundColor(Color.TRANSPARENT);
        View viewBelowButton = viewHolder.findViewById(R.id.view_below_button);
        viewBelowButton.setBackgroundColor(Color.TRANSPARENT);

        // When "closeEnabled" is true, taps on the transparent strips above and below the buttons
        // go to the inherited closeListener; otherwise no listener is set on them here.
        boolean closeEnabled = dialogAdapter.getBoolean("closeEnabled");
        if (closeEnabled) {
            viewAboveButton.setOnClickListener(closeListener);
            viewBelowButton.setOnClickListener(closeListener);
        }

        TextView tvLeft = (TextView) viewHolder.findViewById(R.id.tv_left_button);
        TextView tvRight = (TextView) viewHolder.findViewById(R.id.tv_right_button);
        int leftButtonSize = 42;
        if (dialogAdapter.containsKey("leftButtonSize")) {
            leftButtonSize = dialogAdapter.getInt("leftButtonSize");
        }
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the default 42 becomes 31.5 raw pixels at
        // xDensity 0.75.
        tvLeft.setTextSize(0, leftButtonSize * xDensity);
        int rightButtonSize = 42;
        if (dialogAdapter.containsKey("rightButtonSize")) {
            rightButtonSize = dialogAdapter.getInt("rightButtonSize");
        }
        tvRight.setTextSize(0, rightButtonSize * xDensity);

        if (dialogAdapter.containsKey("prompt")) {
            if (dialogAdapter.containsKey("promptIsHtml") && dialogAdapter.getBoolean("promptIsHtml")) {
                promptInfo.setText(Html.fromHtml(dialogAdapter.getString("prompt")));
            } else {
                String prompt = dialogAdapter.getString("prompt");
                // Plain prompts lose every newline; a null or empty prompt becomes "".
                String promptInfoStr = TextUtils.isEmpty(prompt) ? "" : prompt.replace("\n", "");
                promptInfo.setText(promptInfoStr);
            }
        } else {
            String prompt = mContext.getString(dialogAdapter.getInt("promptRId"));
            String promptInfoStr = TextUtils.isEmpty(prompt) ? "" : prompt.replace("\n", "");
            promptInfo.setText(promptInfoStr);
        }
        int promptSize = 42;
        if (dialogAdapter.containsKey("promptSize")) {
            promptSize = dialogAdapter.getInt("promptSize");
        }
        promptInfo.setTextSize(0, promptSize * xDensity);

        RelativeLayout.LayoutParams promptParams = (RelativeLayout.LayoutParams) promptInfo.getLayoutParams();
        if (dialogAdapter.getBoolean("hasTitle")) {
            TextView tvTitle = (TextView) viewHolder.findViewById(R.id.tv_dialog_title);
            tvTitle.setVisibility(View.VISIBLE);

            int textSize = 52;
            if (dialogAdapter.containsKey("promptTitleSize")) {
                textSize = dialogAdapter.getInt("promptTitleSize");
            }
            tvTitle.setTextSize(0, textSize * xDensity);
            if (dialogAdapter.containsKey("promptTitle")) {
                tvTitle.setText(dialogAdapter.getString("promptTitle"));
            }

            // With a title, the prompt sits below it with a 40 top margin and always uses top-left
            // gravity, so "textGravity" is ignored in this case.
            promptParams.addRule(RelativeLayout.BELOW, R.id.tv_dialog_title);
            promptParams.topMargin = (int) (xDensity * 40);

            promptInfo.setGravity(Gravity.TOP | Gravity.LEFT);

            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            titleParams.topMargin = (int) (xDensity * 60);
        } else {
            // Without a title, the prompt sits 64 from the top and uses "textGravity", defaulting
            // to top-left.
            promptParams.topMargin = (int) (xDensity * 64);
            int textGravity = Gravity.TOP | Gravity.LEFT;
            if (dialogAdapter.containsKey("textGravity")) {
                textGravity = dialogAdapter.getInt("textGravity");
            }
            promptInfo.setGravity(textGravity);
        }

        promptParams.bottomMargin = (int) (xDensity * 64);
        // The 64 side margins leave 843 - 128 = 715 px of text width at scale 1 with the default
        // dialog width.
        promptParams.leftMargin = promptParams.rightMargin = (int) (xDensity * 64);

        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) tvLeft.getLayoutParams();
        if (dialogAdapter.getBoolean("hideOneButton")) {// 隐藏右边按钮
            tvRight.setVisibility(View.GONE);

            // Single-button case: the left button spans the dialog width minus 64 on each side,
            // e.g. 843 - 128 = 715 at scale 1, and is centred and 101 high.
            tvLeft.setBackgroundResource(R.drawable.coinbuy_selecter2);

            // 将左边的按钮拉大
            leftParams.width = dialogWidth - (int) (128 * xDensity);
            leftParams.height = (int) (101 * xDensity);
            leftParams.bottomMargin = (int) (xDensity * 64);
            leftParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tvLeft.setTextColor(0xffffffff);
        } else { // 显示右边边按钮
            // Two-button case: each button is 301 by 101 and pinned to an opposite edge with a 64
            // margin. At scale 1 with width 843 that leaves 843 - 128 - 602 = 113 px between them.
            leftParams.width = (int) (301 * xDensity);
            leftParams.height = (int) (101 * xDensity);
            leftParams.leftMargin = (int) (xDensity * 64);
            leftParams.bottomMargin = (int) (xDensity * 64);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) tvRight.getLayoutParams();
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightParams.width = (int) (301 * xDensity);
            rightParams.height = (int) (101 * xDensity);
            rightParams.rightMargin = (int) (xDensity * 64);
            rightParams.bottomMargin = (int) (xDensity * 64);

            if (dialogAdapter.containsKey("rightCommand")) {
                tvRight.setText(dialogAdapter.getString("rightCommand"));
            } else {
                tvRight.setText(mContext.getString(dialogAdapter.getInt("rightCommandRid")));
            }

            // "leftColorAlert" puts the alert style on the left button. Otherwise the right button
            // keeps its layout background unless "rightColorAlert" is set.
            if (dialogAdapter.containsKey("leftColorAlert") && dialogAdapter.getBoolean("leftColorAlert")) {
                tvLeft.setTextColor(0xffffffff);
                tvLeft.setBackgroundResource(R.drawable.alertbtn_selecter);

                tvRight.setTextColor(0xff9264ff);
                tvRight.setBackgroundResource(R.drawable.lightblue_selecter);
            } else {
                tvLeft.setTextColor(0xff9264ff);
                tvLeft.setBackgroundResource(R.drawable.lightblue_selecter);

                tvRight.setTextColor(0xffffffff);
                if (dialogAdapter.containsKey("rightColorAlert") && dialogAdapter.getBoolean("rightColorAlert")) {
                    tvRight.setBackgroundResource(R.drawable.alertbtn_selecter);
                }
            }

            // The right click handler is attached only in the two-button case; the hidden button
            // gets none.
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogAdapter != null) {
                        dialogAdapter.onRightClick();
                    }
                    dismiss();
                }
            });
        }

        // The left text comes from "leftCommand" or, failing that, from the resource id under
        // "leftCommandRid".
        if (dialogAdapter.containsKey("leftCommand")) {
            tvLeft.setText(dialogAdapter.getString("leftCommand"));
        } else {
            tvLeft.setText(mContext.getString(dialogAdapter.getInt("leftCommandRid")));
        }

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogAdapter != null) {
                    dialogAdapter.onLeftClick();
                }

                dismiss();
            }
        });
        // Recorded on each show so that dismissLastDialog closes this instance.
        lastDialog = null;
        lastDialog = this;

        // Runs after every size, margin and text above has been set.
        Utils.adaptationLayer(viewHolder);
    }
}
