/*
 * Shows a login prompt dialog on the shared common layout. show() sizes the content area and
 * button bar from the screen width, styles both buttons and sets a two-size message. The left
 * button uses the inherited closeListener, while the right one notifies the adapter and then
 * dismisses. The adapter, if given, also decides the shadow effect.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

/**
 * 小名设置完成后引导登录的提示框
 */
public class NickguideLoginDialog extends AbstractDialog {


	public NickguideLoginDialog(Context context, DialogAdapter adapter) {
		// The shadow effect is on unless an adapter is given whose KEY_HAS_SHADOW_EFFECT flag is
		// false, since a missing key also yields true.
		super(context, R.layout.dialog_common_ui, adapter == null || adapter.getBoolean("KEY_HAS_SHADOW_EFFECT", true));
		
		if (adapter != null) {
			setDialogAdapter(adapter);
		}
	}

	@Override
	protected void show() {
		super.show();
		
		final ViewGroup.LayoutParams contentLayoutParams = viewHolder
				.findViewById(R.id.rl_dialog_content).getLayoutParams();
		
		View buttonsLayout = viewHolder.findViewById(R.id.ll_buttons);

		TextView promptInfo = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);

		View viewAboveButton = viewHolder.findViewById(R.id.view_above_button);
		// Color 0 is fully transparent in ARGB, which hides both separator lines without removing
		// them from the layout.
		viewAboveButton.setBackgroundColor(0);
		View viewBelowButton = viewHolder.findViewById(R.id.view_below_button);
		viewBelowButton.setBackgroundColor(0);
		TextView tv_left_button = (TextView) viewHolder.findViewById(R.id.tv_left_button);
		TextView tv_right_button = (TextView) viewHolder.findViewById(R.id.tv_right_button);

		// 设置按钮字体大小
		tv_left_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 10);
		tv_right_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 10);
		
		ViewGroup.LayoutParams bottomLayoutParams = buttonsLayout.getLayoutParams();

		// On a 1080 px wide screen the content becomes 864 px wide and 449 px tall (864 × 0.52 =
		// 449.28, truncated), and the button bar 140 px tall.
		contentLayoutParams.width = (int) (AppConst.SCREEN_WIDTH * 0.80F);
        contentLayoutParams.height = (int) (contentLayoutParams.width * 0.52F);

        bottomLayoutParams.height = (int) (AppConst.SCREEN_WIDTH * 0.13);
		
		tv_left_button.setText(mContext.getString(R.string.cancel));
		tv_left_button.setTextColor(Color.parseColor("#000000"));
		// The right label switches between a Weixin login and a plain login text, depending on
		// Utils.isWeixinInstalled().
		tv_right_button.setText(Utils.isWeixinInstalled()?"微信登录":"登录");
		
	    final SpannableString ss = new SpannableString("小名设置完成\n登录帐号，永久保存宝宝小名");
		// Range 0–7 covers the six-character first line plus the newline. Range 7–20 covers the
		// remaining 13 characters, so the string is exactly 20 long; changing the text needs new
		// offsets.
		ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
	    // Passing false makes AbsoluteSizeSpan read the size in pixels, matching the Utils.px()
	    // scaling used for the buttons.
	    ss.setSpan(new AbsoluteSizeSpan((int) (Utils.px() * 13), false), 0, 7,  
	            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    
	    ss.setSpan(new AbsoluteSizeSpan((int) (Utils.px() * 11), false), 7, 20,  
	            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 

		promptInfo.setText(ss, TextView.BufferType.SPANNABLE);

		promptInfo.setGravity(Gravity.CENTER);

        tv_left_button.getPaint().setFakeBoldText(true);
        tv_right_button.getPaint().setFakeBoldText(true);
        
		tv_left_button.setOnClickListener(closeListener);

		// dismiss() runs even when no adapter was set, so the right button always closes the
		// dialog.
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
