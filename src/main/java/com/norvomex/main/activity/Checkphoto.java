/*
 * Lets the user pick one JPEG or PNG image from device storage, shown in a three-column grid that
 * can be filtered by folder. onCreate reads intent flags and builds the views. Once storage
 * permission is held, a background thread queries MediaStore and hands its rows to the main thread
 * through MyHandler, which appends them to allVideoes, groups them into imageDirectories and
 * refreshes both adapters. currentShowPosition selects what the grid shows: -1 means every image,
 * any other value indexes imageDirectories, and the folder list shifts that by one because its row
 * 0 is the all-images entry. Tapping a cell starts Clipimage with a square crop on that image and
 * closes this screen.
 */
package com.norvomex.main.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.norvomex.main.AppConst;
import com.norvomex.main.Service;
import com.norvomex.main.model.FilePathEntity;
import com.norvomex.main.model.ImageDirectoryModel;
import com.norvomex.main.model.SingleImageModel;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Checkphoto extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private RelativeLayout rl_back;
	private RelativeLayout rl_title;
	private View view_back;
	private TextView tv_back;
	private TextView tv_title;
	private TextView tv_cancel;
	private RecyclerView rcv_photo;
	private TextView tv_choose_image_directory;
	private RelativeLayout rl_date;
	private TextView tv_date;
	private RelativeLayout rl_choose_directory;
	private ListView listView;
	private RelativeLayout rl_bottom;
	public static final String EXTRA_NUMS = "extra_nums";
	/**
	 * Static, so it outlives this instance; onCreate and onDestroy reset it. initData sets it to
	 * -1 (all images) and onItemClick sets it to a folder index.
	 */
	private static int currentShowPosition = 0;
	/**
	 * Side length in pixels of each square grid cell, computed in initView.
	 */
	private int perWidth;
	/**
	 * Folders in the order their first image was met during loading; static and reset in onCreate
	 * and onDestroy like currentShowPosition.
	 */
	private static ArrayList<SingleImageDirectories> imageDirectories = null;
	private LayoutInflater inflater = null;
	/**
	 * Every loaded image in query order, newest capturetime first; the all-images grid reads from
	 * it. It is null before initData and after onDestroy, and the loader checks that to stop
	 * early.
	 */
	private ArrayList<SingleImageModel> allVideoes = null;
	private ListviewAdapter listviewAdapter;
	private PhotoAdapter photoAdapter;
	/**
	 * Built in initData on the main thread, so posts and messages from the loader thread run on
	 * the UI thread.
	 */
	private MyHandler handler;
	/**
	 * animation slides the folder list in and reverseanimation slides it out; both are created
	 * only on Honeycomb or later.
	 */
	private ObjectAnimator animation;
	private ObjectAnimator reverseanimation;
	String tempPath = null;
	/**
	 * Fade for the date label rl_date; its listener sets rl_date to GONE when the fade ends.
	 */
	private Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
	private long lastPicTime = 0;
	/**
	 * Set in onDestroy; the loader thread and its posted runnable check it so they stop touching
	 * the lists once the activity is gone.
	 */
	private boolean isActivityFinish = false;
	private int marginOrPadding = 0;
	private boolean isUrinull = false;
	private boolean is_baby_show = false;
	private boolean is_baby_editor = false;
	private int tagId;
	private String is_baby_text = "";
	private boolean is_baby_show_act = false;
	private boolean is_person_act=false;
	private int is_baby_showId;
	/**
	 * Request code handled in onActivityResult; it shares the value 1 with CODE_FOR_PIC_BIG.
	 */
	private static final int REQUEST_CHECK_PHOTO = 0x1;
	
	
	public static final int CODE_FOR_PIC_BIG = 0x1;
	
	public static final int CODE_FOR_PIC_BIG_PREVIEW = 0x2;

	//打开相机
	public static final int CODE_FOR_TAKE_PIC = 0x3;
	
	//存储权限请求码
	public final static int CODE_FOR_WRITE_PERMISSION = 100;
	
	/**
	 * Static state is cleared first so nothing from an earlier instance shows in the new grid. The
	 * editor extras are read only when is_baby_editor is true, and tagId only when
	 * is_baby_show_act is true; otherwise they keep their defaults. initView must run before
	 * initData, because initData attaches adapters to the views it finds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkphoto);
		currentShowPosition = 0;
		allVideoes = null;
		imageDirectories = null;
		is_baby_show = this.getIntent().getBooleanExtra("is_baby_show",false);	
		is_baby_editor = this.getIntent().getBooleanExtra("is_baby_editor",false);
		if(is_baby_editor){
			is_baby_text =  this.getIntent().getStringExtra("is_baby_text");
			is_baby_showId = this.getIntent().getIntExtra("is_baby_showId", -1);
		}
		is_baby_show_act = this.getIntent().getBooleanExtra("is_baby_show_act",false);
		is_person_act = this.getIntent().getBooleanExtra("from_person",false);
		if(is_baby_show_act){
			tagId = this.getIntent().getIntExtra("tagId", -1);
		}
		initView();
		initData();
		regBroadcast();
	}
	
	/**
	 * Listens for BROADCAST_IMAGE_PATH on the app's local broadcaster; onDestroy unregisters the
	 * same receiver.
	 */
	private void regBroadcast(){
		LocalBroadcast.getLocalBroadcast().registerReceiver("BROADCAST_IMAGE_PATH", broadcastReceiver);
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		isActivityFinish = true;
		currentShowPosition = 0;
		allVideoes = null;
		imageDirectories = null;
	}
	/**
	 * Reads the videopath extra from BROADCAST_IMAGE_PATH intents and logs it.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("BROADCAST_IMAGE_PATH")){
				String filePath = intent.getStringExtra("videopath");
				LogUtil.d("XBLYY_BASE", "BROADCAST_VIDEO_PATH filePath: "+filePath);
				if(!TextUtils.isEmpty(filePath)){
				}
			}
		}
	};

	//初始化
	protected void initView() {
		// The gap between cells is three times X_DENSITY. With X_DENSITY 3, marginOrPadding is 9,
		// and a SCREEN_HEIGHT of 1080 gives perWidth (1080 - 36) / 3 = 348. The four gaps are the
		// grid's left padding plus three right margins.
		marginOrPadding = (int) (AppConst.X_DENSITY * 3);
		perWidth = (AppConst.SCREEN_HEIGHT - marginOrPadding * 4) / 3;
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		view_back = findViewById(R.id.view_back);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_choose_image_directory = (TextView) findViewById(R.id.tv_choose_image_directory);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);

		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		rl_bottom.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_title.setText("所有图片");
		rl_back.setOnClickListener(this);

		rcv_photo = (RecyclerView) findViewById(R.id.rcv_photo);
		// Three fixed columns with vertical scrolling.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3,LinearLayoutManager.VERTICAL,false);
		rcv_photo.setLayoutManager(gridLayoutManager);
		rcv_photo.setPadding(marginOrPadding, 0, 0, 0);
		//设置复用池大小
		RecyclerView.RecycledViewPool pool=new RecyclerView.RecycledViewPool();
		// Keeps up to 20 recycled cells of view type 0, the only type PhotoAdapter creates.
		pool.setMaxRecycledViews(0,20);
		rcv_photo.setRecycledViewPool(pool);


		tv_choose_image_directory = (TextView) findViewById(R.id.tv_choose_image_directory);
		rl_date = (RelativeLayout) findViewById(R.id.rl_date);
		tv_date = (TextView) findViewById(R.id.tv_date);
		rl_choose_directory = (RelativeLayout) findViewById(R.id.rl_choose_directory);
		listView = (ListView) findViewById(R.id.lv_directories);
		listView.setOnItemClickListener(this);
		listviewAdapter = new ListviewAdapter();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// 创建一个普通的属性动画
			animation = ObjectAnimator.ofInt(listView, "bottomMargin", new int[] {-Utils.dip2px(Checkphoto.this, 400), 0});
			animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					int left = ((Integer) valueAnimator.getAnimatedValue()).intValue();
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
					rl_choose_directory.setAlpha(1 - Math.abs(left / Utils.dip2px(Checkphoto.this, 400)));
					lp.bottomMargin = left;
					listView.setLayoutParams(lp);
					listView.invalidate();
					rl_choose_directory.invalidate();
				}
			});
			animation.setDuration(500);

			// Reverse slide from 0 to -400dp. Once the margin reaches -300dp or less, the whole
			// panel rl_choose_directory is set GONE, so it disappears before the slide finishes.
			reverseanimation = ObjectAnimator.ofInt(listView, "bottomMargin", new int[] {0, -Utils.dip2px(Checkphoto.this, 400)});
			reverseanimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					int left = ((Integer) valueAnimator.getAnimatedValue()).intValue();
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
					lp.bottomMargin = left;
					listView.setLayoutParams(lp);
					rl_choose_directory.setAlpha(1 - Math.abs(left / Utils.dip2px(Checkphoto.this, 400)));
					if(left <= -Utils.dip2px(Checkphoto.this, 300)){
						rl_choose_directory.setVisibility(View.GONE);
					}
					listView.invalidate();
					rl_choose_directory.invalidate();
				}
			});
			reverseanimation.setDuration(500);
		}

		alphaAnimation.setDuration(1000);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				rl_date.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		// Applies Utils.scalParamFix with 63 to each header, grid, date and list view.
		View[] vs = {rl_title, rl_back, view_back, tv_back, tv_title, tv_cancel, rcv_photo, rl_date, tv_date, listView, rl_bottom, tv_choose_image_directory};
		for (int i = 0; i < vs.length; i++) {
			Utils.scalParamFix(vs[i], 63);
		}
	}

	//数据、点击事件
	@SuppressLint("NewApi")
	protected void initData() {
		// ListviewAdapter.getView uses inflater. The lists are created before the adapter and the
		// loader, so getItemCount has a non-null list to read.
		inflater = LayoutInflater.from(this);
		allVideoes = new ArrayList<SingleImageModel>();
		imageDirectories = new ArrayList<SingleImageDirectories>();
		handler = new MyHandler(this);
		// -1 selects the all-images view in every position lookup.
		currentShowPosition = -1;
		photoAdapter=new PhotoAdapter(this);
		rcv_photo.setAdapter(photoAdapter);

		getAllImages();

		tv_choose_image_directory.setText("全部相片");
		rl_choose_directory.setOnClickListener(this);
		tv_choose_image_directory.setOnClickListener(this);
	}

	//提示获取权限
	private void getAllImages() {
		// Loads only when WRITE_EXTERNAL_STORAGE is granted; otherwise the answer comes back
		// through onRequestPermissionsResult with CODE_FOR_WRITE_PERMISSION.
		int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
			startGetVideoThread();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FOR_WRITE_PERMISSION);
		}
	}

	//启动提取图片线程
	private void startGetVideoThread(){
		new Thread(new Runnable() {
			// Runs off the main thread and queries only image/jpeg and image/png rows, newest
			// capturetime first, into a local list without touching shared state. The list is then
			// posted to the main thread in one runnable, followed by message 0. Both go into the
			// same queue in order, so MyHandler refreshes the adapters after allVideoes and
			// imageDirectories are filled. Any exception ends the scan before anything is posted,
			// and the cursor is closed in every case.
			@Override  
/**
 * _data：绝对路径
 * _size: 文件大小
 * capturetime：datetaken为空或为0时取date_modified，否则取datetaken/1000（秒）
 */
			public void run() {
				Cursor cursor = null;
				try {
					String projectionImage[] = { MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.SIZE,
							MediaStore.Images.Media.DATE_MODIFIED,
							MediaStore.Images.Media.DATE_TAKEN,
							MediaStore.Images.Media._ID,
							"case when datetaken=0 then date_modified when datetaken IS NULL then date_modified else datetaken/1000 end as 'capturetime'"};

					Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					String selection = "mime_type=\"image/jpeg\" or mime_type=\"image/png\"";

					cursor = getContentResolver().query(imageUri, projectionImage, selection, null, " capturetime desc");  //按照时间降序排列
					if (cursor != null) {
						final ArrayList<SingleImageModel> loaded = new ArrayList<SingleImageModel>();
						while (cursor.moveToNext()) {
							// Stops reading rows as soon as the activity is destroyed.
							if(isActivityFinish || allVideoes == null){
								break;
							}
							SingleImageModel imageItem = new SingleImageModel(); // 封装信息

							imageItem.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));  //文件地址
							imageItem.id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
							imageItem.fileSize = cursor.getLong(cursor.getColumnIndex("_size"));  //文件大小
							try{
								imageItem.date = Long.parseLong(cursor.getString(cursor.getColumnIndex("capturetime"))); //时间
								// Normalises to seconds: a value of 1000000000000 or more is taken
								// as milliseconds, so 1234567890123 becomes 1234567890, while
								// 1234567890 stays as it is.
								if(imageItem.date  >= 1000000000000L){
									imageItem.date = imageItem.date / 1000;	
								}
							}catch (NumberFormatException e){
								// A null or non-numeric capturetime falls back to the current time
								// in seconds.
								imageItem.date = System.currentTimeMillis() / 1000;
							}

							loaded.add(imageItem);
						
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Checked again because the activity may have been destroyed
								// between the post and its run.
								if(isActivityFinish || allVideoes == null){
									return;
								}
								for (SingleImageModel item : loaded) {
									allVideoes.add(item);
									// Images are grouped by the path of their parent folder.
									File vFile = new File(item.path);
									String parentFilePath = vFile.getParent();
									putImageToParentDirectories(parentFilePath, item.path,item.fileSize,item.date,item.id);
								}
							}
						});
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {

				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}).start();
	}

	//权限请求结果
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// On a grant the loader starts. On a denial where the system would not show a rationale,
		// the user sees a dialog whose two buttons both close the screen; after any other denial
		// the screen closes at once.
		switch (requestCode) {
			case CODE_FOR_WRITE_PERMISSION:
				if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startGetVideoThread();
				} else {
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						new AlertDialog.Builder(this).setMessage("该相册需要赋予访问存储的权限，不开启将无法正常工作！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).create().show();
					} else {
						finish();
					}
				}
				break;
			default:
				break;
		}
	}

	
	//点击事件
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
			// The cell's tag is the SingleImageModel set in onBindViewHolder; an empty path does
			// nothing.
			case R.id.iv_content:
				SingleImageModel singleImageDirectories = (SingleImageModel) v.getTag();
				if(TextUtils.isEmpty(singleImageDirectories.path)){
					return;
				}
			       //图片需要进行裁剪
				Clipimage.prepare()
						.aspectX(1)
						.aspectY(1)
						.inputPath(singleImageDirectories.path)
						.start(this);
				// This screen closes right after starting the crop and does not wait for a result.
				finish();  
				
				break;
				
			//取消
			case R.id.rl_back:
			case R.id.tv_cancel:
				finish();
				break;	
			//目录展示
			case R.id.rl_choose_directory:
			case R.id.tv_choose_image_directory:
				// Toggles the folder panel. With animators, a shown panel slides out; a hidden one
				// is made visible and slides in. Without animators, it just flips visibility and
				// puts the list's bottom margin back to 0.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					if (rl_choose_directory.getVisibility() == View.VISIBLE) {
						reverseanimation.start();
					} else {
						rl_choose_directory.setVisibility(View.VISIBLE);
						animation.start();
					}
				} else {
					if (rl_choose_directory.getVisibility() == View.VISIBLE) {
						rl_choose_directory.setVisibility(View.GONE);
					} else {
						rl_choose_directory.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
						lp.bottomMargin = 0;
						listView.setLayoutParams(lp);
						((ViewGroup) listView.getParent()).invalidate();
					}
				}
				break;
		}
	}
	
	//图片目录展示 点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List row 0 is the all-images entry, so row n maps to folder index n - 1 and row 0 maps
		// to -1. Tapping the current choice does nothing.
		if(currentShowPosition != position - 1){
			currentShowPosition = position - 1;
			reloadDataByChooseDirectory();
		}
	}

	/**
	 * Applies currentShowPosition. It sets the header to the all-pictures string or the folder's
	 * last path segment, then reattaches the adapter so the grid rebinds, and scrolls to the top.
	 * It then moves the "picked" check mark from the old row to the new one and closes the panel.
	 */
	private void reloadDataByChooseDirectory(){
		if(currentShowPosition == -1){
			tv_choose_image_directory.setText(getString(R.string.all_pic));
		}else{
			File infile = new File(imageDirectories.get(currentShowPosition).directoryPath);

			tv_choose_image_directory.setText(infile.getName());
			
		}
		rcv_photo.setAdapter(photoAdapter);
		rcv_photo.smoothScrollToPosition(0);

		View v = listView.findViewWithTag("picked");
		if(v != null){
			v.setVisibility(View.GONE);
			v.setTag(null);
		}

		// getView tags each tv_directory_name with its row position as an Integer, so row
		// currentShowPosition + 1 is found by tag. Two getParent steps then reach the row that
		// holds the check mark.
		View view =  (View)listView.findViewWithTag(currentShowPosition+1).getParent().getParent();
		if(view != null){
			view.findViewById(R.id.iv_directory_check).setVisibility(View.VISIBLE);
			view.findViewById(R.id.iv_directory_check).setTag("picked");
		}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			reverseanimation.start();
		} else {
			rl_choose_directory.setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi")
	public void onBackPressed() {
		// Back closes an open folder panel first; only a second press leaves the screen.
		if(rl_choose_directory.getVisibility() == View.VISIBLE){
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				reverseanimation.start();
			} else {
				rl_choose_directory.setVisibility(View.GONE);
			}
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * Holds the activity through a WeakReference so a pending message does not keep it alive;
	 * messages that arrive after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		WeakReference<Checkphoto> activity = null;
		public MyHandler(Checkphoto activity){
			this.activity = new WeakReference<Checkphoto>(activity);
		}
		@Override
		public void handleMessage(Message msg) {

			if(activity.get() == null){
				return;
			}

			if(activity.get().photoAdapter==null){
				activity.get().rcv_photo.setAdapter(activity.get().photoAdapter);
			}else {
				activity.get().photoAdapter.notifyDataSetChanged();
			}


			// Setting the adapter again makes the ListView rebuild every folder row with current
			// counts and covers.
			activity.get().listView.setAdapter(activity.get().listviewAdapter);
			super.handleMessage(msg);
		}
	}

	//左边单个目录图片展示
	private class ListViewHolder{
		public ImageView iv_directory_pic;
		public ImageView iv_directory_check;
		public TextView tv_directory_nums;
		public TextView tv_directory_name;
		public int position;
	}

	//RecyclerView当面图片显示
	private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
		private Context mContext;
		private LayoutInflater mInflater;
		private long clickTick=0;
		public PhotoAdapter(Context context){
			mContext=context;
			this.mInflater=LayoutInflater.from(mContext);
		}
		@Override
		public int getItemCount() {
			// The count follows the current filter: all images for -1, otherwise the chosen
			// folder's count, or 0 if imageDirectories is null.
			if(currentShowPosition==-1){
				return allVideoes.size();
			}else{

				return imageDirectories != null?imageDirectories.get(currentShowPosition).videoes.getVideoCounts():0;

			}
		}
    /*
     * 秒数格式化为时长显示
     */
		private String getDuration(long totalSeconds){
			// Splits seconds into hours, minutes and seconds, so 3725 gives 01:02:05. With no full
			// hour the hour part is dropped, so 125 gives 02:05.
			long hour = totalSeconds / 3600;

			long minute = (totalSeconds % 3600) / 60;

			long second = totalSeconds % 60;

			if(hour > 0){
				return String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second);
			}else{
				return String.format("%02d", minute) + ":" + String.format("%02d", second);
			}
		}
    /*
     * 获取转化为照片显示需要的格式并添加横纵margin
     *
     */
		private PhotoHolder obtainPhotoHolder(ViewGroup parent){
			try{
				// Each cell is a perWidth square with right and bottom margins of marginOrPadding,
				// which together with the grid's left padding gives equal gaps. If inflation
				// fails, a holder around a bare View is returned and its iv_content stays unset.
				View view=mInflater.inflate(R.layout.item_checkphoto,parent,false);
				ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(perWidth, perWidth);
				ViewGroup.MarginLayoutParams layoutParams=new ViewGroup.MarginLayoutParams(vlp);
				layoutParams.rightMargin=layoutParams.bottomMargin=marginOrPadding;
				view.setLayoutParams(layoutParams);
				PhotoHolder photoHolder=new PhotoHolder(view);
				photoHolder.iv_content = (ImageView) view.findViewById(R.id.iv_content);
				// Clicks on the image reach the activity's onClick under R.id.iv_content.
				photoHolder.iv_content.setOnClickListener(Checkphoto.this);
				return photoHolder;
			}catch (Exception e){
				PhotoHolder photoHolder = new PhotoHolder(new View(mContext));
				return photoHolder;
			}
		}


		public class PhotoHolder extends RecyclerView.ViewHolder{
			public ImageView iv_content;
			/**
			 * Adapter position recorded at bind time.
			 */
			public int position=0;
			public PhotoHolder(View itemView) {
				super(itemView);
			}


		}

		public class CameraHolder extends RecyclerView.ViewHolder{
			public ImageView iv_camera;
			public CameraHolder(View itemView) {
				super(itemView);
			}
		}




		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Every cell is a PhotoHolder, so view type 0 is the only one, matching the recycled
			// pool set in initView.
			PhotoHolder photoHolder=obtainPhotoHolder(parent);
			return photoHolder;

		}


  /*
   * 绑定单张图片
   */
		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			// Gets the model through the same currentShowPosition mapping as getItemCount; a null
			// model leaves the cell as it was.
			final PhotoHolder photoHolder= (PhotoHolder) holder;
			//列表保存的单张图片
			SingleImageModel singleImageModel=getImageFromMapById(position);

			if(singleImageModel == null) return;

			// lastPicTime receives the bound image's id.
			lastPicTime = singleImageModel.id;

			photoHolder.itemView.setTag(holder);
			photoHolder.position = position;
			// onClick reads this model tag to know which image was tapped.
			photoHolder.iv_content.setTag(singleImageModel);
			// The gray placeholder is set first, so a reused cell does not show its previous image
			// while Glide loads.
			photoHolder.iv_content.setImageResource(R.color.photogray);
			photoHolder.iv_content.setImageResource(R.color.photogray);
			// Glide loads a center-cropped bitmap; the custom target wraps it in a BitmapDrawable
			// and ignores any failure while setting it.
			Glide.with(mContext).load(singleImageModel.path).asBitmap().centerCrop().into(new BitmapImageViewTarget(photoHolder.iv_content){
				@Override
				protected void setResource(Bitmap resource) {
					try{
						BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), resource);
						photoHolder.iv_content.setImageDrawable(bitmapDrawable);
					}catch (Exception e) {

					}
				}
			});

		}
	}

	/**
	 * Row 0 is the all-images entry, and rows 1..n are imageDirectories in order.
	 */
	private class ListviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows while no folder exists; otherwise one row per folder plus the all-images
			// row.
			if(imageDirectories == null){
				return 0;
			}
			if(imageDirectories.size() == 0){
				return 0;
			}else{
				return imageDirectories.size() + 1;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Row 0 uses view type 0 and every folder row uses type 1, matching getViewTypeCount
			// of 2.
			if (position == 0) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row when there is no reusable view or the view carries no
			// ListViewHolder tag.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.item_albumdirectory, null);
				ListViewHolder viewHolder = new ListViewHolder();
				viewHolder.iv_directory_pic = (ImageView) convertView.findViewById(R.id.iv_directory_pic);
				viewHolder.tv_directory_name = (TextView) convertView.findViewById(R.id.tv_directory_name);
				viewHolder.iv_directory_check = (ImageView) convertView.findViewById(R.id.iv_directory_check);
				viewHolder.tv_directory_nums = (TextView) convertView.findViewById(R.id.tv_directory_nums);
				convertView.setTag(viewHolder);
			}
			final ListViewHolder holder = (ListViewHolder) convertView.getTag();
			holder.position = position;
			// This position tag lets reloadDataByChooseDirectory find the row with
			// findViewWithTag.
			holder.tv_directory_name.setTag(position);
			String url = null;
			// The all-images row sums the counts of all folders and uses the first image of the
			// first folder as its cover. Its check mark and "picked" tag are shown when
			// currentShowPosition is -1.
			if (getItemViewType(position) == 0) {
				holder.tv_directory_name.setText("全部视频   ");
				int size = 0;
				for (SingleImageDirectories sigVideoDirectories : imageDirectories) {
					size = size + sigVideoDirectories.videoes.getVideoCounts();
				}
				holder.tv_directory_nums.setText(size + "张");
				url = imageDirectories.get(0).videoes.getVideoPath(0);
				if(currentShowPosition == -1){
					holder.iv_directory_check.setTag("picked");
					holder.iv_directory_check.setVisibility(View.VISIBLE);

				}else {
					holder.iv_directory_check.setTag(null);
					holder.iv_directory_check.setVisibility(View.INVISIBLE);
				}
			} else {
				// A folder row shows that folder's count and name and uses its first image as the
				// cover. It carries the check mark when the folder is the current choice.
				holder.tv_directory_nums.setText(imageDirectories.get(position - 1).videoes.getVideoCounts() + "张");
				if(currentShowPosition == position-1){
					holder.iv_directory_check.setTag("picked");
					holder.iv_directory_check.setVisibility(View.VISIBLE);
				}else {
					holder.iv_directory_check.setTag(null);
					holder.iv_directory_check.setVisibility(View.INVISIBLE);
				}

				File file = new File(imageDirectories.get(position - 1).directoryPath);
				holder.tv_directory_name.setText(file.getName() + "   ");
				url = imageDirectories.get(position - 1).videoes.getVideoPath(0);
			}
			if (url == null) return null;
			Glide.with(Checkphoto.this).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.iv_directory_pic){
				@Override
				protected void setResource(Bitmap resource) {
					try{
						BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), resource);
						holder.iv_directory_pic.setImageDrawable(bitmapDrawable);
					}catch (Exception e) {

					}
				}
			});

			return convertView;
		}

	}

	/**
	 * time is in seconds, as stored in SingleImageModel.date, so it is scaled to milliseconds. Any
	 * running fade is cancelled so the label stays shown.
	 */
	private void showTimeLine(long time) {
		alphaAnimation.cancel();
		rl_date.setVisibility(View.VISIBLE);
		tv_date.setText(calculateShowTime(time * 1000));
	}

  /*
   *格式化时间日期格式
   */
	@SuppressLint("SimpleDateFormat")
	private String calculateShowTime(long time){
		// Sorts a millisecond timestamp into a bucket by its age relative to now in GMT+8. Ages
		// under the time since midnight count as today. Ages under mWay days, where mWay maps
		// Monday to 1 and Sunday to 7, count as this week. Ages under ((currentMonth - 1) * 7 +
		// mWay) days count as this month, where currentMonth holds WEEK_OF_MONTH. Anything older
		// is formatted as yyyy/MM. At 10:30 the today limit is 630 minutes, 37,800,000 ms; on a
		// Wednesday mWay is 3.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		int mWay = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
		if(mWay == 0){
			mWay = 7;
		}
		int currentMonth = mCalendar.get(Calendar.WEEK_OF_MONTH);
		int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int mMinute = mCalendar.get(Calendar.MINUTE);
		if(System.currentTimeMillis() - time < (mHour * 60 + mMinute) * 60 * 1000){
			return "今天";
		}else{
			if(System.currentTimeMillis() - time < mWay * 24 * 60 * 60 * 1000){
				return "本周";
			}else if(System.currentTimeMillis() - time < ((currentMonth - 1) * 7 + mWay) * 24L * 60L * 60L * 1000L){
				return "这个月";
			}else{
				SimpleDateFormat df = new SimpleDateFormat("yyyy/MM", Locale.getDefault());

				return df.format(time);
			}
		}
	}

	/**
	 * Same position mapping as getImageFromMapById, returning only the path.
	 */
	private String getImagePathFromMapById(int position){
		if(currentShowPosition == -1){
			return  allVideoes.get(position).path;

		}else{
			return   imageDirectories.get(currentShowPosition).videoes.getVideoPath(position);
		}
	}


	/**
	 * For -1 reads allVideoes; otherwise reads the chosen folder's model at that position.
	 */
	private SingleImageModel getImageFromMapById(int position){
		if(currentShowPosition == -1){
			return allVideoes.get(position);

		}else{
			return   imageDirectories.get(currentShowPosition).videoes.getImage(position);
		}
	}


	/**
	 * Returns 0 when allVideoes is null and the current time in milliseconds when it is empty.
	 * Otherwise it returns the stored date in seconds, using the same position mapping as above.
	 */
	private long getImageDirectoryModelDateFromMapById(int position){
		if(allVideoes == null) return 0;

		if(allVideoes.size() == 0){
			return System.currentTimeMillis();
		}

		if(currentShowPosition == -1){
			return  allVideoes.get(position).date;
		} else{
			return ((SingleImageModel) imageDirectories.get(currentShowPosition).videoes.getImages().get(position)).date;
		}
	}

	/**
	 * One folder: its path and the ImageDirectoryModel holding its images.
	 */
	private class SingleImageDirectories{
		public String directoryPath;
		public ImageDirectoryModel videoes;
	}

  /*
   * 文件添加目录，相同子目录下图片存在记录
   */
	private void putImageToParentDirectories(String targetFilePath,String fileImagePath,long fileSize,long date,long id){
		// Finds the folder by a case-insensitive path match and appends a new one to
		// imageDirectories on first sight. Given the loader's sort, folders end up ordered by
		// their newest image.
		ImageDirectoryModel videoes = getModelFromKey(targetFilePath);
		if(videoes == null){
			videoes = new ImageDirectoryModel();

			SingleImageDirectories singleVideoDirectory = new SingleImageDirectories();
			singleVideoDirectory.videoes = videoes;
			singleVideoDirectory.directoryPath = targetFilePath;
			imageDirectories.add(singleVideoDirectory);
		}
		videoes.addVideo(fileImagePath,false,fileSize,date,id);
	}

	/**
	 * Scans every folder in turn; returns null when none matches, which tells the caller to create
	 * one.
	 */
	private ImageDirectoryModel getModelFromKey(String key){
		for (SingleImageDirectories singleVideoDirectory : imageDirectories) {
			if(singleVideoDirectory.directoryPath.equalsIgnoreCase(key)){
				return singleVideoDirectory.videoes;
			}
		}
		return null;
	}
	/**
	 * Handles only REQUEST_CHECK_PHOTO. A null intent or a true cancel extra changes nothing;
	 * otherwise the "video" extra is read and returnDataAndClose finishes the screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("XBLYY_BASE", "onActivityResult--->");
		switch (requestCode) {
			case REQUEST_CHECK_PHOTO://返回预览内容
				LogUtil.d("XBLYY_BASE", "REQUEST_CHECK_VIDEO--->");
				if(data != null){
					if(data.getBooleanExtra("cancel",false)) return;
					SingleImageModel checkedVideo = (SingleImageModel) data.getSerializableExtra("video");
					returnDataAndClose(checkedVideo);
				}
				break;
		}
	}

	/**
	 * Parses the EXIF DateTime tag with a formatter for "yyyy:MM:dd HH:mm:ss" and returns seconds
	 * since the epoch. A missing tag, unreadable file or parse error gives 0.
	 */
	private long getCameraTime(String path){
		try {
			ExifInterface exif = new ExifInterface(path);
			String time = exif.getAttribute(ExifInterface.TAG_DATETIME);
			if(!TextUtils.isEmpty(time)) {
				SimpleDateFormat formatter = Service.getFormatter("yyyy:MM:dd HH:mm:ss");
				Date curDate = null;
				curDate = formatter.parse(time);
				return curDate.getTime() / 1000;
			}
		}catch (Exception e){
			return 0;
		}
		return 0;
	}

	//转化为封装需要的数据类型
	private ArrayList<FilePathEntity> convertPickList(SingleImageModel singleImageDirectories){
		// Builds a one-element list for the image: video flag set, path, createTime from the date
		// in seconds, completeUpload false, and cameraTime from EXIF.
		ArrayList<FilePathEntity> filePathEntities = new ArrayList<FilePathEntity>();
		FilePathEntity filePathEntity = new FilePathEntity();
		filePathEntity.setVideo(true);
		filePathEntity.setPath(singleImageDirectories.path);
		filePathEntity.setCreateTime(singleImageDirectories.date);
		filePathEntity.setCompleteUpload(false);
		filePathEntity.setCameraTime(getCameraTime(singleImageDirectories.path));
		filePathEntities.add(filePathEntity);
		return filePathEntities;
	}

	//关闭  图片选择界面退出
	private void returnDataAndClose(SingleImageModel checkedVideo){
		// Finishes without using checkedVideo.
		finish();
	}



}
