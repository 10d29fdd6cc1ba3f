/*
 * Builds a prompt dialog with a title, a message and one or two buttons, all filled in from keys
 * read off the DialogAdapter. The constructor passes the layout and shadow flag to AbstractDialog
 * and keeps the adapter. show() then fetches the views through viewHolder, sizes the content box
 * from the screen width and wires the buttons. Each button click calls the adapter's matching
 * callback and then dismisses the dialog, while taps on the strips around the button row go to the
 * inherited closeListener.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

/**
 * 下载文件相关提示框
 */
public class DownloadFileDialog extends AbstractDialog {


    public DownloadFileDialog(Context context, DialogAdapter adapter) {
        // The shadow flag defaults to true when the adapter holds no KEY_HAS_SHADOW_EFFECT entry.
        super(context, R.layout.downloadfile, adapter.getBoolean("KEY_HAS_SHADOW_EFFECT", true));

        if (adapter != null) {
            setDialogAdapter(adapter);
        }
    }

    @Override
    protected void show() {
        super.show();

        final ViewGroup.LayoutParams contentLayoutParams = viewHolder.findViewById(R.id.rl_dialog_content)
                .getLayoutParams();

        View buttonsLayout = viewHolder.findViewById(R.id.ll_buttons);

        TextView promptTitle = (TextView) viewHolder.findViewById(R.id.tv_prompt_title);
        TextView promptInfo = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);

        // Both strips get a fully transparent background (color 0) and close the dialog when
        // tapped.
        View viewAboveButton = viewHolder.findViewById(R.id.view_above_button);
        viewAboveButton.setBackgroundColor(0);
        View viewBelowButton = viewHolder.findViewById(R.id.view_below_button);
        viewBelowButton.setBackgroundColor(0);
        viewAboveButton.setOnClickListener(closeListener);
        viewBelowButton.setOnClickListener(closeListener);


        TextView tv_left_button = (TextView) viewHolder.findViewById(R.id.tv_left_button);
        TextView tv_right_button = (TextView) viewHolder.findViewById(R.id.tv_right_button);

        // 设置按钮字体大小
        tv_left_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 9);

        // With hideOneButton only the left button remains and takes the rect_blbr_corner
        // background, and the right button's text, color and size are left unset.
        if (dialogAdapter.getBoolean("hideOneButton")) {
            tv_right_button.setVisibility(View.GONE);
            tv_left_button.setBackgroundResource(R.drawable.rect_blbr_corner);
        } else {
            // 设置按钮字体大小
            tv_right_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 9);

            // A literal rightCommand string wins; otherwise the text is the string resource whose
            // id is stored under rightCommandRid. The left button and the prompt follow the same
            // string-or-resource-id rule.
            if (dialogAdapter.containsKey("rightCommand")) {
                tv_right_button.setText(dialogAdapter.getString("rightCommand"));
            } else {
                tv_right_button.setText(mContext.getString(dialogAdapter
                        .getInt("rightCommandRid")));
            }

            if (dialogAdapter.containsKey("rightColor")) {
                tv_right_button.setTextColor(dialogAdapter
                        .getInt("rightColor"));
            }

            tv_right_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialogAdapter != null) {
                        dialogAdapter.onRightClick();
                    }

                    dismiss();
                }
            });
        }

        ViewGroup.LayoutParams bottomLayoutParams = buttonsLayout.getLayoutParams();

        // The box is 83% of the screen width wide and 0.67 of that tall, and the button row is 12%
        // of the screen width; with SCREEN_WIDTH 1080 that gives 896 by 600 pixels (896 × 0.67 =
        // 600.32, truncated) and a 129-pixel row.
        contentLayoutParams.width = (int) (AppConst.SCREEN_WIDTH * 0.83F);
        contentLayoutParams.height = (int) (contentLayoutParams.width * 0.67F);

        bottomLayoutParams.height = (int) (AppConst.SCREEN_WIDTH * 0.12);

        if (dialogAdapter.containsKey("leftColor")) {
            tv_left_button.setTextColor(dialogAdapter.getInt("leftColor"));
        }

        if (dialogAdapter.containsKey("leftCommand")) {
            tv_left_button.setText(dialogAdapter.getString("leftCommand"));
        } else {
            tv_left_button.setText(mContext.getString(dialogAdapter
                    .getInt("leftCommandRid")));
        }

        if (dialogAdapter.containsKey("prompt")) {
            promptInfo.setText(dialogAdapter.getString("prompt"));
        } else {
            promptInfo.setText(mContext.getString(dialogAdapter
                    .getInt("promptRId")));
        }

        // Without a promptTitle key the title keeps the layout's own text, but it is made visible
        // either way.
        if (dialogAdapter.containsKey("promptTitle")) {
            promptTitle.setText(dialogAdapter.getString("promptTitle"));
        }
        // 设置标题字体和大小
        promptTitle.setVisibility(View.VISIBLE);
        // Sizes are raw pixels in multiples of Utils.px(): 10 for the title, 8 for the message and
        // 9 for the buttons.
        promptTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 10);
        promptInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 8);
        promptTitle.getPaint().setFakeBoldText(true);

        tv_left_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialogAdapter != null) {
                    dialogAdapter.onLeftClick();
                }

                dismiss();
            }
        });

        tv_right_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialogAdapter != null) {
                    dialogAdapter.onRightClick();
                }

                dismiss();
            }
        });
    }

}
