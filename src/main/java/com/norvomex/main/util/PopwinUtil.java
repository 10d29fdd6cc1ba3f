/*
 * Static helpers that build and show full-screen PopupWindows and AlertDialogs over an Activity.
 * They cover a permission prompt, unzip and download progress pages, an about page with hidden
 * tap-counted diagnostics, a help list, a slide-to-unlock guide dialog, pay options, a
 * subscription prompt and a save-image sheet. Long work (unzipping, downloading) runs on a new
 * Thread and returns to the UI through View.post or AppConst.getUIHandler before touching views.
 * Many dialogs use a view tag as a one-shot guard: it is set to a fresh Object when shown and
 * cleared by the first close or action, so later clicks and dismiss callbacks return early. State
 * shared across calls sits in the static fields below: the single guide dialog, the latest
 * subscription window and the about-page tap counters.
 */
package com.norvomex.main.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.baidu.mobstat.StatService;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.PrivacyActivity;
import com.norvomex.main.common.animation.AnimUtil;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.view.SlideView;
import com.dorronex.xblenglish.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;

import org.json.JSONException;
import org.json.JSONObject;

public  class PopwinUtil {
	/**
	 * The one guide dialog of showGuideDialog; non-null while it is showing, so a second call
	 * returns at once, and its dismiss listener resets it to null to allow the next one.
	 */
	private static AlertDialog commonDialog = null;
	/**
	 * Reassigned on every showWxattentionDialog call, so dismissWxattentionDialog can only close
	 * the most recently created window; it is never reset to null here.
	 */
	private static PopupWindow wxattentionWindow = null;
	/**
	 * Tap counters for the hidden about-page panels, zeroed each time the about page opens; a
	 * panel fires when counter % N == N-1 before the increment, e.g. with N = 20 on the 20th,
	 * 40th, ... tap.
	 */
	private static int app_details_show = 0;
	private static int app_ejpdetails_show = 0;
	private static int h5_click_switch = 0;
	private static long adLastTick = 0;

