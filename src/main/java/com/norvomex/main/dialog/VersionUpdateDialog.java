/*
 * Shows an update notice with a bold title from the updatetips string, a message from the adapter,
 * and one or two buttons, all sized as fractions of the screen width. The left button and the
 * transparent strips close the dialog without any adapter callback. The right button, when shown,
 * calls the adapter's onRightClick and then dismisses.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

public class VersionUpdateDialog extends AbstractDialog {

	public VersionUpdateDialog(Context context, DialogAdapter adapter) {
		super(context, R.layout.versionupdate,
				adapter.getBoolean("KEY_HAS_SHADOW_EFFECT",true));  
		if (adapter != null) {
			setDialogAdapter(adapter);
		}  
	}

	@Override
	protected void show() {
		super.show();
		
		View layDialogContent = viewHolder.findViewById(R.id.rl_dialog_content);
		View layButtons = viewHolder.findViewById(R.id.ll_buttons);

		TextView titleInfo = (TextView) viewHolder.findViewById(R.id.tv_prompt_title);
		TextView promptInfo = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);
		View vAboveButton = viewHolder.findViewById(R.id.view_above_button);
		vAboveButton.setBackgroundColor(Color.TRANSPARENT);
		View vBelowButton = viewHolder.findViewById(R.id.view_below_button);
		vBelowButton.setBackgroundColor(Color.TRANSPARENT);

		vAboveButton.setOnClickListener(closeListener);
		vBelowButton.setOnClickListener(closeListener);

		TextView tvLeft = (TextView) viewHolder.findViewById(R.id.tv_left_button);
		TextView tvRight = (TextView) viewHolder.findViewById(R.id.tv_right_button);
		tvLeft.setTextSize(0, Utils.px() * 10);

		// With "hideOneButton" set, the left button takes the single-button background. Otherwise
		// the right button gets its text, an optional "rightColor" and a click handler.
		if (dialogAdapter.getBoolean("hideOneButton")) {// 隐藏右边按钮, 将左边的按钮拉大
			tvRight.setVisibility(View.GONE);
			tvLeft.setBackgroundResource(R.drawable.rect_blbr_corner);
		} else {
			tvRight.setTextSize(0, Utils.px() * 10);
			if (dialogAdapter.containsKey("rightCommand")) {
				tvRight.setText(dialogAdapter.getString("rightCommand"));
			} else {
				tvRight.setText(mContext.getString(dialogAdapter.getInt("rightCommandRid")));
			}
			if (dialogAdapter.containsKey("rightColor")) {
				tvRight.setTextColor(dialogAdapter.getInt("rightColor"));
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
        
		ViewGroup.LayoutParams cp = layDialogContent.getLayoutParams();
		ViewGroup.LayoutParams bp = layButtons.getLayoutParams();
		// For a 1080 px wide screen this gives 896 wide, (int) 770.56 = 770 high, and a button bar
		// of 140.
		cp.width = (int) (AppConst.SCREEN_WIDTH * 0.83f);
		cp.height = (int) (cp.width * 0.86f);
		bp.height = (int) (AppConst.SCREEN_WIDTH * 0.13);
		
		// "leftColor" and "rightColor" are colour ints passed straight to setTextColor, so an
		// alpha byte of zero makes the text invisible.
		if (dialogAdapter.containsKey("leftColor")) {
			tvLeft.setTextColor(dialogAdapter.getInt("leftColor"));
		}
		
		if (dialogAdapter.containsKey("leftCommand")) {
			tvLeft.setText(dialogAdapter.getString("leftCommand"));
		} else {
			tvLeft.setText(mContext.getString(dialogAdapter.getInt("leftCommandRid")));
		}
		// Here the message keeps its newlines and is never read as HTML.
		if (dialogAdapter.containsKey("prompt")) {
			promptInfo.setText(dialogAdapter.getString("prompt"));
		} else {
			promptInfo.setText(mContext.getString(dialogAdapter.getInt("promptRId")));
		}
		
		titleInfo.setText(mContext.getString(R.string.updatetips));
        
        titleInfo.setVisibility(View.VISIBLE);
        titleInfo.setTextSize(0,Utils.px() * 11);
        
        promptInfo.setTextSize(0,Utils.px() * 10);
        
        
		TextPaint tp = titleInfo.getPaint();
		// The paint draws a fake bold, so the title looks bold without a bold font.
		tp.setFakeBoldText(true);
        
        // Left clicks use the inherited closeListener, so onLeftClick is never called here.
        tvLeft.setOnClickListener(closeListener);
        // Set even when the right button is hidden, and it replaces the handler set above; both
        // call onRightClick and then dismiss.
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
}
