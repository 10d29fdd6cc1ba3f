/*
 * Shows an app-update prompt driven by the shared AppConst.mVersionData, picking the dialog from
 * its flag string. showVersionPrompt chooses between an optional dialog and a forced one, and both
 * send their update buttons to update, which opens the version link through an ACTION_VIEW intent.
 * The stored context must be an Activity, because it is cast for startActivity and finish.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.norvomex.main.AppConst;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.util.LogUtil;
import com.dorronex.xblenglish.R;

public class VersionInfoView {
	Context context;

	public VersionInfoView(Context context) {
		this.context = context;
	}
	public void showVersionPrompt(boolean checkManully){
		// Nothing is shown when no version data is loaded or its haveversion value is "0".
		if(AppConst.mVersionData !=null 
				&& AppConst.mVersionData.getHaveversion().equals("0") == false){

			LogUtil.d("VersionInfoView", "AppConst.mVersionData.getFlag() " + AppConst.mVersionData.getFlag());
			// Flag "0" prompts only on an automatic check, "1" prompts on every check, "2" forces
			// the exit dialog, and any other flag shows nothing.
			if(AppConst.mVersionData.getFlag().equals("0")){

				if(checkManully == false){
					statisticsDialog();
				}
			}else if(AppConst.mVersionData.getFlag().equals("1")){

				statisticsDialog();
			}else if(AppConst.mVersionData.getFlag().equals("2")){
			 	exitDialog();
			}
		}
	}
	//统计弹框
	private void statisticsDialog(){
		if(AppConst.mVersionData != null){
			DialogFactory.showVersionUpdateDialog(context, new DialogAdapter(){
				@Override
				public void onRightClick() {
					// The link is read again at click time, so it follows whatever mVersionData
					// holds then.
					update(AppConst.mVersionData.getLink());
				}
			}.putParameter("leftCommandRid", R.string.goahead)
			 .putParameter("hideOneButton", false)
			 .putParameter("rightCommandRid", R.string.update_now)
			 .putParameter("prompt", AppConst.mVersionData.getmDesc()));
		}
	}
	//退出弹框
	private void exitDialog(){
		DialogFactory.showVersionUpdateDialog(context, new DialogAdapter() {
			@Override
			public void onLeftClick() {
				// The link is opened before the activity finishes and the app-exit message is
				// posted.
				update(AppConst.mVersionData.getLink());
				((Activity)context).finish();
				// ask the UI handler to exit the app
				Message msg = new Message();
				msg.what = 15;
				AppConst.getUIHandler().sendMessage(msg);
			}

			@Override
			public void onCloseClick() {
				// Closing only opens the link and leaves the activity running.
				update(AppConst.mVersionData.getLink());
			}
		}.putParameter("closeEnabled", true)
		 .putParameter("hideOneButton", true)
		 .putParameter("leftCommandRid", R.string.update_now)
		 .putParameter("prompt", AppConst.mVersionData.getmDesc()));
	}
	
	//跳转更新链接
	private void update(String url){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		((Activity)context).startActivity(intent);
	}

}