	/*
	 * 提示激活麦克风权限
	 */
	public static void showPopwinPrompt(final Activity activity,final int typeId)
	{
		// Only typeId 2 and 3 choose a layout; settingsView is used unconditionally below.
		View settingsView = null;
		if(typeId == 2)
		{
			 LayoutInflater layoutInflater = LayoutInflater.from(activity);
			 settingsView = layoutInflater.inflate(R.layout.permission_prompt_fragment, null);
		}
		else if(typeId == 3)
		{
			 LayoutInflater layoutInflater = LayoutInflater.from(activity);
			 settingsView = layoutInflater.inflate(R.layout.dialog_nickset_success, null);
		}
		// Full-screen, focusable window with a transparent background; the dim colour is applied
		// later on the container rather than on the window itself.
		final PopupWindow micPopupWindow = new PopupWindow(settingsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		micPopupWindow.setContentView(settingsView);
		micPopupWindow.setAnimationStyle(R.style.animationBottom2Up);
		micPopupWindow.setFocusable(true);
		micPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		micPopupWindow.update();
		micPopupWindow.showAtLocation(settingsView, Gravity.CENTER, 0, 0);
		
		// The container id comes from the separate com.dorronex.xblsdkapp R class, so that id must
		// exist in the inflated layout.
		final View container = settingsView.findViewById(com.dorronex.xblsdkapp.R.id.container);
		
		View closeButton = settingsView.findViewById(R.id.btn_close);
		
		// Close handling and the picture are wired only for typeId 2; for typeId 3 this method
		// binds no close listeners.
		if(typeId == 2)
		{
			View.OnClickListener closeButtonClickListener = new View.OnClickListener() {
	 			@Override
	 			public void onClick(View view) {
	 				// The dim background is cleared first and the window dismissed 100 ms later,
	 				// so the backdrop disappears before the exit animation runs.
	 				container.setBackgroundColor(0);
	 				container.postDelayed(new Runnable() {
	 					@Override
	 					public void run() {
	 						micPopupWindow.dismiss();
	 					}
	 				}, 100);
	 			}
	 		};
	 		
	 		closeButton.setOnClickListener(closeButtonClickListener);
	 		
	 		// The transparent regions around the card act as extra tap-to-close areas, sharing the
	 		// same listener as the close and "known" buttons.
	 		View closeButton_s = settingsView.findViewById(R.id.btn_close_s);
	 		closeButton_s.setBackgroundColor(0);
	 		
	 		View closeButton_x = settingsView.findViewById(R.id.btn_close_x);
	 		closeButton_x.setBackgroundColor(0);
	 		
	 		closeButton_s.setOnClickListener(closeButtonClickListener);
	 		closeButton_x.setOnClickListener(closeButtonClickListener);
	 		
	 		ImageView micpic = (ImageView) settingsView.findViewById(R.id.iv_micpic);
	 		Utils.setBackground(micpic, activity, R.drawable.micpermissionpic);
	 		
	 		TextView knownButton = (TextView) settingsView.findViewById(R.id.knownButton);
	 		knownButton.setOnClickListener(closeButtonClickListener);
	 		
	 		// Utils.adaptationLayer adjusts the inflated tree for the current screen after all
	 		// views are looked up.
	 		Utils.adaptationLayer(settingsView);
		}
		
		// The dim colour is applied 200 ms after showAtLocation, so the window's entry animation
		// starts over a clear background; the colour is set from a runOnUiThread block.
		container.postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
		             @Override
		             public void run() {
		            	 container.setBackgroundResource(R.color.transl2);
		             }
		         });
			}
		}, 200);
	}


	//拷贝资源包
	public static void popUZipWin(int typeid){
		// Uses Norvomex.instance for inflation and resources, so that static instance must already
		// be set before this is called.
		LayoutInflater layoutInflater = LayoutInflater.from(Norvomex.instance);
		View view = layoutInflater.inflate(R.layout.layout_progress_page,  null);
		final PopupWindow aboutPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		aboutPopupWindow.setContentView(view);
		aboutPopupWindow.setAnimationStyle(R.anim.push_up_down);
		aboutPopupWindow.setFocusable(true);
		aboutPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		aboutPopupWindow.update();
		aboutPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		
		TextView tv_progress = (TextView) view.findViewById(R.id.tv_progress);
		// typeid 0 shows the unzip tip and 1 the restore tip; any other value keeps the layout's
		// default text.
		if(typeid == 0)
			tv_progress.setText(Norvomex.instance.getResources().getString(R.string.unziptip));
		if(typeid == 1)
			tv_progress.setText(Norvomex.instance.getResources().getString(R.string.restoreunziptip));
		final TextView percentText = (TextView) view.findViewById(R.id.tv_percent);
		final ProgressBar pb = (ProgressBar) view.findViewById(R.id.psb1);
		pb.setMax(100);
		pb.setProgressDrawable(Norvomex.instance.getResources().getDrawable(R.drawable.progressbg));
		LogUtil.d("popUZipWin", "typeid = "+typeid);
		// Final step, posted to the UI handler after a successful or skipped extraction: fills the
		// bar to 100% and closes the window.
		class UnzipEndTask implements Runnable{
			private final ProgressBar progressBar;
			private final TextView progressText;
			private final PopupWindow popupWindow;

			UnzipEndTask(ProgressBar bar, TextView text, PopupWindow window){
				progressBar = bar;
				progressText = text;
				popupWindow = window;
			}

			@Override
			public void run() {
				progressBar.setProgress(100);
				progressText.setText(100+"%");
				popupWindow.dismiss();
			}
		}
		// Worker run on a plain background Thread; it never touches views directly, only through
		// pb.post or the UI handler.
		class UnzipTask implements Runnable{
			private static final String TAG = "";
			@Override
			public void run() {
				doInBackground();
			}
			
			private void doInBackground(){
				// If a content download is in progress and its folder exists,
				// BaseApplication.changeFileName is applied to that folder before unpacking.
				if(AppConst.downLoadingContentVo != null){
					String contentDir = AppConst.downLoadingContentVo.getFolder();
					File dir = new File(contentDir);
					if (dir.exists()) {
						BaseApplication.changeFileName(contentDir, contentDir + "");
					}
				}
				// Extraction happens only when the archive at AppConst.SD + UNZIP_FILENAME exists;
				// if it is missing the code falls through to UnzipEndTask and the window simply
				// closes at 100%.
				if (new File(AppConst.SD + AppConst.UNZIP_FILENAME).exists()) {
					try{
						// Unpacks into AppConst.SD; onFilter accepts every entry and only
						// onProgress is acted on, the other callbacks being empty.
						new ExtractZipUtils().ectract(AppConst.SD + AppConst.UNZIP_FILENAME, AppConst.SD, new ExtractZipUtils.ProgressListener() {
							@Override
							public void actionFileNum(long actionFileNum) {
							}
							
							@Override
							public void actionFileName(String actionFileName) {
								
							}
							
							@Override
							public void readZipData(int readData) {
							}
							
							@Override
							public void onProgress(int percent) {
								// The percent is copied into a final local so the posted Runnable
								// can set the bar and label on the UI thread.
								final int progress = percent;
								pb.post(new  Runnable()
								{
									public  void  run() 
									{
										pb.setProgress(progress);
										percentText.setText(progress+"%");
									}
								});
							}
							
							@Override
							public boolean onFilter(ZipEntry ze) {
								return true;
							}
						});
						// The archive is deleted only after extraction returns without an
						// exception, so a failed run leaves it on disk for a later attempt.
						File unzipFile = new File(AppConst.SD + AppConst.UNZIP_FILENAME);
						if(unzipFile.exists()){
							unzipFile.delete();
						}
					}catch(Exception e){
						// On failure the window is dismissed through the UI handler and the early
						// return skips UnzipEndTask, so the bar never shows 100%.
						AppConst.getUIHandler().post(new Runnable() {
							public void run() {
								aboutPopupWindow.dismiss();
							}
						});
						LogUtil.e("popUZipWin", "unzip failed: " + e);
						return;
					}
				}
				AppConst.getUIHandler().post(new UnzipEndTask(pb,percentText,aboutPopupWindow));
			}
		}
		
		UnzipTask unzipTask = new UnzipTask();
		
		new Thread(unzipTask).start();
	}
	
	public static void showAboutPopWindow(final Activity activity){
		// All three hidden-panel counters restart from zero each time the about page is opened, so
		// taps from a previous visit do not count.
		app_details_show = 0;
		h5_click_switch = 0;
        app_ejpdetails_show = 0;
		// 初始化布局
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View view = layoutInflater.inflate(R.layout.about, null);
		// 创建PopupWindow
		final PopupWindow aboutPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		aboutPopupWindow.setContentView(view);
		aboutPopupWindow.setAnimationStyle(R.style.animationpopwindow);
		aboutPopupWindow.setFocusable(true);
		// Background is black at alpha 100 of 255, giving a partly transparent dim behind the
		// page.
		aboutPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
		aboutPopupWindow.update();
		aboutPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		aboutPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		RelativeLayout layout_title = (RelativeLayout) view.findViewById(R.id.layout_title);
		View back_btn = view.findViewById(R.id.view_title_back);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				aboutPopupWindow.dismiss();
			}
		});
		TextView cjbbh = (TextView) view.findViewById(R.id.btn_check);
		cjbbh.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
		TextView tvbbh = (TextView) view.findViewById(R.id.tv_banbanhao);
		tvbbh.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
		
		// A uid of 0 is treated as no signed-in user, so nothing user-specific is shown.
		if(Service.uid == 0 )
			tvbbh.setText("");
		else
			tvbbh.setText(""+Service.uid);
		TextView tv_title_text = (TextView) view.findViewById(R.id.tv_title_text);
		tv_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
		
		View part1 = view.findViewById(R.id.view_about_part1);
		View part2 = view.findViewById(R.id.view_about_part2);
		View part3 = view.findViewById(R.id.view_about_part3);
		View part4 = view.findViewById(R.id.view_about_part4);
		
		TextView tv_about_privacy = (TextView) view.findViewById(R.id.tv_about_privacy);
		tv_about_privacy.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
		
		// Utils scaling is applied to the title bar, back button and the six rows listed in ids,
		// each with its own scaling code.
		Utils.scalParamFixXy(layout_title,48);
		Utils.scalParamFix(back_btn,49);
		View[] ids= new View[]{cjbbh,tvbbh,part1,part2,part3,part4};
		for(int i=0;i<ids.length;i++){
			Utils.scalParamFix(ids[i],59);
		}
		
		// ishttps is true when LogUtil.H5_PROTOCOL is "http"; the bold title then shows the
		// current protocol at a glance.
		boolean ishttps = false;
		if(LogUtil.H5_PROTOCOL.equals("http")){
			ishttps = true;
		}
		tv_title_text.getPaint().setFakeBoldText(ishttps);
		
		tv_about_privacy.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		        Intent intent = new Intent();
		        intent.setClass(activity, PrivacyActivity.class);
		        activity.startActivity(intent);
		    }
		});
		
		tv_title_text.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		        // Hidden protocol toggle: every 3rd tap in debug builds, every 20th otherwise.
		        // Debug trace: counter reads 0, 1, 2 on three taps, 2 % 3 == 2 fires on the third,
		        // the next on the sixth. If saveSdk1Config confirms the write, the bold state is
		        // refreshed to the new protocol.
		        if(h5_click_switch++%(LogUtil.DEBUG?3:20)==(LogUtil.DEBUG?2:19)) {
		            if(saveSdk1Config(activity)){
                        TextView tv = (TextView)view;
		                if(tv != null){
                            tv.getPaint().setFakeBoldText(LogUtil.H5_PROTOCOL.equals("http"));
		                    tv.invalidate();
                        }
                    }
                }
            }
        });
		
		part3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Same tap cadence as the title; builds a diagnostic dialog with user ids, sync
				// and protocol flags, news flags, channel, version, device ids, screen size, CPU
				// ABIs, storage path and any recorded app errors.
				if(app_details_show++%(LogUtil.DEBUG?3:20)==(LogUtil.DEBUG?2:19)){
					BaseApplication instance = BaseApplication.INSTANCE;
					StringBuilder sb = new StringBuilder();
					sb.append("--------用户及设备信息--------\n");
					sb.append("uid:" + Service.uid+"\n");
					sb.append("relate_uid:" + Service.relate_uid+"\n");
					sb.append("sync_switch:"+ Service.sync_switch +"\n");
                    sb.append("h5_type:"+ LogUtil.H5_PROTOCOL +"\n");
					sb.append(""+ instance.hasXuetangNewsflag() + "("
							+ Service.lastXuetangPt + ":" +Service.xtmsg_et
							+")\n");
					sb.append(""+ instance.hasHailuoNewsflag() + "("
							+ Service.lastHailuoPt + ":" +Service.hlmsg_et
							+")\n");
					
					sb.append("channel:" + Service.BaiduMobAd_CHANNEL
							+ "\n");
					sb.append("version:" + AppConst.CURRENT_VERSION
							+ "\n");

					sb.append("support Miit-Msa sdk:" + Service.supportMiit + "\n");
					sb.append("oaid:" + Service.oaid + "\n");

					sb.append("deviceId:" + Utils.getDeviceId(view.getContext()) + "\n");
					sb.append("androidId:" + Utils.getAndroidId(view.getContext()) + "\n");

					sb.append("mode:"+(Service.isHd == 1?"":"")+"\n");
					sb.append("wxminiSupport:" + Utils.isWXAppSupportMinilogin() + "\n");

					// The logo list may be null, so it is counted as 0 in that case.
					sb.append("builtin_bl720Logos:" + (ContentVo.builtin_bl720Logos == null ? 0 : ContentVo.builtin_bl720Logos.size()) + "\n");
					sb.append("screeWidth:" + AppConst.SCREEN_WIDTH + "\n");
					sb.append("screeHeight:" + AppConst.SCREEN_HEIGHT + "\n");
					sb.append("" + Utils.getDeviceOsversion() + "\n");
					sb.append("manufacturer:" + Utils.getDeviceManufacturer() + "\n");
					sb.append("model:" + Utils.getDeviceModel() + "\n");
					sb.append("" + Build.CPU_ABI + "\n");
					sb.append("" + Build.CPU_ABI2 + "\n");
					sb.append("file save path:" + AppConst.SDPATH + "\n");
					sb.append("restinterval debug:" + LogUtil.RESTINTERVAL_DEBUG + "\n");
					
					// Recorded errors are appended one per line after the device section, only
					// when the list is non-null and non-empty.
					if (AppConst.appErrList != null && AppConst.appErrList.size() > 0)
					{
						sb.append("");
						for (int i = 0; i < AppConst.appErrList.size(); i++)
						{
							sb.append(AppConst.appErrList.get(i) + "\n");
						}
					}
					
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					builder.setTitle(""+(LogUtil.DEBUG?"":""));
					builder.setMessage(sb.toString());
					builder.setNegativeButton("", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
					builder.show();
				}
			}
		});

		View.OnClickListener ejpDetailsListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This listener fires on every 3rd tap regardless of build type, but it is
				// attached to part4 only when LogUtil.DEBUG is set.
				if (app_ejpdetails_show++ % 3 == 2) {
					StringBuilder sb = new StringBuilder();
					// Lists every stored secondary-package info string, one per line; an empty or
					// null map gives an empty message.
					if (AppConst.ejpInfoMap != null && AppConst.ejpInfoMap.size() > 0){
						for(String info : AppConst.ejpInfoMap.values())
							sb.append(info + "\n");
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					builder.setTitle("---二级包下载、更新或点击时间及大小等信息----");
					builder.setMessage(sb.toString());
					builder.setNegativeButton("", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
					builder.show();
				}
			}
		};
		
		if(LogUtil.DEBUG){
			part4.setOnClickListener(ejpDetailsListener);
		}

		// Shows the installed versionName on the check button; if the package is not found the
		// button keeps its layout text.
		try {
			PackageManager packageManager = null;
			PackageInfo packageInfo = null;
			// Locks on Norvomex.class, so this lookup waits for any other code holding that class
			// lock.
			synchronized (Norvomex.class) {
				packageManager = activity.getPackageManager();
				packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
			}
			String name = packageInfo.versionName;
			Log.i("info", "versionName=" + name);
			cjbbh.setText(""+name);
		} catch (PackageManager.NameNotFoundException e) {
			
		}
	}
	
	/**
	 * Flips LogUtil.H5_PROTOCOL between http and https, writes the current debug switches as JSON
	 * encrypted with env_secret plus device id to AppConst.ENV_FILE_PATH, then reads and decrypts
	 * the file to confirm. Returns true only when the stored protocol value matches the new
	 * protocol. Without an sdcard it returns false before flipping; after the flip, a failed write
	 * or failed read-back still returns false with the in-memory protocol already changed.
	 */
	private static boolean saveSdk1Config(Context context) {
        if(!Utils.hasSdcard()){
            return false;
        }
        JSONObject content = new JSONObject();
        try{
            // Switches are stored as 1 or 2: envswitch, protocol, restinterval and wechat use 2
            // for the debug/http state, while logswitch and upgradeswitch use 1 when enabled.
            content.put("envswitch", (LogUtil.DEBUG ? 2 : 1));
            content.put("logswitch", (LogUtil.LOG_DEBUG ? 1 : 2));
            if(LogUtil.H5_PROTOCOL.equals("http")) {
                LogUtil.H5_PROTOCOL = "https";
            } else {
                LogUtil.H5_PROTOCOL = "http";
            }
            // The protocol entry is written after the flip, so it records the new value: 2 for
            // http, 1 otherwise.
            content.put("", (LogUtil.H5_PROTOCOL.equals("http") ? 2 : 1));
            content.put("upgradeswitch", (LogUtil.UPGRADE_DEBUG ? 1 : 2));
            content.put("restinterval", (LogUtil.RESTINTERVAL_DEBUG ? 2 : 1));
            content.put("wechat", (LogUtil.WECHAT_DEBUG ? 2 : 1));
        }catch (JSONException e) {
            e.printStackTrace();
        }

        String str = content.toString();
        // The secret is loaded lazily from the manifest meta-data ENV_SECRET only when not yet set
        // in Service.
        if(TextUtils.isEmpty(Service.env_secret)) {
            Service.env_secret = Utils.getMetaValue(context, "ENV_SECRET");
        }

        // The key joins the secret and the device id, so the file decodes only with the same
        // secret on the same device.
        str = Utils.encrypt(str, Service.env_secret+""+Utils.getDeviceId(context));

        String directory = AppConst.ENV_FILE_DIRECTORY;
        File dir = new File( directory);
        // The parent directory is created first so the write below has somewhere to go.
        if(!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(AppConst.ENV_FILE_PATH);
        boolean bRet = FileUtils.writeSimplyFile(f, str.getBytes());
        if(bRet){
            String fileContent = FileUtils.readSimplelyFile(f);
            String bStr = null;
            if(fileContent != null) {
                try {
                    // Decryption failures are logged and leave bStr null, which makes the method
                    // fall through to false.
                    bStr = Utils.decrypt(fileContent, Service.env_secret+""+Utils.getDeviceId(context));
                }catch (Exception e1){
                    e1.printStackTrace();
                }
                try {
                    if(!TextUtils.isEmpty(bStr)) {
                        JSONObject json = new JSONObject(bStr);
                        // optInt yields 0 when the entry is missing, which never matches. Trace:
                        // flipped to https, written 1, read 1, expected 1 (not http), so true.
                        long ret = json.optInt("");
                        return (ret == (!LogUtil.H5_PROTOCOL.equals("http") ? 1 : 2));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else {
            // A failed write shows a short toast and reports false.
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            return false;
        }
        return false;
    }

	/**
	 * Shows a full-screen help page whose list displays the eight help images from ImageAdapter,
	 * with a back button that dismisses it.
	 */
	public static void startFunction(final Activity context)
	{
		// 初始化布局
		LayoutInflater layoutInflater = LayoutInflater.from(context);
	 	View view = layoutInflater.inflate(R.layout.functionintroductionactivity, null);
		// 创建PopupWindow
		final PopupWindow functionPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		functionPopupWindow.setContentView(view);
		functionPopupWindow.setAnimationStyle(R.style.animationpopwindow);
		functionPopupWindow.setFocusable(true);
		functionPopupWindow.setBackgroundDrawable(new ColorDrawable( Color.argb(100, 100, 100, 100)));
		functionPopupWindow.update();
		functionPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		functionPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {}
		});
		RelativeLayout layout_title = (RelativeLayout) view.findViewById(R.id.layout_title);
		 Button back_btn = (Button) view.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				functionPopupWindow.dismiss();
			}
		});
		TextView tv_title_text = (TextView) view.findViewById(R.id.tv_title_text);
		tv_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
		
		ListView funList = (ListView) view.findViewById(R.id.funList);
		funList.setAdapter(new ImageAdapter(context));
		
		Utils.scalParamFixXy(layout_title,48);
		Utils.scalParamFix(back_btn,49);
		
		// The list's top and bottom margins from the layout are multiplied by AppConst.Y_DENSITY
		// in place, e.g. 20 px at density 1.5 becomes 30 px.
		RelativeLayout.LayoutParams text_param = (RelativeLayout.LayoutParams) funList.getLayoutParams();
		text_param.topMargin = (int) (text_param.topMargin * AppConst.Y_DENSITY);
		text_param.bottomMargin = (int) (text_param.bottomMargin * AppConst.Y_DENSITY);
	} 
	
	/**
	 * Adapter over a fixed array of eight drawable ids; getItem and getItemId both return the
	 * position itself.
	 */
	private static class ImageAdapter extends BaseAdapter {
		 private Context mContext;
		 private LayoutInflater mInflater;
		 private int[] imageIds={R.drawable.shezhi_help_1,R.drawable.shezhi_help_2,R.drawable.shezhi_help_3,R.drawable.shezhi_help_4,R.drawable.shezhi_help_5,R.drawable.shezhi_help_6,R.drawable.shezhi_help_7,R.drawable.shezhi_help_8};  
		 
		public ImageAdapter(Context c) {
		    mContext = c;  
		    mInflater=LayoutInflater.from(c);
		}
		@Override
		public int getCount() {
			return imageIds.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
            // A row is inflated and its image view scaled only once per recycled view; the holder
            // stored in the tag avoids repeated lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.functionitme, null);
                holder=new ViewHolder();
                holder.ivlogo=(ImageView) convertView.findViewById(R.id.fun);
                Utils.scalParamFix(holder.ivlogo,48);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The background is set on every bind because a recycled row may still show a
            // different image.
            Utils.setBackground(holder.ivlogo, mContext, imageIds[position]);
            return convertView;
		}
		
		private static class ViewHolder{
	    	public ImageView ivlogo;
	    	  
	    } 
	}
	
	/**
	 * Shows the guide dialog whose variant is picked by title: 9 uses the shop layout, every other
	 * value the buy layout; 7 skips slider setup; 6, 7, 3 and 9 get custom sizing; 3 uses the
	 * nickname guide art. The method is synchronized and returns without effect while commonDialog
	 * is non-null. Closing through a button or Back resets the main view for title 3, and any
	 * dismiss does so for title 6.
	 */
	public synchronized static void showGuideDialog(final Activity activity,final int title,String logo,final String startUrl,final int enterType) {
		if (commonDialog == null) {
			commonDialog = new AlertDialog.Builder(activity).create();
		}else{
			return;
		}
		Window window = commonDialog.getWindow();
		// Fullscreen is flagged before show(), while gravity, size and the replacement content
		// view are applied after show(), once the dialog's window has been set up.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		commonDialog.show();
		window.setGravity(Gravity.CENTER);
		window.setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		int datalayout = R.layout.dialog_guide_buyxt;
		if(title == 9){
			datalayout = R.layout.dialog_guide_hlwshop;
		}else {
			datalayout = R.layout.dialog_guide_buyxt;
		}
		View layout = View.inflate(activity,datalayout , null);
		commonDialog.setContentView(layout);
		final View conentView = commonDialog.getWindow().findViewById(com.dorronex.xblsdkapp.R.id.container);
		// One-shot guard: the first close or Back clears the tag, and later triggers see null and
		// return.
		conentView.setTag(new  Object());
		View.OnClickListener closeButtonClickListener = new View.OnClickListener() {
 			@Override
 			public void onClick(View view) {
 				if(conentView.getTag() == null) return;
 				conentView.setTag(null);
 				if (title == 3) {
 					Norvomex.instance.resetXbltoMainViewOnGlThread();
 				}
 				if(commonDialog != null)
 				    commonDialog.dismiss();
 			}
 		};
        View btnclose = conentView.findViewById(R.id.btn_close);
        btnclose.setOnClickListener(closeButtonClickListener);
        
 		View btncloses = conentView.findViewById(R.id.btn_close_s);
 		btncloses.setOnClickListener(closeButtonClickListener);
 		btncloses.setBackgroundColor(0);
 		
 		View btncloseX = conentView.findViewById(R.id.btn_close_x);
 		btncloseX.setOnClickListener(closeButtonClickListener);
 		btncloseX.setBackgroundColor(0);
 				
 		SlideView view_unlocker = conentView.findViewById(R.id.view_unlocker);
 		if(title != 7){
            //大于等于此值拖滑成功
            view_unlocker.init(commonDialog, 70, 70, title);
        }
        if (title == 6 || title == 7 || title == 3 || title == 9) {
            ImageView iv_content = (ImageView) conentView.findViewById(R.id.iv_content);
            View iv_slider = (View) conentView.findViewById(R.id.iv_slider);
            // Title 9 fits the content into the screen minus 39 px by aspect ratio. Narrow trace
            // at 1280x720: ratio 681/1280 = 0.53 < 1.544, so height 681, width int(681*0.6477) =
            // 441, slider 441 x int(441*0.2267) = 99.
            if (title == 9)	{
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) iv_content.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) btncloses.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) btncloseX.getLayoutParams();
                if (layoutParam != null) {
                    float width = AppConst.SCREEN_WIDTH;
                    float height = AppConst.SCREEN_HEIGHT - 39;

                    float radio = (height / width);
                    if (radio < 1.544f) {
                        final float scalW = 0.6476684f;
                        layoutParam.height = AppConst.SCREEN_HEIGHT - 39;
                        layoutParam.width = (int)((AppConst.SCREEN_HEIGHT - 39) * scalW);
                        layoutParams1.height = 24;
                        layoutParams2.height = 15;

                        RelativeLayout.LayoutParams layout_slider_layoutParams = (RelativeLayout.LayoutParams)iv_slider.getLayoutParams();
                        layout_slider_layoutParams.width = layoutParam.width;
                        final float scalHeight = 0.22666667f;//68 / 300
                        layout_slider_layoutParams.height = (int)(layoutParam.width * scalHeight);
                    } else {
                        // Tall screens keep full width and share the height left beside
                        // width*1.544 between the strips in a 24:15 ratio. Trace at 1080x1920:
                        // content 1667, leftover 253, strips 24+155 = 179 and 15+97 = 112.
                        layoutParam.width = AppConst.SCREEN_WIDTH;
                        final float scalh = 1.544f;
                        int contentHeight = (int)(AppConst.SCREEN_WIDTH * scalh);

                        if (layoutParams1 != null && layoutParams2 != null) {
                            final float scalH1 = 0.61538464f;//24/39

                            final float scalH2 = 0.3846154f;//15/39
                            layoutParams1.height = 24 + (int)((AppConst.SCREEN_HEIGHT - contentHeight) * scalH1);
                            layoutParams2.height = 15 + (int)((AppConst.SCREEN_HEIGHT - contentHeight) * scalH2);
                        }

                        Utils.scalParamFix(iv_slider,57);
                    }
                    // The content margins copy the two strip heights, so the image sits between
                    // the tap-to-close areas.
                    layoutParam.topMargin = layoutParams1.height;
                    layoutParam.bottomMargin = layoutParams2.height;
                }
            } else {
                // Other titles load their picture from AppConst.MENU_LOGO when the file exists;
                // any exception here is swallowed and the layout defaults stay.
                if (logo != null && !logo.isEmpty()) {
                    try {
                        File f = new File(AppConst.MENU_LOGO + logo);
                        if (f != null && f.exists()) {
                            Bitmap bitmap = AnimUtil.createBitMap(AppConst.MENU_LOGO + logo);
                                if (bitmap != null) {
                                    int height = bitmap.getHeight();
                                // A 720 px tall image selects the older art: content height 321,
                                // the older slider drawable, and the close button's top and right
                                // margins zeroed.
                                if(height == 720){
                                    ViewGroup.LayoutParams layoutParams = iv_content.getLayoutParams();
                                    
                                    if(layoutParams != null){
                                        layoutParams.height = 321;
                                    }
                                    
                                    if(title == 6){
                                        iv_slider.setBackgroundResource(R.drawable.picture_buyxt_sliderold);
                                    }else{
                                        iv_slider.setBackgroundResource(R.drawable.pcenterbtn_old_selecter);
                                        // Tag 1 on the slider marks the older selector art for
                                        // non-6 titles; SlideView may read it.
                                        iv_slider.setTag(1);
                                    }
                                    
                                    ViewGroup.LayoutParams layoutParamsX = btnclose.getLayoutParams();
                                    if (layoutParamsX != null) {
                                       RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)layoutParamsX;
                                       param.topMargin = param.rightMargin = 0;
                                    }
                                } 
                                iv_content.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            }
                    }
                    } catch (Exception e) {
                    }
                }
            }
            // Titles 9 and 6 pass startUrl and enterType to the SlideView, which can use them when
            // the slide succeeds.
            if (title == 9){
                view_unlocker.setStartUrl(startUrl);
                view_unlocker.setEnterType(enterType);
                View[] ids= new View[]{btncloses,view_unlocker};
                for(int i=0;i<ids.length;i++){
                    Utils.scalParamFix(ids[i],51);
                }
            }else if (title == 6) {
                view_unlocker.setStartUrl(startUrl);
                view_unlocker.setEnterType(enterType);
                View[] ids= new View[]{btncloses,btncloseX,iv_content,iv_slider,view_unlocker};
                for(int i=0;i<ids.length;i++){
                    Utils.scalParamFix(ids[i],51);
                }
            } else if(title == 3){
                // Title 3 gives the slider fixed geometry before the shared scaling below is
                // applied.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_slider.getLayoutParams();
                if(layoutParams != null){
                    layoutParams.width = 250;
                    layoutParams.leftMargin = 35;
                    layoutParams.height = 56;
                    layoutParams.topMargin = 9;
                }
                Bitmap bmap1 = Utils.readBitMap(activity, R.drawable.picture_buyxt_slider2_n);
                iv_slider.setBackgroundDrawable(new BitmapDrawable(bmap1));

                bmap1 = Utils.readBitMap(activity, R.drawable.ic_nickname_guide);
                iv_content.setBackgroundDrawable(new BitmapDrawable(bmap1));
                View[] ids= new View[]{btncloses,btncloseX,iv_content,iv_slider,view_unlocker};
                for(int i=0;i<ids.length;i++) {
                    Utils.scalParamFix(ids[i],51);
                }
            }
            // For these titles the space left by the content and slider is split equally between
            // the two close strips, using the longer screen side. Trace: 1920 - 1000 - 200 = 720,
            // so 360 each.
            ViewGroup.LayoutParams buttonParams1 = (ViewGroup.LayoutParams) iv_content.getLayoutParams();
            ViewGroup.LayoutParams buttonParams11 =  (ViewGroup.LayoutParams)iv_slider.getLayoutParams();
             int maxHeight = AppConst.SCREEN_WIDTH > AppConst.SCREEN_HEIGHT ? AppConst.SCREEN_WIDTH : AppConst.SCREEN_HEIGHT;
             int diff = (maxHeight - buttonParams1.height-buttonParams11.height) / 2;
             if (diff > 0) {
                 ViewGroup.LayoutParams l = btncloses.getLayoutParams();
                 ViewGroup.LayoutParams l2 = btncloseX.getLayoutParams();
                 l2.height = diff;
                 l.height = diff;
             }


        }else{
	 		Utils.scalParamFix(btncloses,51);
 			Utils.scalParamFix(btncloseX,51);
 			Utils.scalParamFix(view_unlocker,51);
 			ViewGroup.LayoutParams buttonParams = (ViewGroup.LayoutParams) view_unlocker.getLayoutParams();
 			int maxHeight = AppConst.SCREEN_WIDTH > AppConst.SCREEN_HEIGHT ? AppConst.SCREEN_WIDTH : AppConst.SCREEN_HEIGHT;
 			int diff = (maxHeight - buttonParams.height) / 5;
 			if (diff > 0) {
 				ViewGroup.LayoutParams l = btncloses.getLayoutParams();
 				ViewGroup.LayoutParams l2 = btncloseX.getLayoutParams();
 				l2.height = 3 * diff;
 				l.height = 2 * diff;
 			}
	 	}
        Utils.scalParamFix(btnclose, 54);
 		
 		// Back follows the same guarded path as the close buttons and always consumes the key, so
 		// the dialog's own cancel never runs; other keys pass through.
 		commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if(conentView.getTag() == null) return true;
                    conentView.setTag(null);
	 				if (title == 3) {
	 					Norvomex.instance.resetXbltoMainViewOnGlThread();
	 				}
					if(commonDialog != null)
					    commonDialog.dismiss();
					return true;
				}
				return false;
			}
		});
 		
 		// Clearing commonDialog lets the next showGuideDialog call build a new dialog. The title 6
 		// reset runs on every dismiss, including one triggered by SlideView.
 		commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				commonDialog = null;
				if(title == 6){
					Norvomex.instance.resetXbltoMainViewOnGlThread();
				}
			}
		});
	}
	
	/**
	 * Shows a full-screen pay choice sheet with two actions. Each action sends a local broadcast,
	 * logs a statistics event and closes the sheet; the close button and both outer regions just
	 * close it. The content view's tag guards against double handling.
	 */
	public synchronized static void showPayoptionsDialog(final Activity activity) {
		// 初始化布局
		View view = View.inflate(activity, R.layout.dialog_paypop_layout, null);
		// 创建PopupWindow
		final PopupWindow payPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		payPopupWindow.setContentView(view);
		payPopupWindow.setAnimationStyle(R.anim.slidingactivity_chu_left);
		payPopupWindow.setFocusable(true);
		payPopupWindow.setTouchable(true);
		payPopupWindow.setBackgroundDrawable(new ColorDrawable(R.color.transl3));
		payPopupWindow.update();
		// Gravity 0 with zero offsets places the full-size window at the top-left of the parent.
		payPopupWindow.showAtLocation(view, 0, 0, 0);

		final View contentView =view.findViewById(R.id.rl_dialog_content);
		contentView.setTag(1);
		contentView.setTag(new  Object());
		
        View.OnClickListener dismissListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    if(contentView.getTag() == null) return;
			    contentView.setTag(null);
				payPopupWindow.dismiss();
			}
		};
		TextView tv_prompt_info = (TextView) view.findViewById(R.id.tv_prompt_info);
		View close_btn = view.findViewById(R.id.view_close_button);
		View above_btn = view.findViewById(R.id.view_above_button);
		above_btn.setBackgroundColor(0);
		
		View bottom_btn = view.findViewById(R.id.view_below_button);
		bottom_btn.setBackgroundColor(0);

		// The close button and the two transparent regions above and below the card share one
		// guarded dismiss listener.
		close_btn.setOnClickListener(dismissListener);
		above_btn.setOnClickListener(dismissListener);
		bottom_btn.setOnClickListener(dismissListener);

		
		TextView tv_top_button = (TextView) view.findViewById(R.id.tv_top_button);
		TextView tv_bottom_button = (TextView) view.findViewById(R.id.tv_bottom_button);
		
		tv_top_button.getPaint().setFakeBoldText(true);
		tv_bottom_button.getPaint().setFakeBoldText(true);
		
		//setTextSize
		tv_prompt_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
		tv_top_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
		tv_bottom_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
		
		Utils.scalParamFix(contentView,51);
		Utils.scalParamFix(close_btn,54);
		Utils.scalParamFix(tv_bottom_button,56);
		Utils.scalParamFix(tv_top_button,56);
		Utils.scalParamFix(tv_prompt_info,39);

		// Runs for every dismiss, including outside taps or Back; clearing the tag there stops a
		// late button tap from sending a broadcast.
		payPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			    if(contentView.getTag() == null) return;
			    contentView.setTag(null);
				payPopupWindow.dismiss();

			}
		});
		// Bottom button: sends ACTION_WXPAY_START through LocalBroadcast and logs
		// "trybuy"/"weixin". The guard is cleared only after sending, just before closing.
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if(contentView.getTag() == null) return;
				final Intent cjBroadCast = new Intent("ACTION_WXPAY_START");
				LocalBroadcast localBroadcast = LocalBroadcast.getLocalBroadcast();
				localBroadcast.sendBroadcast(cjBroadCast);
				StatService.onEvent(v.getContext(), "trybuy", "weixin", 1);
                contentView.setTag(null);
				payPopupWindow.dismiss();
			}
		};
		tv_bottom_button.setOnClickListener(l);	
		// Top button: same flow with ACTION_WXSCAN_START and the "wxshaoma" event label.
		View.OnClickListener wxsacn = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if(contentView.getTag() == null) return;
				final Intent cjBroadCast = new Intent("ACTION_WXSCAN_START");
				LocalBroadcast localBroadcast = LocalBroadcast.getLocalBroadcast();
				localBroadcast.sendBroadcast(cjBroadCast);
				StatService.onEvent(v.getContext(), "trybuy", "wxshaoma", 1);
                contentView.setTag(null);
				payPopupWindow.dismiss();
			}
		};
		tv_top_button.setOnClickListener(wxsacn);	
	}

	@SuppressWarnings("resource")
    public static void popFileloadWin(Context context, String fileloadUrl){
        LogUtil.d("XBLYY_HTTPPOST", "fileloadUrl:"+fileloadUrl);
	    final Context mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_progress_page, null);
        final PopupWindow aboutPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        aboutPopupWindow.setContentView(view);
        aboutPopupWindow.setAnimationStyle(R.anim.push_up_down);
        aboutPopupWindow.setFocusable(true);
        aboutPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        aboutPopupWindow.update();
        aboutPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        tv_progress.setText(context.getResources().getString(R.string.downloadingfile));
        final TextView percentText = (TextView) view.findViewById(R.id.tv_percent);
        final ProgressBar pb = (ProgressBar) view.findViewById(R.id.psb1);
        pb.setMax(100);
        pb.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbg));
        // Worker state lives in fields so the dismiss listener below can stop the loop through
        // close() and finished.
        class FileLoadAsync implements Runnable {
            /**
             * Set by closeInnner or close(); the copy loop checks it before each chunk.
             */
            private boolean finished = false;
            private boolean paused = false;
            HttpURLConnection httpURLConnection = null;
            InputStream inputStream = null;
            private RandomAccessFile outputStream = null;
            private int length = 0;
            private int curSize;
            private File outFile;
            private String mFilename;
            /**
             * Pause in milliseconds between chunks, which spaces out the UI progress posts.
             */
            private static final int sleepTime = 2;

        	public boolean isPaused() {
        		return paused;
        	}

            @Override
            public void run() {
            	doInBackground();
            }
            
            private void doInBackground(){
                try {
                    URL url = new URL(fileloadUrl);
                    Log.i("Async", " doInBackground url========" + url);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setAllowUserInteraction(true);
                    length = httpURLConnection.getContentLength();
                    LogUtil.d("XBLYY_HTTPPOST", "httpURLConnection.getContentLength() "+length);
                    //反复读取文件长度，直到前后两次一致
                    int getlength = -100;
                    // getlength starts at -100 so the loop runs at least once; the length is read
                    // again until two consecutive reads agree, and that value is kept.
                    while(length != getlength){
                        getlength = httpURLConnection.getContentLength();
                        LogUtil.d("XBLYY_HTTPPOST", "httpURLConnection.getContentLength()1 "+getlength);
                        if(length != getlength){
                            length = getlength;
                            getlength = httpURLConnection.getContentLength();
                            LogUtil.d("XBLYY_HTTPPOST", "httpURLConnection.getContentLength()2 "+getlength);
                        }
                    }

                    // A length under 100000 bytes, including -1 for an unknown length, aborts
                    // before any file is written; the finally block still closes the window.
                    if (length < 100000)
                    {
                        closeInnner();
                        return;
                    }

                    LogUtil.d("XBLYY_HTTPPOST", "getContentLength:"+length);

                    inputStream = httpURLConnection.getInputStream();
                    mFilename = "downfile";
                    // The name comes from the URL via Utils.resolveRemoteFilename with an ".apk"
                    // default, falling back to "downfile".
                    String tmpFilename = Utils.resolveRemoteFilename(fileloadUrl,".apk");
                    if(!TextUtils.isEmpty(tmpFilename)){
                        mFilename = tmpFilename;
                    }
                    outFile = new File(AppConst.SD_DOWNLOAD_PATH + mFilename + ".tmp");
                    // A leftover .tmp from an earlier run is renamed to the final name and that
                    // file is deleted, so the new download writes into a fresh .tmp.
                    if(outFile != null && outFile.exists() && outFile.renameTo(new File(AppConst.SD_DOWNLOAD_PATH + mFilename+""))){
                        File file = new File(AppConst.SD_DOWNLOAD_PATH + mFilename+"");
                        if(file.exists()){
                            file.delete();
                        }
                        outFile = new File(AppConst.SD_DOWNLOAD_PATH + mFilename + ".tmp");
                    }

                    LogUtil.d("XBLYY_HTTPPOST", "outFile:"+AppConst.SD_DOWNLOAD_PATH + mFilename);
                    outputStream = new RandomAccessFile(outFile, "");
                    // Writing starts at offset 0; nothing is resumed from a previous attempt.
                    outputStream.seek(0);
                    byte buffer[] = new byte[10240];
                    curSize = 0;
                    LogUtil.d("XBLYY_HTTPPOST", ""+10240);
                    while (!finished) {
                    	while(paused){
                    		Thread.sleep(500);
                    	}
                        int bufferCount = inputStream.read(buffer);
                        if (bufferCount == -1)
                            break;

                        outputStream.write(buffer, 0, bufferCount);
                        curSize += bufferCount;
                        // The percent is capped at 99, so the bar never shows 100; the window just
                        // closes. Trace: 1,995,000 of 2,000,000 bytes gives 99.75, shown as 99.
                        int p = (int)(100.0f * curSize / length);
                        if(p > 99){
                            p = 99;
                        }
                        final int percent = p;

                        pb.post(new Runnable() {
                            @Override
                            public void run() {
                                pb.setProgress(percent);
                                percentText.setText(percent + "%");
                            }
                        });

                        // Stops once the byte count reaches the declared length, or earlier when
                        // read returns -1.
                        if (curSize == length)
                            break;

                        Thread.sleep(sleepTime);
                    }
                    // Streams are closed before onPostExecute so the file is complete on disk when
                    // its length is compared and it is renamed.
                    closeInnner();
                    onPostExecute();
                }catch (Exception e) {
                	// Any exception removes the partial .tmp on its own thread through Utils.clear
                	// and skips installation.
                	deleteDumpFile();
                    e.printStackTrace();
                } finally {
                    // Always runs: the window is closed on the UI thread, and closeInnner is
                    // repeated, which is harmless because it nulls inputStream on the first pass.
                    pb.post(new Runnable() {
                        @Override
                        public void run() {
                            aboutPopupWindow.dismiss();
                        }
                    });
                    closeInnner();
                }
            }
            
            private void deleteDumpFile() {
            	// Deletion runs on a separate thread so the worker's finally block is not delayed
            	// by file I/O.
            	if (outFile!=null && outFile.exists()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							Utils.clear(outFile);
						}
					}).start();
				}
			}
            
            private void onPostExecute(){
                try {
                    if (outFile == null)
                        return;
                    // Installation goes ahead only if the file holds at least the declared length;
                    // a short file is left as .tmp.
                    int remObj = length - (int)outFile.length();
                    if (remObj > 0)
                        return;

                    if(outFile != null && outFile.exists()){
                        // 文件重命名
                        File file = new File(AppConst.SD_DOWNLOAD_PATH
                                        + mFilename);
                        // An existing file with the final name is cleared first so renameTo can
                        // take its place.
                        if (file != null && file.exists())
                            Utils.clear(file);
                        if (outFile.renameTo(new File(AppConst.SD_DOWNLOAD_PATH
                                        + mFilename))) {
                            LogUtil.d("XBLYY_HTTPPOST", "");
                        } else {
                            LogUtil.d("XBLYY_HTTPPOST", "");
                        }
                    }

                    // Installation is started with the final path whether or not renameTo
                    // succeeded, and a "apk_start_install" statistics event is sent.
                    Utils.startAppInstall(AppConst.SD_DOWNLOAD_PATH
                        + mFilename);
                    Norvomex.onCocosTongJiOnGlThread("", "apk_start_install");
                    LogUtil.d("XBLYY_HTTPPOST", "onPostExecute:");
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
            
            private void closeInnner() {
                // Setting finished first makes the copy loop exit even if closing below fails.
                finished = true;
                // The output file and the connection are closed only inside this check, so they
                // are handled together with the input stream.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                        inputStream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            private void openFile(){
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    Uri uriForFile = FileProvider.getUriForFile(mContext, "com.norvomex.main.fileprovider",
                            new File(AppConst.SD_DOWNLOAD_PATH + mFilename));
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                    mContext.startActivity(install);
                } else {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(new File(AppConst.SD_DOWNLOAD_PATH + mFilename)),
                            "application/vnd.android.package-archive");
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(install);
                }
                Norvomex.onCocosTongJiOnGlThread("", "yds_start_install");
            }
            
            /**
             * Called from the dismiss listener; a read that is blocked only sees the flag after it
             * returns.
             */
            public void close() {
                this.finished = true;
            }
        };

        final FileLoadAsync fileLoadAsync = new FileLoadAsync();
        
        new Thread(fileLoadAsync).start();
        
        // Dismissing the progress window, by the user or by the finally block, signals the worker
        // to stop.
        aboutPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!fileLoadAsync.finished) {
                    fileLoadAsync.close();
                }
            }
        });
    }

    /**
     * Closes the last subscription window if one was created; any exception from dismiss is
     * swallowed.
     */
    public static void dismissWxattentionDialog() {
	    try {
            if(wxattentionWindow != null) {
                wxattentionWindow.dismiss();
            }
        }catch (Exception e){
        }
    }
	/**
	 * Shows the follow-or-subscribe prompt. gType 1 keeps a dimmed layout, while other values use
	 * a transparent backdrop and a button background image; gType 2 also resets the main view when
	 * closed by a button. Before showing, AppConst.wx_subscribe_transaction is reset to "-1".
	 */
	public synchronized static void showWxattentionDialog(final Activity context,final int gType) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.dialog_guide_wxattention, null);
		// 创建PopupWindow
    	wxattentionWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	wxattentionWindow.setContentView(view);
    	wxattentionWindow.setFocusable(true);
    	wxattentionWindow.setTouchable(true);
    	wxattentionWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    	wxattentionWindow.update();
        AppConst.wx_subscribe_transaction = "-1";
    	wxattentionWindow.showAtLocation(view, 0, 0, 0);

		// The root view itself carries the one-shot tag guard shared by the close, dismiss and
		// subscribe handlers.
		final View conentView = view;
		conentView.setTag(new  Object());
		View.OnClickListener dismissListener = new View.OnClickListener() {
 			@Override
 			public void onClick(View view) {
 				if(conentView.getTag() == null) return;
 				conentView.setTag(null);
 				if (gType == 2) {
 					Norvomex.instance.resetXbltoMainViewOnGlThread();
 				}
		    	if(wxattentionWindow != null)
		    		wxattentionWindow.dismiss();
 			}
 		};
 		
        View closebtn = conentView.findViewById(R.id.btn_close);
        closebtn.setOnClickListener(dismissListener);
        
 		View closebtns = conentView.findViewById(R.id.btn_close_s);
 		closebtns.setOnClickListener(dismissListener);
        closebtns.setBackgroundColor(0);
 		
 		View closebtnx = conentView.findViewById(R.id.btn_close_x);
 		closebtnx.setOnClickListener(dismissListener);
        closebtnx.setBackgroundColor(0);
        
        ImageView iv_content = (ImageView) conentView.findViewById(R.id.iv_content);
        // The content picture comes from the app string "wxfan", loaded from AppConst.MENU_LOGO
        // only when that file exists.
        String logo = Utils.getAppStringinfo("wxfan");
		if(logo != null && !logo.isEmpty()){
			File f = new File(AppConst.MENU_LOGO + logo);
			if (f != null && f.exists()) {
			    Bitmap bitmap = Utils.readBitMap(context, AppConst.MENU_LOGO + logo);
                if (bitmap != null) {
                    iv_content.setImageDrawable(new BitmapDrawable(bitmap));
                }
            }
		}

        View iv_wxattention = (View) conentView.findViewById(R.id.iv_wxattention);
        Utils.scalParamFix(closebtnx,51);

 		Utils.scalParamFix(iv_content,48);
        Utils.scalParamFix(iv_wxattention,57);
        Utils.scalParamFix(closebtn, 54);
        // gType 1 makes the _x strip the screen height minus 353 scaled by the minimum density.
        // Trace: 1920 at density 2.0 gives 1920 - 706 = 1214.
        if (gType == 1) {
	        Utils.scalParamFix(closebtns,51);
            ((RelativeLayout.LayoutParams) closebtnx.getLayoutParams()).height = AppConst.SCREEN_HEIGHT - (int) (Utils.getMinDensity() * 353.0);
        } else {
	        // Other types drop the _s strip to 0 and give the _x strip everything below the
	        // content image's height.
	        conentView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
             ((RelativeLayout.LayoutParams) closebtns.getLayoutParams()).height = 0;

             ((RelativeLayout.LayoutParams) closebtnx.getLayoutParams()).height = AppConst.SCREEN_HEIGHT - iv_content.getLayoutParams().height;

            Bitmap bmap1 = Utils.readBitMap(context, R.drawable.picture_wxbtnbg);
            iv_content.setBackgroundDrawable(new BitmapDrawable(bmap1));

        }
        // The guard is still set only when the window closed without a button (outside tap or
        // Back); in that case the main view is reset for any gType.
        wxattentionWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (conentView.getTag() == null) return;
                Norvomex.instance.resetXbltoMainViewOnGlThread();
            }
        });
		iv_wxattention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    if(conentView.getTag() == null) return;
                conentView.setTag(null);
				// If the app is missing or does not support one-time subscribe, a toast is shown
				// and no subscribe request is made. The guard is already cleared, so the window
				// still closes.
				if(Utils.isWeixinInstalled()){
					if(!Utils.isWXAppSupportSubscribe() ) {
						Toast.makeText(context, "当前微信版本过低", Toast.LENGTH_SHORT).show();
					}else {
                        AppConst.isScribefromCocos = false;
						Utils.startWxonceSubscribe(1);
                    }
				}else {
					Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
				}
				if (gType == 2) {
					Norvomex.instance.resetXbltoMainViewOnGlThread();
				}
				if(wxattentionWindow != null)
				    wxattentionWindow.dismiss();
			}
		});
	}
	
	/**
	 * Shows a bottom sheet with Save and Cancel buttons for the image at url. Save starts
	 * FileUtils.saveImagebyUrl on a new thread and closes the sheet immediately. Cancel or a tap
	 * on the backdrop slides the buttons out and closes 200 ms later.
	 */
	public synchronized static void showSaveimgDialog(final Activity context, final String url){
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		final View view = layoutInflater.inflate(R.layout.dialog_saveimg, null);
		// 创建PopupWindow
		final PopupWindow adPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		adPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		adPopupWindow.setContentView(view);
		adPopupWindow.setAnimationStyle(R.anim.slidingactivity_chu_left);
		adPopupWindow.setFocusable(true);
		adPopupWindow.setTouchable(true);
		adPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("")));
		adPopupWindow.update();
		adPopupWindow.showAtLocation(view, 0, 0, 0);

		final View contentView = view;
		// One-shot guard so Save, Cancel and backdrop taps act only once between them.
		contentView.setTag(new  Object());
		final View container = contentView.findViewById(com.dorronex.xblsdkapp.R.id.container);
		final View rl_buttons = contentView.findViewById(R.id.rl_buttons);
		TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel_button);
		TextView save = (TextView) contentView.findViewById(R.id.tv_save_button);
		
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(contentView.getTag() == null) return;
				contentView.setTag(null);
				
				// The save runs on its own thread so network and file work stay off the UI thread;
				// the sheet does not wait for it to finish.
				new Thread(new Runnable() {			
					@Override
					public void run() {
						FileUtils.saveImagebyUrl(context, url);
					}
				}).start();
				
				adPopupWindow.dismiss();
			}
		});
		
		Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
		Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
		// Fill-after keeps each animation's last frame, so the buttons stay off-screen during the
		// delay before dismiss.
		fadeIn.setFillAfter(true);
		fadeOut.setFillAfter(true);
		rl_buttons.startAnimation(fadeIn);
		
		View.OnClickListener dismissListener = new View.OnClickListener() {
 			@Override
 			public void onClick(View view) {
 				if(contentView.getTag() == null) return;
 				contentView.setTag(null);
 				rl_buttons.startAnimation(fadeOut);
 				// The 200 ms delay lets the slide-out animation play before the window is removed.
 				rl_buttons.postDelayed(new Runnable() {
 					@Override
 					public void run() {
 						adPopupWindow.dismiss();
 					}
 				}, 200);
 			}
 		};
		
		container.setOnClickListener(dismissListener);
		cancel.setOnClickListener(dismissListener);
		// Both buttons get the same scaling and main text size.
		TextView[] ids= new TextView[]{cancel,save};
		for(int i=0;i<ids.length;i++) {
			Utils.scalParamFix(ids[i],57);
			ids[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
		}
 		adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			    if(contentView.getTag() == null) return;
			    
			}
		});
	}	
}
