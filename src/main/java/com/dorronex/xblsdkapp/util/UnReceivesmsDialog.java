/*
 * Shows a dialog telling users who get no verification code which account to contact, with the
 * account name in the message made tappable. Tapping the name copies it to the clipboard, opens a
 * follow-up prompt through DialogFactory, and dismisses this dialog. All sizing and wiring happen
 * in show(), on the shared common dialog layout, scaled from PopularizeConst screen width and
 * density, with only the left button kept.
 */
package com.dorronex.xblsdkapp.util;

import android.content.Context;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorronex.xblsdkapp.R;

public class UnReceivesmsDialog extends AbstractDialog {

	public UnReceivesmsDialog(Context context,DialogAdapter dialogAdapter) {
		super(context,R.layout.dialog_common_layout);
		// A null adapter is simply not set, so the dialog still builds.
		if(dialogAdapter != null){
			setDialogAdapter(dialogAdapter);
		}
	}

	@Override
	protected void show() {
		super.show();
		ViewGroup.LayoutParams layoutParams = viewHolder.findViewById(R.id.rl_dialog_content).getLayoutParams();
		View buttons = viewHolder.findViewById(R.id.ll_buttons);
		TextView promptInfo = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);
		View itemAboveButton = viewHolder.findViewById(R.id.view_above_button);
		// The strips above and below the button are made transparent and given the same
		// closeListener as the left button.
		itemAboveButton.setBackgroundColor(0);
		View itemBelowButton = viewHolder.findViewById(R.id.view_below_button);
		itemBelowButton.setBackgroundColor(0);
		itemAboveButton.setOnClickListener(closeListener);
		itemBelowButton.setOnClickListener(closeListener);
		TextView leftButton = (TextView) viewHolder.findViewById(R.id.tv_left_button);
		TextView rightButton = (TextView) viewHolder.findViewById(R.id.tv_right_button);
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * PopularizeConst.X_DENSITY);
		rightButton.setVisibility(View.GONE);
		leftButton.setBackgroundResource(R.drawable.rect_blbr_corner);
		ViewGroup.LayoutParams buttonsLayoutParam = buttons.getLayoutParams();
		// With a 1080 px screen width, the content is 864 px wide and 449 px tall (864 × 0.52 =
		// 449.28, truncated), and the button row is 140 px tall.
		layoutParams.width = (int) (0.8f * PopularizeConst.SCREEN_WIDTH);
		layoutParams.height = (int) (layoutParams.width * 0.52f);
		buttonsLayoutParam.height = (int) (0.13 * PopularizeConst.SCREEN_WIDTH);

		leftButton.setText("好");

		final SpannableString ss;
		final CharSequence tips;
		tips = "如果您长时间收不到验证码，请微信添加公众号\"样例君\"联系我们。";

		ss = new SpannableString(tips);
		final String tip_cmd = "样例君";
		// The span range depends on tip_cmd appearing inside tips, so both strings must change
		// together or indexOf returns -1 and setSpan gets an invalid range.
		final int st = tips.toString().indexOf(tip_cmd);
		ss.setSpan(new Clickable(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(tip_cmd);
				DialogFactory.showSimplePromptDialog(mContext, new DialogAdapter()
                                .putParameter("closeEnabled", true)
                                .putParameter("hideOneButton", true)
                                .putParameter("leftCommand", "知道了")
                                .putParameter("prompt", "已复制“样例君”到剪切板\n打开微信，粘贴搜索公众号可完成关注")
                );
				UnReceivesmsDialog.this.dismiss();
			}
		}), st, st + tip_cmd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		promptInfo.setText(ss);
		// Without LinkMovementMethod, taps never reach the ClickableSpan.
		promptInfo.setMovementMethod(LinkMovementMethod.getInstance());
		promptInfo.setHighlightColor(mContext.getResources().getColor(R.color.transparent));//设置clicksapn时的背景色
		promptInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * PopularizeConst.X_DENSITY);
		leftButton.setOnClickListener(closeListener);
	}

	/**
	 * LinkMovementMethod calls the span's onClick, which forwards the click to the wrapped
	 * listener.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener{
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
			ds.clearShadowLayer();
			ds.setColor(Color.parseColor("#0085a6"));
		}

	}
}
