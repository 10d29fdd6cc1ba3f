/*
 * Builds a prompt dialog on the common layout with a message, an optional title and one or two
 * buttons, taking every text, colour choice and callback from keys in the DialogAdapter. show()
 * calls super.show(), then looks up its views in viewHolder and fills them. Each button click runs
 * the adapter's matching callback and then dismisses. The static lastDialog, set at the end of
 * show(), lets dismissLastDialog close the most recently shown instance.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

public class SimplePromptDialogExt extends AbstractDialog {
	/**
	 * Shared by all instances of this class and holds only the latest dialog shown; only
	 * dismissLastDialog clears it.
	 */
	private static SimplePromptDialogExt lastDialog;
	
	public SimplePromptDialogExt(Context context, DialogAdapter adapter) {
		super(context, R.layout.dialog_common_layout,
				adapter.getBoolean("KEY_HAS_SHADOW_EFFECT",true));  
		if (adapter != null) {
			setDialogAdapter(adapter);
		}  
	}
	
	/**
	 * Does nothing when no dialog was recorded or its commonDialog is null, so a second call in a
	 * row has no effect.
	 */
	public static void dismissLastDialog() {
	    if (lastDialog != null && lastDialog.commonDialog != null) {
	    	lastDialog.dismiss();
	    	lastDialog = null;
	    }
	}

	@Override
	protected void show() {
		super.show();

		View layDialogContent = viewHolder.findViewById(R.id.rl_dialog_content);
		
		TextView promptInfo = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);
		TextView tvLeft = (TextView) viewHolder.findViewById(R.id.tv_left_button);
		TextView tvRight = (TextView) viewHolder.findViewById(R.id.tv_right_button);
		
		if (dialogAdapter.containsKey("prompt")) {
			if (dialogAdapter.containsKey("promptIsHtml") && dialogAdapter.getBoolean("promptIsHtml")) {
				promptInfo.setText(Html.fromHtml(dialogAdapter.getString("prompt")));
			} else {
				String prompt = dialogAdapter.getString("prompt");
				// Plain prompts lose every newline, so "Line one\nLine two" shows as "Line oneLine
				// two"; a null or empty prompt becomes "".
				String promptInfoStr = TextUtils.isEmpty(prompt) ? "" : prompt.replace("\n", "");
				promptInfo.setText(promptInfoStr);
			}
		} else {
			// Without a "prompt" key, the text comes from the string resource id stored under
			// "promptRId".
			String prompt = mContext.getString(dialogAdapter.getInt("promptRId"));
			String promptInfoStr = TextUtils.isEmpty(prompt) ? "" : prompt.replace("\n", "");
			promptInfo.setText(promptInfoStr);
		}
		
		if (dialogAdapter.getBoolean("hasTitle")) {
			TextView tvTitle = (TextView) viewHolder.findViewById(R.id.tv_dialog_title);
			tvTitle.setVisibility(View.VISIBLE);
			if (dialogAdapter.containsKey("promptTitle")) {
				tvTitle.setText(dialogAdapter.getString("promptTitle"));
			}
		} else {
			// Gravity is set only when there is no title; with a title the layout's own gravity
			// stays.
			int textGravity = Gravity.TOP | Gravity.LEFT;
			if (dialogAdapter.containsKey("textGravity")) {
				textGravity = dialogAdapter.getInt("textGravity");
			}
			promptInfo.setGravity(textGravity);
		}
		
		if (dialogAdapter.getBoolean("hideOneButton")) {// 隐藏右边按钮
			tvRight.setVisibility(View.GONE);

			// With the right button gone, the left one takes the filled background and white text.
			tvLeft.setBackgroundResource(R.drawable.coinbuy_selecter2);
			tvLeft.setTextColor(0xffffffff);
		} else { // 显示右边边按钮
			if (dialogAdapter.containsKey("rightCommand")) {
				tvRight.setText(dialogAdapter.getString("rightCommand"));
			} else {
				tvRight.setText(mContext.getString(dialogAdapter.getInt("rightCommandRid")));
			}

			// "leftColorAlert" gives the left button the alert style and the right the light-blue
			// one. Otherwise the left is light blue, and the right keeps its layout background
			// unless "rightColorAlert" is set.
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

		// Left text and click handler are set whether or not the right button was hidden.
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
        // Recorded on every show so that dismissLastDialog closes this instance rather than an
        // earlier one.
        lastDialog = null;
        lastDialog = this;
        
        Utils.adaptationLayer(viewHolder);
    }
}
