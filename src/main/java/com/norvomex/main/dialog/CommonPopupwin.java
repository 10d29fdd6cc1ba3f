/*
 * A full-screen PopupWindow dialog with a background picture, a close button, up to two bottom
 * buttons and a text body, set up through chainable setters. The setters only store values in
 * fields. show() displays the popup and then reads those fields once to set listeners, images,
 * text and RelativeLayout params, so every setter must run before show(). Sizes are worked out
 * against a 1400-wide reference and scaled down to win_w in portrait. The content view's tag marks
 * the popup as live: show() sets it, onDismiss() clears it, and onClick() ignores taps while it is
 * null.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.norvomex.main.AppConst;
import com.norvomex.main.Service;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

import java.io.File;

public class CommonPopupwin extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
	private static final int TYPE_DEFALUT = 1;                  //默认普通类型
	private static final int TYPE_UNRECEIVE_SMSCODE = 2;        //收不到验证码

	/**
	 * Chooses how show() fills the body: the default type uses dialogContent, and the SMS type
	 * replaces it with a fixed message that holds a clickable span.
	 */
	private int currentType = TYPE_DEFALUT;
	
	private       View     contentView    = null;
	private  Context        mContext       = null;

	/**
	 * When false, show() gives the mask view no listener, so taps outside the dialog box do
	 * nothing.
	 */
	private boolean enableTouchOutside = true;
	private OnClickListener mOnClickListener = null;

	/**
	 * At most one of these is true, because each hide call clears the other flag; the last call
	 * wins.
	 */
	private boolean _hideLeftButton  = false;
	private boolean _hideRightButton = false;

	private String dialogContent   = "";
	private String leftButtonText  = "";
	private String rightButtonText = "";

	/**
	 * Zero means unset: show() keeps the layout's own button backgrounds and uses the default
	 * dialog picture.
	 */
	private int leftButtonRid   = 0;
	private int rightButtonRid  = 0;
	private int dialogMainbgRid = 0;

	/**
	 * These are stored already scaled to win_w by the width setters; zero leaves the layout's
	 * width and margin untouched.
	 */
	private int leftButtonWidth  = 0;
	private int rightButtonWidth = 0;

	/**
	 * For each of these, zero means keep the layout's value, so a real zero margin cannot be
	 * requested.
	 */
	private int buttonsBottom    = 0;
	private int closeBtnTopmargin   = 0;
	private int closeBtnRightmargin = 0;
	/**
	 * The landscape values are the 1400-wide reference that portrait sizes are scaled against; the
	 * constructor switches them to 1078 × 770 with a 130 gap between the buttons.
	 */
	int win_w = 1400;
	int win_h = 1000;
	int middlemargin = 110;

	/**
	 * Sizes the popup to the whole window with a transparent background, so the visible box comes
	 * only from the layout. win_w is settled here, and the width setters depend on it.
	 */
	public CommonPopupwin(Context context){
		mContext = context;
		contentView = LayoutInflater.from(mContext).inflate(R.layout.popwin_common_layout, null);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(contentView);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.update();
		
		if(!AppConst.isLandscapeScreen){
			middlemargin = 130;
			win_w = 1078;
			win_h = 770;
		}
	}

	public CommonPopupwin setCloseBtnRightmargin(int closeBtnRightmargin) {
		this.closeBtnRightmargin = closeBtnRightmargin;
		return this;
	}

	public CommonPopupwin setCloseBtnTopmargin(int closeBtnTopmargin) {
		this.closeBtnTopmargin = closeBtnTopmargin;
		return this;
	}

	public CommonPopupwin setLeftBtnText(String leftButtonText) {
		this.leftButtonText = leftButtonText;
		return this;
	}

	public CommonPopupwin setRightBtnText(String rightButtonText) {
		this.rightButtonText = rightButtonText;
		return this;
	}

	public CommonPopupwin setButtonsBottom(int buttonsBottom) {
		this.buttonsBottom = buttonsBottom;
		return this;
	}

	public CommonPopupwin setLeftBtnRid(final int leftButtonRid) {
		this.leftButtonRid = leftButtonRid;
		return this;
	}

	public CommonPopupwin setRightBtnRid(final int rightButtonRid) {
		this.rightButtonRid = rightButtonRid;
		return this;
	}

	/**
	 * Scales w by win_w / 1400 when the window is narrower than the reference: in portrait, w =
	 * 400 becomes 400 × 1078 / 1400 = 308; in landscape it is kept as given.
	 */
	public CommonPopupwin setLeftBtnWidth(int w) {
		if (win_w< 1400){
			this.leftButtonWidth = (int) ((w * win_w)/1400.0f);
		}else{
			this.leftButtonWidth = w;
		}
		return this;
	}

	public CommonPopupwin setRightBtnWidth(int w) {
		if (win_w< 1400){
			this.rightButtonWidth = (int) ((w * win_w)/1400.0f);
		}else{
			this.rightButtonWidth = w;
		}
		return this;
	}

	public CommonPopupwin setDialogBgRid(final int dialogMainbgRid) {
		this.dialogMainbgRid = dialogMainbgRid;
		return this;
	}

	public CommonPopupwin asUnreceiveSmscodeDialog(){
		currentType = TYPE_UNRECEIVE_SMSCODE;
		return this;
	}

	public CommonPopupwin setDialogContent(String dialogContent){
		this.dialogContent = dialogContent;
		return this;
	}

	public CommonPopupwin hideLeftButton(){
		_hideLeftButton = true;
		_hideRightButton = false;
		return this;
	}

	public CommonPopupwin hideRightButton(){
		_hideLeftButton = false;
		_hideRightButton = true;
		return this;
	}

	public CommonPopupwin setOperateListener(OnClickListener listener){
		mOnClickListener = listener;
		return this;
	}

	public CommonPopupwin setTouchOutsideEnabled(boolean enable){
		enableTouchOutside = enable;
		return this;
	}

	public static CommonPopupwin newInstance(Context context){
		return new CommonPopupwin(context);
	}

	/**
	 * The popup is shown before its views are touched, and the tag set right after is what
	 * onClick() and onDismiss() check.
	 */
	public void show(){

		this.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
		contentView.setTag(new Object());
		
		View view_mask = contentView.findViewById(R.id.view_mask);
		if (enableTouchOutside){
			view_mask.setOnClickListener(this);
		}
		
		Button btn_close = (Button)contentView.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		
		ImageView iv_parent = (ImageView)contentView.findViewById(R.id.iv_parent);
		// Uses the default picture when no background id was set. Below, a file named by
		// Service.wxfan_filename under AppConst.MENU_LOGO replaces it, but only when the file
		// exists and decodes to a non-null bitmap.
		iv_parent.setImageDrawable(new BitmapDrawable(Utils.readBitMap(mContext, dialogMainbgRid == 0 ?
				(R.drawable.picture_common_dialogbg) : dialogMainbgRid)));
		String wxfan_filename = Service.wxfan_filename;
		if (!TextUtils.isEmpty(wxfan_filename) && new File(AppConst.MENU_LOGO + wxfan_filename).exists()) {
			Bitmap decodeFile = Utils.readBitMap(mContext, AppConst.MENU_LOGO + wxfan_filename);
			if (decodeFile != null) {
				iv_parent.setImageDrawable(new BitmapDrawable(decodeFile));
			}
		}
		// Taps on the picture reach onClick() but match no case, so they do nothing and do not
		// dismiss the popup.
		iv_parent.setOnClickListener(this);

		TextView btn_left = (TextView)contentView.findViewById(R.id.tv_left_button);
		btn_left.setOnClickListener(this);

		TextView btn_right = (TextView)contentView.findViewById(R.id.tv_right_button);
		btn_right.setOnClickListener(this);

		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)btn_left.getLayoutParams();
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)btn_right.getLayoutParams();
		RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams)btn_close.getLayoutParams();
		if(lp3 != null && closeBtnRightmargin != 0){
			//可调整右间距
			lp3.rightMargin = closeBtnRightmargin;
		}
		if(lp3 != null && closeBtnTopmargin != 0){
			//可调整上间距
			lp3.topMargin = closeBtnTopmargin;
		}

		if(buttonsBottom != 0){
			if (lp1!=null)
				lp1.bottomMargin = buttonsBottom;
			if (lp2 != null)
				lp2.bottomMargin = buttonsBottom;
		}

		// Both buttons get the same outer margin, so the pair sits centred with middlemargin
		// between them: with 400-wide buttons in landscape, (1400 − 400 − 400 − 110) / 2 = 245.
		// The formula uses both widths, so set both before show().
		if (leftButtonWidth != 0  && lp1!= null){
			lp1.width = leftButtonWidth;
			lp1.leftMargin = (int)((win_w - leftButtonWidth - rightButtonWidth - middlemargin)/2f);
		}

		if(rightButtonWidth != 0 && lp2!=null){
			lp2.width = rightButtonWidth;
			lp2.rightMargin = (int)((win_w - leftButtonWidth - rightButtonWidth - middlemargin)/2f);
		}

		// In portrait the dialog box is forced to win_w × win_h. The fixed 130 bottom margin here
		// overrides any value from setButtonsBottom.
		if (!AppConst.isLandscapeScreen) {

			View rl_content = contentView.findViewById(R.id.rl_content);
			ViewGroup.LayoutParams param = rl_content.getLayoutParams();

			if (param != null) {
				param.width = win_w;
				param.height = win_h;
			}

			if (lp1!=null && lp2 != null) {
				// Converts 180 reference units: 1078 × 180 / 1400 = 138 pixels after truncation.
				lp1.height = lp2.height = (int) (win_w * 180 / 1400.0f);
				lp2.bottomMargin = 130;
				lp1.bottomMargin = 130;
			}

			if (lp3 != null) {
				// The close button becomes a 184-pixel square (1078 × 240 / 1400, truncated). Its
				// margins, including any from the setters, are multiplied by 0.77, so a 100 margin
				// becomes 77.
				lp3.width = lp3.height = (int) (win_w * 240 / 1400.0f);
				lp3.rightMargin = (int) (lp3.rightMargin * (win_w / 1400f));
				lp3.topMargin = (int) (lp3.topMargin * (win_w / 1400f));
			}
		}

		Utils.adaptationLayer(contentView);
		this.setOnDismissListener(this);

		// The remaining button is moved to the horizontal centre. removeRule exists only from API
		// 17, so older devices just add CENTER_HORIZONTAL on top of the existing rules.
		if (_hideLeftButton){
			btn_left.setVisibility(View.GONE);
			if (lp2 !=  null){
				if (Build.VERSION.SDK_INT >= 17)
					lp2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
		}else if (_hideRightButton){
			btn_right.setVisibility(View.GONE);
			if (lp1 !=  null){
				if (Build.VERSION.SDK_INT >= 17)
					lp1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
		}

		if (0!=leftButtonRid){
			btn_left.setBackgroundResource(leftButtonRid);
		}

		if (0!=rightButtonRid){
			btn_right.setBackgroundResource(rightButtonRid);
		}

		btn_left.setText(TextUtils.isEmpty(leftButtonText) ? "" : leftButtonText);
		btn_right.setText(TextUtils.isEmpty(rightButtonText) ? "" : rightButtonText);

		TextView tv_content = (TextView)contentView.findViewById(R.id.tv_dialog_content);
		// The span covers characters 22 to 25 of the literal. These offsets are fixed, so they
		// must be moved if the message changes. Its listener copies a fixed name to the clipboard,
		// logs a Baidu stat event, opens a simple prompt through DialogFactory and then dismisses
		// this popup.
		if (currentType == TYPE_UNRECEIVE_SMSCODE){
			String content = "如果您长时间收不到验证码,请微信添加公众号\"小伴龙\"联系我们。";
			SpannableString spannableString = new SpannableString(content);
			spannableString.setSpan(new Clickable(new View.OnClickListener() {
				@Override
				public void onClick(View widget) {
					ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboardManager.setText("小伴龙");
					StatService.onEvent(mContext, "shezhibtn", "copy2clipboard", 1);
					DialogFactory.showSimplePromptDialog(mContext, new DialogAdapter()
							.putParameter(DialogAdapter.KEY_CLOSE_ENABLED, true)
							.putParameter(DialogAdapter.KEY_HIDE_ONEBUTTON, true)
							.putParameter(DialogAdapter.KEY_IS_LANDSCAPE, true)
							.putParameter(DialogAdapter.KEY_LEFT_COMMAND, "知道了")
							.putParameter(DialogAdapter.KEY_PROMPT, "已复制“小伴龙”到剪切板\n打开微信，粘贴搜索公众号可完成关注"));
					dismiss();
				}
			}), 22, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv_content.setText(spannableString);
			// LinkMovementMethod lets the span receive taps, and the transparent highlight hides
			// the press colour.
			tv_content.setMovementMethod(LinkMovementMethod.getInstance());
			tv_content.setHighlightColor(mContext.getResources().getColor(R.color.transparent));
		}else if (!TextUtils.isEmpty(dialogContent)){
			tv_content.setText(dialogContent);
		}
	}

	/**
	 * Each handled view first checks the live tag. The bottom buttons notify the listener before
	 * calling dismiss(), so onLeftClick or onRightClick arrives before the listener's onDismiss.
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId){
			case R.id.btn_close:
			case R.id.view_mask:
				if(contentView != null && contentView.getTag() == null){
					return;
				}
				dismiss();
				break;
			case R.id.tv_left_button:
				if (contentView != null && contentView.getTag() == null)
					return;
				if (null != mOnClickListener)
					mOnClickListener.onLeftClick();
				dismiss();
				break;
			case R.id.tv_right_button:
				if (contentView != null && contentView.getTag() == null)
					return;
				if (null != mOnClickListener)
					mOnClickListener.onRightClick();
				dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * show() registers this method, so it runs from PopupWindow.dismiss(). It returns early once
	 * the tag is cleared; otherwise it drops the view and context references and then notifies the
	 * listener.
	 */
	@Override
	public void onDismiss() {
		if(contentView != null && contentView.getTag() == null){
			return;
		}
		contentView.setTag(null);
		contentView = null;
		mContext = null;
		if(null != mOnClickListener){
			mOnClickListener.onDismiss();
		}
	}

	/**
	 * The close button and outside taps produce only onDismiss; the bottom buttons produce their
	 * click callback followed by onDismiss.
	 */
	public interface OnClickListener{
		void onLeftClick();
		void onRightClick();
		void onDismiss();
	}
}
