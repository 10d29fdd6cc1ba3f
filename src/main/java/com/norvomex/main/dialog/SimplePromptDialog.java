/*
 * Shows a configurable prompt with an optional title and one or two buttons, driven by keys on the
 * DialogAdapter and sized from the screen and orientation. The constructor hands the layout and
 * shadow flag to AbstractDialog; show() fills and sizes the views, then records the instance in a
 * static slot. dismissLastDialog() uses that slot to close the most recently shown prompt from
 * elsewhere. Each button click calls the adapter callback before dismissing.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.dorronex.xblenglish.R;

/**
 * 简单提示对话框：提示信息加左右按钮
 */
public class SimplePromptDialog extends AbstractDialog {

	/**
	 * Static, so one slot is shared across the process and keeps the last shown prompt reachable
	 * until it is cleared or replaced.
	 */
	private static SimplePromptDialog lastDialog = null;
	
	public SimplePromptDialog(Context context, DialogAdapter adapter) {
		super(context, R.layout.dialog_common_ui, adapter.getBoolean("KEY_HAS_SHADOW_EFFECT", true));
		
		if (adapter != null) {
			setDialogAdapter(adapter);
		}
	}

	public static void dismissLastDialog() {
		// Acts only when the base class's commonDialog exists, and empties the slot so a repeat
		// call does nothing.
		if(lastDialog != null && lastDialog.commonDialog != null) {
			lastDialog.dismiss();
			lastDialog = null;
		}
	}
	
	@Override
	protected void show() {
		super.show();

		boolean isLandscape = dialogAdapter.getBoolean("isLandscape");

		final ViewGroup.LayoutParams contentLayoutParams = viewHolder
				.findViewById(R.id.rl_dialog_content).getLayoutParams();
		
		View buttonsLayout = viewHolder.findViewById(R.id.ll_buttons);

		TextView promptInfo = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);

		View viewAboveButton = viewHolder.findViewById(R.id.view_above_button);
		viewAboveButton.setBackgroundColor(0);
		View viewBelowButton = viewHolder.findViewById(R.id.view_below_button);
		viewBelowButton.setBackgroundColor(0);
		
		// The transparent strips get a close listener only when closeEnabled is set.
		if (dialogAdapter.getBoolean("closeEnabled")) {
			viewAboveButton.setOnClickListener(closeListener);
			viewBelowButton.setOnClickListener(closeListener);
		}

		TextView tv_left_button = (TextView) viewHolder.findViewById(R.id.tv_left_button);
		TextView tv_right_button = (TextView) viewHolder.findViewById(R.id.tv_right_button);

		tv_left_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConst.X_DENSITY * 48);
		
		// Width is half the screen width in landscape and 80% of the screen height otherwise;
		// height is 52% of that width, or 60% with a title.
		float dialogWidthRatio = isLandscape ? 0.5F : 0.8F;

		float dialogHeightRatio = 0.52F;

		if (dialogAdapter.getBoolean("hasTitle")) {
			dialogHeightRatio = 0.6F;

			TextView promptTitle = (TextView) viewHolder.findViewById(R.id.tv_dialog_title);
			promptTitle.setVisibility(View.VISIBLE);
			promptTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConst.X_DENSITY * 54);

			if (dialogAdapter.containsKey("promptTitle")) {
				promptTitle.setText(dialogAdapter.getString("promptTitle"));
			}
		}

		if (dialogAdapter.getBoolean("hideOneButton")) {
			tv_right_button.setVisibility(View.GONE);
			tv_left_button.setBackgroundResource(R.drawable.rect_blbr_corner);
		} else {
			tv_right_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConst.X_DENSITY * 48);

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

		// Landscape with SCREEN_WIDTH 1920 gives 960 by 499 (576 with a title) and a 153-pixel
		// button row; portrait with SCREEN_HEIGHT 1080 gives 864 by 449 and a 140-pixel row (1080
		// × 0.13 = 140.4, truncated).
		contentLayoutParams.width = (int) ((isLandscape ? AppConst.SCREEN_WIDTH : AppConst.SCREEN_HEIGHT)
				* dialogWidthRatio);
		contentLayoutParams.height = (int) (dialogHeightRatio * contentLayoutParams.width);

		bottomLayoutParams.height = (int) ((isLandscape ? AppConst.SCREEN_WIDTH * 0.08F
				: AppConst.SCREEN_HEIGHT * 0.13F));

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
			promptInfo
					.setText(mContext.getString(dialogAdapter.getInt("promptRId")));
		}

		float tvSize;

		// promptSize multiplies AppConst.X_DENSITY and defaults to 48, the factor the buttons use;
		// the title uses 54.
		if (dialogAdapter.containsKey("promptSize")) {
			tvSize = dialogAdapter.getInt("promptSize");
		} else {
			tvSize = 48;
		}

		promptInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConst.X_DENSITY * tvSize);

		int textGravity;

		// textGravity takes a Gravity constant and defaults to centered text.
		if (dialogAdapter.containsKey("textGravity")) {
			textGravity = dialogAdapter.getInt("textGravity");
		} else {
			textGravity = Gravity.CENTER;
		}

		promptInfo.setGravity(textGravity);

		// Bold is applied to the message and both buttons, including a hidden right button.
		if(dialogAdapter.containsKey("fontBold") && dialogAdapter.getBoolean("fontBold")) {
			promptInfo.getPaint().setFakeBoldText(true);
			tv_left_button.getPaint().setFakeBoldText(true);
			tv_right_button.getPaint().setFakeBoldText(true);
		}

		tv_left_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialogAdapter != null) {
					dialogAdapter.onLeftClick();
				}

				dismiss();
			}
		});
		
		// Each show() replaces the earlier entry without dismissing the earlier dialog.
		lastDialog = null;
		lastDialog = this;
	}
}
