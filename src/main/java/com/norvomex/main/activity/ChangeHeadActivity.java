/*
 * Lets the user replace a head image by taking a camera photo or picking one from the gallery,
 * then passes the chosen file path to Clipimage for a 1:1 crop. A local broadcast,
 * RECEIVE_CLIP_HEADIMG, makes setBabyHead(true) reload babyhead.jpg from
 * AppConst.MENU_INFO_DIRECTORY, show it and start an upload through ApiRequests.saveBabyHead
 * behind a progress dialog. The upload wait ends on the RECEIVE_UPLOAD_HEADIMG broadcast or on a
 * 15-second MSG_CHECK_TIMEOUT message, and either path closes the dialog. Without a head file, the
 * view shows the last character of Service.babyName on a colored background.
 */
package com.norvomex.main.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeHeadActivity extends BaseActivity implements View.OnClickListener {
	public BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	/**
	 * Shared by all instances and created on the first takePhoto call; its second-resolution
	 * pattern means two captures in the same second map to the same file name.
	 */
	private static SimpleDateFormat mSimpleDateFormat = null;
	
	/**
	 * Request codes that onActivityResult matches to tell camera results from gallery results.
	 */
	private static final int CODE_FOR_TAKE_PIC = 1;
	private static final int CODE_FOR_PICK_PIC = 2;
	
	/**
	 * Queued 15 seconds ahead by setBabyHead when an upload starts; removed by the receiver when a
	 * real result arrives.
	 */
	private static final int MSG_CHECK_TIMEOUT = 1; 
	
	private ProgressDialog proDialog;
	
	private View view_title_back;
	private View view_title_bg;
	private TextView tv_title_text;
	private ImageView civ_head_image;
	private TextView tv_head_image;
	
	private TextView tv_takephoto;
	private TextView tv_selectphoto;
	private RelativeLayout layout_title;
	private RelativeLayout rl_head_bg;
	private RelativeLayout rl_bottompanel;
	private RelativeLayout rl_bottombtns;
	
	/**
	 * File the camera writes into; set by takePhoto and read by onActivityResult, which skips the
	 * camera branch while it is still empty.
	 */
	private String dcimJpgpath = "";
	
	/**
	 * Handles only the upload timeout: if no upload result has cancelled the message, it closes
	 * the dialog and shows the failure toast.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECK_TIMEOUT:
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				closeProDialog();
				Toast.makeText(ChangeHeadActivity.this,"上传头像失败!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("RECEIVE_UPLOAD_HEADIMG")){//上传结果
				// A missing RESULT extra defaults to 2, so it counts as a failure; 1 closes the
				// screen, 2 and 3 toast, and any other value only closes the dialog.
				int result = intent.getIntExtra("RESULT", 2);//2,3为失败
				// Cancelling the timeout here keeps a late failure toast from firing after a real
				// result.
				mHandler.removeMessages(MSG_CHECK_TIMEOUT);
				closeProDialog();
				if(result == 1){
					finish();
				}else if(result == 2 || result == 3){
					Toast.makeText(ChangeHeadActivity.this,"上传头像失败!", Toast.LENGTH_SHORT).show();
				}
			}else if(action.equals("RECEIVE_CLIP_HEADIMG")){//头像裁剪
				// true makes setBabyHead upload the reloaded file as well as display it.
				setBabyHead(true);
				
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.changehead);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		
		prepareViews();
		setRowGeom();
		// Views must already be bound by prepareViews, since setBabyHead changes their visibility
		// and text.
		setBabyHead(false);//false不调用上传头像接口
		
		LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{
				"RECEIVE_CLIP_HEADIMG",
				"RECEIVE_UPLOAD_HEADIMG"}, broadcastReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the receiver stops touching this activity's
		// views once it is gone.
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	
	@SuppressWarnings("deprecation")
	private void setRowGeom(){
		Utils.scalParamFixXy(layout_title,48);
		Utils.scalParamFix(view_title_back,49);
		Utils.scalParamFix(tv_head_image, 48);
		
		Utils.scalParamFix(rl_bottombtns,32);
		Utils.scalParamFix(tv_takephoto,51);
		Utils.scalParamFix(tv_selectphoto,51);
		
		// The head area is a square whose side is the smaller of screen width and the height left
		// after the title (50*Y_DENSITY) and buttons (136*min density). E.g. 1080x1920 with both
		// densities 3: avaH = 1920-(150+408) = 1362, so size = 1080.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_head_bg.getLayoutParams();
		if(lp != null){
			int avaW = AppConst.SCREEN_WIDTH;
			int avaH = AppConst.SCREEN_HEIGHT - (int)(50*AppConst.Y_DENSITY + 136*Utils.getMinDensity());
			
			int size = avaW > avaH ? avaH : avaW;
			lp.height  = size;
			lp.width  = size;
			
			// The square is width-limited here, so the bottom panel gets the rest of the height;
			// in the example, 1920-150-1080 = 690.
			if(AppConst.SCREEN_WIDTH < avaH){//屏幕宽度满足不了  平铺高度
				RelativeLayout.LayoutParams lpBottom = (RelativeLayout.LayoutParams) rl_bottompanel.getLayoutParams();
				if(lpBottom != null){
					int h = AppConst.SCREEN_HEIGHT - (int)(50*AppConst.Y_DENSITY) - size;
					lpBottom.height = h;
				}
			}
		}
	}

	/**
	 * Binds and sizes the views; must run before setRowGeom and setBabyHead, which dereference
	 * these fields.
	 */
	private void prepareViews() {
		this.layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		
		this.view_title_back = findViewById(R.id.view_title_back);
		this.view_title_back.setOnClickListener(this);
		
		view_title_bg = findViewById(R.id.view_title_bg);
		
		this.tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		this.tv_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,Utils.getTitleTextsize());
		
		this.rl_head_bg = (RelativeLayout) findViewById(R.id.rl_head_bg);
		this.civ_head_image = (ImageView) findViewById(R.id.civ_head_image);
		this.tv_head_image = (TextView) findViewById(R.id.tv_head_image);
		this.tv_head_image.setTextSize(TypedValue.COMPLEX_UNIT_PX,24*Utils.px());
		this.rl_bottompanel = (RelativeLayout) findViewById(R.id.rl_bottompanel);
		this.rl_bottombtns = (RelativeLayout) findViewById(R.id.rl_bottombtns);
		
		this.tv_takephoto = (TextView) findViewById(R.id.tv_takephoto);
		this.tv_takephoto.setTextSize(TypedValue.COMPLEX_UNIT_PX,Utils.getMainTextsize());
		this.tv_takephoto.setOnClickListener(this);
		
		this.tv_selectphoto = (TextView) findViewById(R.id.tv_selectphoto);
		this.tv_selectphoto.setTextSize(TypedValue.COMPLEX_UNIT_PX,Utils.getMainTextsize());
		this.tv_selectphoto.setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and consumes the key by returning true; other keys take the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	private void takePhoto() {
		// With no SD card nothing happens, not even a toast.
		if (Utils.hasSdcard()) {
			if(mSimpleDateFormat == null){
				mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			}
			try{
				PackageManager pm = getPackageManager(); 
				Intent intentCameraCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Needs storage permission, an app that handles the capture intent and a camera;
				// otherwise the toast text depends on canRwSDcard.
				if(AppConst.canRwSDcard && intentCameraCapture.resolveActivity(pm) != null 
					&& pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)){
					dcimJpgpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + mSimpleDateFormat.format(new Date()) + ".jpg";
					if(!new File(dcimJpgpath).exists()) new File(dcimJpgpath).delete();
					File dirFile = new File(dcimJpgpath);
					if (dirFile.exists()) {
						dirFile.delete();
					}
					// An empty file is created first and its Uri passed as EXTRA_OUTPUT, so the
					// camera writes the full image to dcimJpgpath; an IOException here is printed
					// and the camera is not started.
					dirFile.createNewFile();
					intentCameraCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(dirFile));
					startActivityForResult(intentCameraCapture, CODE_FOR_TAKE_PIC);
				}else{
					Toast.makeText(this,(AppConst.canRwSDcard)?"当前设备不支持拍照":"当前没有存储权限", Toast.LENGTH_SHORT).show();
				}
			}catch (IOException e){
				e.printStackTrace();
			}
        }
	}

	private void selectPhoto() {
		if(Utils.hasSdcard()){
			Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			PackageManager packageManager = this.getPackageManager();
			// The picker starts only with storage permission and an app that handles ACTION_PICK
			// on the external images Uri.
			if(AppConst.canRwSDcard && intent.resolveActivity(packageManager) != null){
				this.startActivityForResult(intent, CODE_FOR_PICK_PIC);
			}else{
				Toast.makeText(this,(AppConst.canRwSDcard)?"无法选择照片":"当前没有存储权限", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case CODE_FOR_TAKE_PIC:
			try {
				if (resultCode == RESULT_OK && !TextUtils.isEmpty(dcimJpgpath)) {
					// Only 90 and 270 are rotated; other EXIF angles keep the file as written.
					int degree = Utils.readPictureDegree(dcimJpgpath);
					if (degree == 90 || degree == 270) {
						try {
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// Decodes at half width and height, so the rewritten file is smaller:
							// 4000x3000 becomes 2000x1500, then 1500x2000 after rotation.
							opts.inSampleSize = 2;
							Bitmap bm = BitmapFactory.decodeFile(dcimJpgpath, opts);
							Matrix mtx = new Matrix();
							int bw = bm.getWidth();
							int bh = bm.getHeight();
							mtx.setRotate(degree);
							bm = Bitmap.createBitmap(bm, 0, 0, bw, bh, mtx, true);

							File file1 = new File(dcimJpgpath);
							// The original is renamed and deleted, then the rotated bitmap is
							// written at the same path at JPEG quality 100; any exception in this
							// block is ignored and flow goes on to registration and cropping.
							if (file1.renameTo(new File(dcimJpgpath + ".laji"))) {
								new File(dcimJpgpath + ".laji").delete();
							}

							File file = new File(dcimJpgpath);
							BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
							bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							bos.flush();
							bos.close();
							bm.recycle();
						} catch (Exception e) {
						}
					}

					// Inserting a MediaStore row and sending a scan broadcast let gallery apps see
					// the new photo.
					File file = new File(dcimJpgpath);
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, file.toString());
					values.put(MediaStore.Images.Media.DESCRIPTION,
							"save image ---");
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

					ContentResolver contentResolver = getContentResolver();
					Uri media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

					contentResolver.insert(media, values);

					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.parse("file://" + dcimJpgpath)));
					
					Clipimage.prepare().aspectX(1).aspectY(1).inputPath(dcimJpgpath).start(this);
				}
			} catch (Exception e) {
			}
			break;
		case CODE_FOR_PICK_PIC:
			if (resultCode == RESULT_OK && intent != null) {
				try {
					// The picked Uri is turned into a file path through its DATA column; an empty
					// path skips the crop, and any exception leaves the screen unchanged.
					Uri selectedImageUri = intent.getData();
					String[] filePathColumn = {MediaStore.Images.Media.DATA};
					Cursor cursor = getContentResolver().query(selectedImageUri,filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String imagePath = cursor.getString(columnIndex);
					cursor.close();
					if (!TextUtils.isEmpty(imagePath)) {
						Clipimage.prepare().aspectX(1).aspectY(1).inputPath(imagePath).start(this);
					}
				} catch (Exception e) {
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_title_back:
				finish();
				break;
			case R.id.tv_selectphoto:
				selectPhoto();
				// The Norvomex call runs after the picker is requested, whether or not it opened.
				Norvomex.onCocosTongJiOnGlThread("touxiang","xiangce");
				break;
			case R.id.tv_takephoto:
				takePhoto();
				Norvomex.onCocosTongJiOnGlThread("touxiang","paizhao");
				break;
		}
	}
	
	/**
	 * Safe to call twice: the field is nulled, so the timeout and the receiver may both call it.
	 */
	private void closeProDialog(){
		if(proDialog != null){
			proDialog.dismiss();
			proDialog = null;
		}
	}
	
	@SuppressLint("SdCardPath")
	@SuppressWarnings("resource")
	private void setBabyHead(boolean needupload){
		try{
			// The head file decides between photo mode and text mode.
			if(Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg",true)){//有头像文件 显示头像
				tv_head_image.setVisibility(View.GONE);
				civ_head_image.setVisibility(View.VISIBLE);
				tv_head_image.setText("");
				InputStream in = new FileInputStream(new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg"));
				Bitmap bit = BitmapFactory.decodeStream(in);
				// A file that fails to decode leaves whatever image the view held before.
				if(bit != null){
					civ_head_image.setImageBitmap(bit);
				}
				
				if(needupload){
					// The upload counter is reset to 10 before each user-started upload.
					Utils.setAppIntinfo("KEY_BABYHEAD_UPLOADTIMES", 10);//重置上传次数
					// A result of 0 means no network: only a toast, with no dialog, no timeout and
					// no request.
					if(CheckNet.checkNet(this)==0){
						Toast.makeText(this,"没有网络", Toast.LENGTH_SHORT).show();
					}else{
						String[] memos = new String[]{"上传中..", "上传宝宝头像中..请稍候...."};
						// The timeout is queued before the request, so it is pending even if
						// saveBabyHead never leads to a result broadcast.
						mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT,15*1000);
						// ProgressDialog.show already shows the dialog; the last argument lets the
						// user cancel it, which does not remove the timeout.
						proDialog = ProgressDialog.show(this, memos[0], memos[1], true, true);
						proDialog.show();
						ApiRequests.saveBabyHead(false);//上传宝宝头像到服务器
					}
				}
			}else{//没有头像文件
				if(!TextUtils.isEmpty(Service.babyName)){//取名字最后一个字
					civ_head_image.setVisibility(View.GONE);
					tv_head_image.setVisibility(View.VISIBLE);
					String text = Service.babyName;
					// The name is non-empty here, so this is its last character: "小明" gives "明".
					tv_head_image.setText(text.substring(text.length()-1, text.length()));
					int rid = Utils.getHeadColorDrawable();
					tv_head_image.setBackgroundResource(rid);
					return;
				}else{
					// No file and no name: the text view shows with empty text.
					civ_head_image.setVisibility(View.GONE);
					tv_head_image.setVisibility(View.VISIBLE);
					tv_head_image.setText("");
					int gender = Service.gender;
				}
			}
		}catch (Exception e) {
			
		}
	}
}
