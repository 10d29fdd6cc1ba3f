/*
 * Static entry points, each of which builds one dialog from the given context and adapter and
 * shows it at once. No instance is kept here, so the caller gets no handle to close a dialog
 * later; the only close path is dismissSimplePromptDialog.
 */
package com.norvomex.main.dialog;

import android.content.Context;

public class DialogFactory {

	public static void showUnreceiveSmsDialog(Context ct, DialogAdapter adapter){
		UnReceivesmsDialog unReceiveSmsDialog = new UnReceivesmsDialog(ct, adapter);
		unReceiveSmsDialog.show();
	}


	public static void showVersionUpdateDialog(Context ct, DialogAdapter adapter){
		VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog(ct, adapter);
		versionUpdateDialog.show();
	}

	public static void showSimplePromptDialog(Context ct, DialogAdapter adapter){
		SimplePromptDialog simplePromptDialog = new SimplePromptDialog(ct, adapter);
		simplePromptDialog.show();
	}

	public static void showSimplePromptDialogNew(Context ct, DialogAdapter adapter){
		SimplePromptDialogNew simplePromptDialog = new SimplePromptDialogNew(ct, adapter);
		simplePromptDialog.show();
	}

	public static void showGuideLoginDialog(Context ct, DialogAdapter adapter){
		NickguideLoginDialog nickguideLoginDialog = new NickguideLoginDialog(ct, adapter);
		nickguideLoginDialog.show();
	}

	public static void showDownloadfileDialog(Context ct, DialogAdapter adapter){
		DownloadFileDialog downloadFileDialog = new DownloadFileDialog(ct, adapter);
		downloadFileDialog.show();
	}

	public static void showNoNetDialog(Context ct, DialogAdapter adapter){
		NetDialog netDialog = new NetDialog(ct, adapter);
		netDialog.show();
	}

	/**
	 * Closes through SimplePromptDialog's own static method, since this class holds no dialog
	 * references.
	 */
	public static void dismissSimplePromptDialog(){
		SimplePromptDialog.dismissLastDialog();
	}
}
