/*
 * Shows a prompt dialog with one or two buttons, taking its text, colors, sizes and flags from
 * string keys on a DialogAdapter and sizing its box from PopularizeConst screen values. The static
 * lastDialog remembers the most recently shown instance, so dismissLastDialog can close it from
 * anywhere. show() runs the base show() first, then configures the views found through viewHolder.
 * A button click calls the adapter's left or right callback, then dismisses.
 */
package com.dorronex.xblsdkapp.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorronex.xblsdkapp.R;

public class SimplePromptDialog extends AbstractDialog {

	private static SimplePromptDialog lastDialog;
	/**
	 * Acts only when a dialog was recorded and its commonDialog exists. It clears the reference,
	 * so repeated calls do nothing.
	 */
	public static void dismissLastDialog(){
		if(lastDialog != null && lastDialog.commonDialog != null){
			lastDialog.dismiss();
			lastDialog = null;
		}
	}

	public SimplePromptDialog(Context context,DialogAdapter dialogAdapter) {
		super(context,R.layout.dialog_common_layout);
		// A null adapter is skipped here, but show() reads dialogAdapter unchecked, so an adapter
		// must be set before showing.
		if(dialogAdapter != null){
			setDialogAdapter(dialogAdapter);
		}
	}

	@Override
	protected void show() {
		super.show();
		boolean isLandscape = dialogAdapter.getBoolean("isLandscape");
		ViewGroup.LayoutParams layoutParams = viewHolder.findViewById(R.id.rl_dialog_content).getLayoutParams();
		View buttons = viewHolder.findViewById(R.id.ll_buttons);
		TextView promptInfo = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);
		View itemAboveButton = viewHolder.findViewById(R.id.view_above_button);
		// The areas above and below the buttons are made transparent. With closeEnabled, tapping
		// them runs closeListener.
		itemAboveButton.setBackgroundColor(0);
		View itemBelowButton = viewHolder.findViewById(R.id.view_below_button);
		itemBelowButton.setBackgroundColor(0);
		if(dialogAdapter.getBoolean("closeEnabled")) {
			itemAboveButton.setOnClickListener(closeListener);
			itemBelowButton.setOnClickListener(closeListener);
		}
		TextView leftButton = (TextView) viewHolder.findViewById(R.id.tv_left_button);
		TextView rightButton = (TextView) viewHolder.findViewById(R.id.tv_right_button);
		// Text sizes are in pixels scaled by X_DENSITY: 46 px at width 1920, about 30.7 px at
		// width 1280.
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46 * PopularizeConst.X_DENSITY);
		// Height-to-width ratio of the content box. It is 0.62 instead of 0.52 when a title is
		// shown, to make room for it.
		float heightWidthRadio = 0.52f;
		if(dialogAdapter.getBoolean("hasTitle")){
			heightWidthRadio = 0.62f;
			TextView dialogTitle = (TextView) viewHolder.findViewById(R.id.tv_dialog_title);
			dialogTitle.setVisibility(View.VISIBLE);
			dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46 * PopularizeConst.X_DENSITY);
			if(dialogAdapter.containsKey("promptTitle")){
				dialogTitle.setText(dialogAdapter.getString("promptTitle"));
			}
		}
		if(dialogAdapter.getBoolean("hideOneButton")) {
			// With only the left button left, it gets the R.drawable.rect_blbr_corner background.
			rightButton.setVisibility(View.GONE);
			leftButton.setBackgroundResource(R.drawable.rect_blbr_corner);
		}else{
			rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogAdapter.containsKey("rightButtonSize") ? dialogAdapter.getInt("rightButtonSize")* PopularizeConst.X_DENSITY : 46 * PopularizeConst.X_DENSITY);
			// An explicit string key wins over the matching resource-id key. Without either key,
			// getInt and getString get whatever the adapter returns for a missing key.
			if(dialogAdapter.containsKey("rightCommand")){
				rightButton.setText(dialogAdapter.getString("rightCommand"));
			}else{
				rightButton.setText(mContext.getString(dialogAdapter.getInt("rightCommandRid")));
			}
			if(dialogAdapter.containsKey("rightColor")){
				rightButton.setTextColor(dialogAdapter.getInt("rightColor"));
			}
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialogAdapter != null){
						dialogAdapter.onRightClick();
					}
					SimplePromptDialog.this.dismiss();
				}
			});
		}
		ViewGroup.LayoutParams buttonsLayoutParam = buttons.getLayoutParams();
		// In landscape on 1920x1080, the width is 960, the height is 960*0.52 = 499, and the
		// button row is 0.08*1920 = 153. Otherwise the width is 0.8*1080 = 864, because
		// SCREEN_HEIGHT always holds the shorter side.
		layoutParams.width = isLandscape ? (int) (0.5f * PopularizeConst.SCREEN_WIDTH) : (int) (0.8f * PopularizeConst.SCREEN_HEIGHT);

		layoutParams.height = (int) (layoutParams.width * heightWidthRadio);
		buttonsLayoutParam.height = isLandscape ? (int) (0.08f * PopularizeConst.SCREEN_WIDTH) : (int) (0.13f * PopularizeConst.SCREEN_HEIGHT);

		if(dialogAdapter.containsKey("leftColor")){
			leftButton.setTextColor(dialogAdapter.getInt("leftColor"));
		}
		if(dialogAdapter.containsKey("leftCommand")){
			leftButton.setText(dialogAdapter.getString("leftCommand"));
		}else{
			leftButton.setText(mContext.getString(dialogAdapter.getInt("leftCommandRid")));
		}
		if(dialogAdapter.containsKey("prompt")){
			promptInfo.setText(dialogAdapter.getString("prompt"));
		}else{
			promptInfo.setText(mContext.getString(dialogAdapter.getInt("promptRId")));
		}
		promptInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogAdapter.containsKey("promptSize") ? dialogAdapter.getInt("promptSize")* PopularizeConst.X_DENSITY : 46 * PopularizeConst.X_DENSITY);
		// fontBold is honored only when the key exists and is true. It bolds the prompt and both
		// buttons.
		if(dialogAdapter.containsKey("fontBold") && dialogAdapter.getBoolean("fontBold")){
			promptInfo.getPaint().setFakeBoldText(true);
			leftButton.getPaint().setFakeBoldText(true);
			rightButton.getPaint().setFakeBoldText(true);
		}
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialogAdapter != null){
					dialogAdapter.onLeftClick();
				}
				SimplePromptDialog.this.dismiss();
			}
		});
		// The new dialog replaces the recorded one without dismissing it.
		lastDialog = null;
		lastDialog = this;
	}
}
