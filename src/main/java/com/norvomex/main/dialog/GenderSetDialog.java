/*
 * Shows a full-screen popup where the user picks a boy or girl icon and confirms, saving the
 * choice to Service.gender. The current choice lives only in the selected flags of the two mask
 * views, seeded from Service.gender when the popup is built. A confirmed new value triggers a
 * server sync and a local broadcast, and then a delayed Handler message closes both the progress
 * dialog and the popup. Every close path funnels into dismissSelf, which a tag on the close view
 * guards so the popup is dismissed once.
 */
package com.norvomex.main.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.Service;
import com.norvomex.main.activity.UserCenterActivity;
import com.norvomex.main.controller.SoundPool;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

import java.lang.ref.WeakReference;

public class GenderSetDialog implements View.OnClickListener, PopupWindow.OnDismissListener{
	private PopupWindow adPopupWindow;
	private ProgressDialog proDialog;
	/**
	 * Held weakly so the popup does not keep the Activity alive; get() yields null once the
	 * Activity is collected.
	 */
	private WeakReference<Activity> thisContext;
	private ImageView iv_boy_icon, iv_girl_icon;
	private View view_close, view_girl_mask, view_boy_mask;
	private TextView tv_confirm_button, tv_title_text;
	private RelativeLayout rl_content_bg;
	
	
    public GenderSetDialog(Activity context) {
    	thisContext = new WeakReference<Activity>(context);
    }

    @Override
    public void onClick(View v) {
    	int clickId = v.getId();

		switch (clickId) {
		case R.id.iv_boy_icon:
			// Tapping the already chosen icon does nothing; otherwise the other mask is cleared,
			// so at most one is selected.
			if (view_boy_mask.isSelected())
				return;
			view_girl_mask.setSelected(false);
			view_boy_mask.setSelected(true);
			break;
		case R.id.iv_girl_icon:
			if (view_girl_mask.isSelected())
				return;
			view_boy_mask.setSelected(false);
			view_girl_mask.setSelected(true);
			break;
		case R.id.tv_confirm_button:
			if (view_girl_mask.isSelected() || view_boy_mask.isSelected()) {
				
				int ret;
				
				// Girl maps to 1 and boy to 0, the same coding used when preselecting from
				// Service.gender.
				if(view_girl_mask.isSelected()){
					ret = 1;
				}else{
					ret = 0;
				}
				
				SoundPool.play(ret == 0 ? "other/K707.mp3" : "other/K708.mp3");
				
				// An unchanged choice just closes the popup, with no progress dialog, sync or
				// broadcast.
				if(ret == Service.gender)
				{
					dismissSelf();
					break;
				}
				
				// For a new value a cancelable progress dialog is shown, the global gender is set,
				// the modify counter is incremented, a sync is started and RECEIVE_CHECK_SEX is
				// broadcast; the popup closes 500 ms later through mHandler.
				proDialog = ProgressDialog.show(thisContext.get(), "同步到服务器..", "保存中..请稍候....", true, true);
	   			proDialog.show();
	   			Utils.hideDialogNavigation(proDialog);
	   			
	   			Service.gender = ret;
	   			
	   			Utils.setModifyUserInfoDate(Utils.getModifyUserInfoDate()+1);
	   			ApiRequests.syncLocal2Server(true, false);
	   			
	   			LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_CHECK_SEX"));
	   			
	   			mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 500);
		        
			} else {
				Toast.makeText(thisContext.get(), "请选择宝宝性别哦~", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.view_close:
			dismissSelf();
			break;
		default:
			break;
		}

    }
    
    private void dismissSelf() {
    	// The tag is set when the popup is built and cleared here, so a second call, such as the
    	// delayed message after a close tap, returns early instead of dismissing again.
    	if(view_close.getTag() == null)
		{
			return;
		}
		
		view_close.setTag(null);
    	adPopupWindow.getContentView().setTag(new Object());
    	adPopupWindow.dismiss();

    	if(thisContext.get() instanceof UserCenterActivity)
    	{
    		((UserCenterActivity)thisContext.get()).hideNavigation();
    	}
	}
    
    private static final int MSG_DISMISS_DIALOG = 1;
    /**
     * Created without a Looper argument, so this object must be constructed on a thread that has a
     * Looper, where the delayed message is then handled.
     */
    Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
			if(msg.what == MSG_DISMISS_DIALOG){
				closeProDialog();
				dismissSelf();
			}
    	}
    };

	public synchronized void showGenderSetDialog() {
		try {
        	// Any exception in building or showing is swallowed, which can leave the popup partly
        	// wired or not shown.
        	RelativeLayout mFloatLayout = (RelativeLayout) LayoutInflater.from(thisContext.get()).inflate(R.layout.dialog_gender_setting, null);
        	adPopupWindow = new PopupWindow(mFloatLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        	adPopupWindow.setContentView(mFloatLayout);
        	adPopupWindow.setFocusable(true);
        	adPopupWindow.setTouchable(true);
        	adPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        	// Immersive flags hide the status and navigation bars while the popup is up.
        	if(Build.VERSION.SDK_INT >= 11) {
        		mFloatLayout.setSystemUiVisibility(
        				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        				| View.SYSTEM_UI_FLAG_FULLSCREEN
        				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        	}
        	adPopupWindow.update();
        	adPopupWindow.showAtLocation(mFloatLayout, Gravity.CENTER, 0, 0);

        	iv_boy_icon = (ImageView) mFloatLayout.findViewById(R.id.iv_boy_icon);
        	view_boy_mask = mFloatLayout.findViewById(R.id.view_boy_mask);

        	iv_girl_icon = (ImageView) mFloatLayout.findViewById(R.id.iv_girl_icon);
        	view_girl_mask = mFloatLayout.findViewById(R.id.view_girl_mask);

        	tv_confirm_button = (TextView) mFloatLayout.findViewById(R.id.tv_confirm_button);
        	view_close = mFloatLayout.findViewById(R.id.view_close);
        	view_close.setTag(new Object());
        	
        	iv_boy_icon.setOnClickListener(this);
        	iv_girl_icon.setOnClickListener(this);
        	tv_confirm_button.setOnClickListener(this);
        	view_close.setOnClickListener(this);
        	rl_content_bg = (RelativeLayout) mFloatLayout.findViewById(R.id.rl_content_bg);
        	tv_title_text = (TextView) mFloatLayout.findViewById(R.id.tv_title_text);

        	// Any stored value other than 0 or 1 leaves both masks unselected, so confirming then
        	// only shows the toast.
        	view_boy_mask.setSelected(Service.gender == 0);
			view_girl_mask.setSelected(Service.gender == 1);
			
			Utils.adaptationLayer(mFloatLayout);

			// Registered last, so the dismissed flag is tracked only if every step above
			// succeeded.
			adPopupWindow.setOnDismissListener(this);
		} catch (Exception e) {	}
	}
	
	private boolean dismissed = false;
	@Override
	public void onDismiss() {
		dismissed = true;
	}
	
	public boolean isDismissed() {
		return dismissed;
	}
	
	/**
	 * Routes through the close view's click so outside callers share the same guarded path; before
	 * showGenderSetDialog has run, view_close is null and nothing happens.
	 */
	public void dismiss() {
		if(view_close != null) {
			view_close.performClick();
		}
	}
	
	private void closeProDialog() {
		if (null != proDialog) {
			proDialog.dismiss();
			proDialog = null;
		}
	}
}
