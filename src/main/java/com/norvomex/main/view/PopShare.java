/*
 * Builds plain-text ACTION_SEND intents and opens the system chooser to share fixed text, a web
 * address, or a course title read from an info file. Each popShareWin overload returns without
 * doing anything when Service.factory equals one specific value. Resources and the starting
 * context come from AppConst. getShareVisible reports whether any activity can take such a share.
 */
package com.norvomex.main.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.norvomex.main.AppConst;
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.common.animation.AnimUtil;
import com.dorronex.xblenglish.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PopShare {

	/**
	 * Each template holds the placeholder A, which the three-argument popShareWin replaces with
	 * the title field. replace swaps every capital A in the template.
	 */
	private static final String sharestory = "宝宝喜欢跟#小伴龙#玩 《A》的故事，很可爱的，会用小手指点点屏幕，咿咿呀呀的跟着念，爸爸妈妈们不给手机上装一个吗？http://share.example" ;
	private static final String sharetangshi = "宝宝喜欢跟#小伴龙#看唐诗《A》，很可爱的，会用小手指点点屏幕，咿咿呀呀的跟着念，爸爸妈妈们不给手机上装一个吗？http://share.example" ;
	private static final String shareerge = "宝宝喜欢跟#小伴龙#听儿歌《A》，很可爱的，会用小手指点点屏幕，咿咿呀呀的跟着念，爸爸妈妈们不给手机上装一个吗？http://share.example" ;
	private static final String shareWebview = "我家宝宝的最爱，每天都要看小伴龙，跟着小伴龙学了不少好习惯呢，而且还时常更新内容，真的很满意，宝宝的好玩伴！" ;

	public static void popShareWin() {//分享页面
		if(Service.factory.equals("xiaotiancai"))
			return;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); 
		intent.putExtra(Intent.EXTRA_SUBJECT, AppConst.getActivity().getResources().getString(R.string.share));
		intent.putExtra(Intent.EXTRA_TEXT, AppConst.getActivity().getResources().getString(R.string.sharecontent));
		// NEW_TASK is required if AppConst.getContext() is not an Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppConst.getContext().startActivity(
				Intent.createChooser(intent, 
						AppConst.getActivity().getResources().getString(R.string.share)));
	}
	public static void popShareWin(String url) {//分享网页
		if(Service.factory.equals("xiaotiancai"))
			return;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); 
		intent.putExtra(Intent.EXTRA_SUBJECT, AppConst.getActivity().getResources().getString(R.string.share));
		// The url is appended straight after the fixed text, with no separator.
		intent.putExtra(Intent.EXTRA_TEXT, shareWebview+url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppConst.getContext().startActivity(
				Intent.createChooser(intent, 
						AppConst.getActivity().getResources().getString(R.string.share)));
	}
	public static boolean getShareVisible() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); 
		// The package query holds the lock on Norvomex.class, so it runs one at a time with other
		// code synchronised on that class.
		synchronized (Norvomex.class) {
			List<ResolveInfo> services = AppConst.getActivity().getPackageManager()
			.queryIntentActivities(intent, 0);
			return !services.isEmpty();
		}
	}
	// 根据课程类型和id读取标题，再发起分享
	public static void popShareWin(String type, String id, String content) {
		if(Service.factory.equals("xiaotiancai"))
			return;
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The two candidate paths are relative until AppConst.SD is prepended.
		String foldername = type+"/"+id+"/background/info.txt";
		String info2 = type+"/"+id+"/background/info.cfg";
		String localShareContent = null ;
		intent.setType("text/plain"); 
		String url = foldername;
		// Types 43 and 44 read from AppConst.SD except for ids 12 and 3 respectively, which keep
		// the relative path. For example, type 43 with id 5 gives AppConst.SD +
		// "43/5/background/info.txt".
		if(type.equals("43")){
			if(!id.equals("12")){
				url = AppConst.SD+foldername;
			}else{
				url = foldername;
			}
			localShareContent = shareerge;
		}else if(type.equals("44")){
			if(!id.equals("3")){
				url = AppConst.SD+foldername;
			}else{
				url = foldername;
			}
			localShareContent = sharetangshi;
		}else if(type.equals("45")){
			url = AppConst.SD+foldername;
			localShareContent = sharestory;
		}else if(type.equals("55")){
			if(!new File(info2).exists()){
				url = foldername;
			}else{
				url = info2;
			}
			if(id.equals("134")){
			}else{
				url = AppConst.SD+info2;
				if(!new File(url).exists()){
					url = AppConst.SD+foldername;
				}else{
					url = AppConst.SD+info2;
				}
			}
			localShareContent = sharestory;
		}
		// Field 1 of the content split on '|' becomes the title, so "x|Title|y" gives Title. Any
		// exception in the block is ignored and no chooser opens.
		String str = AnimUtil.getStrFromFile(url);
		try {
			localShareContent = localShareContent.replace("A", str.split("\\|")[1]);
			intent.putExtra(Intent.EXTRA_SUBJECT, AppConst.getActivity().getResources().getString(R.string.share));
			intent.putExtra(Intent.EXTRA_TEXT, localShareContent);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppConst.getContext().startActivity(
					Intent.createChooser(intent, 
							AppConst.getActivity().getResources().getString(R.string.share)));

		} catch (Exception e) {
		}
	}
	// 发送到指定朋友(图片)
	private void shareToFriend(File file) {
		Intent intent = new Intent();
		// Sends the image file as EXTRA_STREAM through a file Uri straight to one named activity
		// of an external package, with no chooser. startActivity throws ActivityNotFoundException
		// if that component is absent.
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, "我是文字");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		AppConst.getContext().startActivity(intent);
	}
	// 发送到朋友圈
	private void shareToTimeLine(File file) {
		Intent intent = new Intent();
		// Same as shareToFriend but aimed at a different activity of that package.
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, "我是文字");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		AppConst.getContext().startActivity(intent);
	}

	private static Uri getAssestUri(String assets) {
		Uri uri = null;
		// The copy always uses this fixed name whatever assets names. Once the file exists, later
		// calls return it without opening the asset.
		File temp = new File(AppConst.SD, "defaultstory14.png");
		if (temp.exists()) {
			uri = Uri.fromFile(temp);
		} else {
			try {
				InputStream is = AppConst.getActivity().getResources().getAssets().open(assets);
				if (!temp.exists()) {
					FileOutputStream fos = new FileOutputStream(temp);
					// Copies in chunks of up to 400000 bytes until read returns 0 or -1.
					byte[] buffer = new byte[400000];
					int byteCount = 0;
					while((byteCount = is.read(buffer)) > 0) {
						fos.write(buffer, 0, byteCount);
					}
					fos.close();
				}
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The Uri is built from temp whether or not the copy succeeded.
			uri = Uri.fromFile(temp);
		}
		return uri;
	}
}
