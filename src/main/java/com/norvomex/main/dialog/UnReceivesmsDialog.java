/*
 * Shows a fixed one-button notice for users who get no verification code, sized from the screen
 * width and the "isLandscape" key, the only adapter value show() reads. Tapping the quoted account
 * name inside the message copies that name to the clipboard, logs a stat event, opens a follow-up
 * one-button prompt through DialogFactory and then dismisses this dialog. The button and the
 * transparent strips only close it.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.norvomex.main.AppConst;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

public class UnReceivesmsDialog extends AbstractDialog {

	public UnReceivesmsDialog(Context context, DialogAdapter adapter) {
		super(context, R.layout.dialog_common_ui,
				adapter.getBoolean("KEY_HAS_SHADOW_EFFECT",true));  
		if (adapter != null) {
			setDialogAdapter(adapter);
		}  
	}

	@Override
	protected void show() {
		super.show();
		
		boolean isLandscape = dialogAdapter.getBoolean("isLandscape");

		View layDialogContent = viewHolder.findViewById(R.id.rl_dialog_content);
		View layButtons = viewHolder.findViewById(R.id.ll_buttons);

		TextView promptInfo = (TextView) viewHolder.findViewById(R.id.tv_prompt_info);
		View vAboveButton = viewHolder.findViewById(R.id.view_above_button);
		vAboveButton.setBackgroundColor(Color.TRANSPARENT);
		View vBelowButton = viewHolder.findViewById(R.id.view_below_button);
		vBelowButton.setBackgroundColor(Color.TRANSPARENT);

		vAboveButton.setOnClickListener(closeListener);
		vBelowButton.setOnClickListener(closeListener);

		TextView tvLeft = (TextView) viewHolder.findViewById(R.id.tv_left_button);
		TextView tvRight = (TextView) viewHolder.findViewById(R.id.tv_right_button);
		// Landscape text is 48 raw pixels scaled by AppConst.X_DENSITY; portrait text uses ten
		// units of Utils.px().
		tvLeft.setTextSize(0, isLandscape ? 48 * AppConst.X_DENSITY : Utils.px() * 10);

		// 将左边的按钮拉大
		tvRight.setVisibility(View.GONE);
		tvLeft.setBackgroundResource(R.drawable.rect_blbr_corner);
		
		ViewGroup.LayoutParams cp = layDialogContent.getLayoutParams();
		ViewGroup.LayoutParams bp = layButtons.getLayoutParams();
		// Width is half the screen in landscape and 80% in portrait, and height is 0.52 of that
		// width. For a 1080 px portrait screen this gives 864 wide, (int) 449.28 = 449 high, and a
		// button bar of (int) 140.4 = 140.
		cp.width = (int) (AppConst.SCREEN_WIDTH * (isLandscape ? 0.5f : 0.8f));
		cp.height = (int) (cp.width * 0.52f);
		bp.height = (int) (AppConst.SCREEN_WIDTH * (isLandscape ? 0.08f : 0.13f));
		
		tvLeft.setText("好");
		
		final SpannableString ss = new SpannableString("如果您长时间收不到验证码，请微信添加公众号\"示例号\"联系我们。");
        Clickable c = new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
            	ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
            	cm.setText("示例号"); 
            	
            	// 应该提示用户复制信息到剪切板
                StatService.onEvent(mContext, "shezhibtn", "copy2clipboard", 1);
                
                // The follow-up prompt has one button and can be closed by outside taps; it is
                // opened before this dialog dismisses itself.
                DialogFactory.showSimplePromptDialog(mContext,
						new DialogAdapter().putParameter("closeEnabled", true)
								.putParameter("hideOneButton",
										true).putParameter(
												"isLandscape", true)
								.putParameter("leftCommand",
										"知道了").putParameter(
												"prompt",
												"已复制“示例号”到剪切板\n打开微信，粘贴搜索公众号可完成关注"));
                
                dismiss();
            }
        });
        // 22..25 covers the account name inside the quotes
        ss.setSpan(c, 22, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
		promptInfo.setText(ss);
		// LinkMovementMethod routes taps on the text to clickable spans; without it the account
		// name would not react.
		promptInfo.setMovementMethod(LinkMovementMethod.getInstance());
		// A transparent highlight keeps the tapped name from being shaded.
		promptInfo.setHighlightColor(mContext.getResources().getColor(R.color.transparent));
		promptInfo.setTextSize(0,isLandscape ? 48 * AppConst.X_DENSITY : Utils.px() * 10);
        
        // The button only closes the dialog; neither adapter click callback is called.
        tvLeft.setOnClickListener(closeListener);
    }
}
