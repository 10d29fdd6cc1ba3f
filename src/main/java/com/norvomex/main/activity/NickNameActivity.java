/*
 * Shows the baby nicknames held by the application, lets the user pick one and saves that pick as
 * the baby's name. onCreate seeds the selected pinyin and sound file from Service. showNickName
 * then builds one row per entry in nickNames and picks a default, which replaces those seeds
 * whenever the list is non-empty. Each row's click listener updates the shared fields namemp3,
 * pinyin and showDingzhi, and the save button reads them to store the name, prune cached sound
 * files and possibly play the name. A broadcast receiver, unregistered from LocalBroadcast in
 * onDestroy, reacts to login progress and results by showing or closing a progress dialog and
 * finishing.
 */
package com.norvomex.main.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.controller.AudioPlayerController;
import com.norvomex.main.controller.SoundPool;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("ViewConstructor")
public class NickNameActivity extends BaseActivity implements View.OnClickListener {
	public static final int CODE_REQUEST_LOGIN = 1;
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	/**
	 * True until showNickName has chosen the default selection. It lets the first row with a sound
	 * file win, and if no row has one, it lets the last-row fallback pick row 0.
	 */
	private boolean isFirstAblePlay = true;
	Handler mHandler = new Handler();
	/**
	 * Shared marker tag for the left icon of rows that have no sound file. Listener checks for a
	 * null tag, so these icons keep their custom-made logo instead of switching between sound-on
	 * and sound-off.
	 */
	private Object lockObj = new Object();
	private LinearLayout ll_namelist;
	private ScrollView sv_list;
	private Button mBackBtn;
	public String babyname;
	private String pinyin;
	private String namemp3;
	/**
	 * True when the selected nickname has no sound file. showNickName's fallback and Listener set
	 * it, and the save button reads it to skip playing the name.
	 */
	private boolean showDingzhi;
	private Button btn_savenickname;
	private TextView tv_title_text, tv_title;
	private ProgressDialog proDialog;
	private RelativeLayout layout_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nickname);
		// Must run before initViews, because showNickName overwrites pinyin and namemp3 for a
		// non-empty list. The Service values survive only when the list is empty.
		readBabyinfo();
		initViews();
		setupReceiver();
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception is swallowed, including the one from a null action, so a malformed
			// broadcast leaves the screen unchanged.
			try {
				final String action = intent.getAction();
				if (action.equals("RECEIVE_START_WXENTER")) {
					// The dialog is indeterminate and cancelable. It is kept in the field so a
					// later login result can dismiss it.
					proDialog = ProgressDialog
							.show(
									NickNameActivity.this,
									"\u767b\u5f55\u4e2d..",
									"\u767b\u5f55\u4e2d..\u8bf7\u7a0d\u5019....",
									true, true);
					proDialog.show();
				} else if (action.equals(AppConst.RECEIVE_LOGIN_WEIXIN)) {
					// RESULT defaults to 2, so a result broadcast without that extra is handled
					// like the first failure case.
					int result = intent.getIntExtra("RESULT", 2);
					closeProDialog();
					if (result == 1) {
						LocalBroadcast.getLocalBroadcast().sendBroadcast(
								new Intent("ACTION_NICKSET_GUIDE_LOGIN"));
						if (proDialog != null) {
							proDialog.dismiss();
							proDialog = null;
						}
						finish();
					} else if (result == 2 || result == 3) {
						intent.getStringExtra("FAILMSG");
						final int errcode = intent.getIntExtra("FAILCODE", 0);
						// Only the four FAILCODE values below show a toast and finish. Any other
						// code, including the default 0, only closes the progress dialog and keeps
						// the screen open.
						if (errcode == 1284) {
							Toast.makeText(
									NickNameActivity.this,
									"\u767b\u5f55\u5931\u8d25,\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u7528\u6237\u540d\u548c\u5bc6\u7801!",
									Toast.LENGTH_SHORT).show();
							finish();
						} else if (errcode == 1285) {
							Toast.makeText(
									NickNameActivity.this,
									"\u5e10\u53f7\u5df2\u767b\u5f55\u8d85\u8fc75\u4e2a\u8bbe\u5907",
									Toast.LENGTH_SHORT).show();
							finish();
						} else if (errcode == 1282) {// 验证码错误
							Toast
									.makeText(
											NickNameActivity.this,
											"\u9a8c\u8bc1\u7801\u9519\u8bef",
											Toast.LENGTH_SHORT).show();
							finish();
						} else if (errcode == 1283) {// 验证码过期
							Toast.makeText(
									NickNameActivity.this,
									"\u9a8c\u8bc1\u7801\u8fc7\u671f",
									Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}
			} catch (Exception e) {
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever request or result comes back, the screen finishes.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KeyEvent.KEYCODE_BACK. Back closes this screen and starts MyBabyActivity
		// with a left exit animation, replacing the default back handling.
		if (keyCode == 4) {
			finish();
			Intent it = new Intent();
			it.setClass(NickNameActivity.this, MyBabyActivity.class);
			startActivity(it);
			overridePendingTransition(0, R.anim.activity_start_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setTextSize(0, Utils.getTitleTextsize());
		sv_list = (ScrollView) findViewById(R.id.sv_list);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setTextSize(0, Utils.getSecondTextsize());
		mBackBtn = (Button) findViewById(R.id.btn_back);
		mBackBtn.setOnClickListener(this);
		ll_namelist = (LinearLayout) findViewById(R.id.ll_namelist);
		sv_list = (ScrollView) findViewById(R.id.sv_list);
		btn_savenickname = (Button) findViewById(R.id.btn_savenickname);
		btn_savenickname.setTextSize(0, Utils.getMainTextsize());
		TextPaint tp = btn_savenickname.getPaint();
		tp.setFakeBoldText(true);
		btn_savenickname.setOnClickListener(this);
		// Failures while building the list are swallowed, which leaves whatever rows were already
		// added.
		try {
			showNickName();
		} catch (Exception e) {
		}
		// Nothing else here sets a result, so a caller that started this screen for a result
		// receives code 2.
		setResult(2);

		Utils.scalParamFixXy((RelativeLayout) layout_title, 48);
		Utils.scalParamFix(mBackBtn, 49);
		ArrayList<View> arr = new ArrayList<View>();
		arr.add(sv_list);
		arr.add(tv_title);
		for (int i = 0; i < arr.size(); i++) {
			Utils.scalParamFixXy(arr.get(i), 51);
		}
		Utils.scalParamFixXy(btn_savenickname, 51);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Rebuilds ll_namelist from mBaseApplication.nickNames. It prefetches sound URLs, sizes the
	 * scroll view, adds one clickable row per entry and picks the default selection.
	 */
	private void showNickName() {
		isFirstAblePlay = true;
		ll_namelist.removeAllViews();
		ViewGroup.LayoutParams lp = sv_list.getLayoutParams();

		// Asks the application for the URL of every entry that has a sound file before any row is
		// drawn.
		if (mBaseApplication.nickNames != null
				&& mBaseApplication.nickNames.size() != 0) {
			for (int i = 0; i < mBaseApplication.nickNames.size(); i++) {
				String namemp3 = mBaseApplication.nickNames.get(i).getNamemp3();
				if (namemp3 != null && namemp3.length() > 0)
					mBaseApplication.requestGetBabyNameMp3Url(namemp3);
			}
		}
		// With no list at all, the scroll view collapses to zero height and no rows are built.
		if (mBaseApplication.nickNames == null) {
			if (lp != null) {
				lp.height = 0;
			}
			return;
		}
		// Height is 42 units per row, capped at the screen height in density units minus 125.
		// Example: a 1280-pixel screen at Y_DENSITY 2 gives 640 - 125 = 515, so 15 rows (630) are
		// capped at 515 while 10 rows (420) keep 420.
		int leng = mBaseApplication.nickNames.size();
		int height = leng * 42;
		int sway = (int) (AppConst.SCREEN_HEIGHT / AppConst.Y_DENSITY)
				- (40 + 45 + 40);
		if (height > sway && lp != null) {
			lp.height = sway;
		} else if (mBaseApplication.nickNames.size() == 0 && lp != null) {
			lp.height = 0;
		} else if (lp != null) {
			lp.height = height;
		}
		for (int i = 0; i < leng; i++) {
			String mnamemp3 = mBaseApplication.nickNames.get(i).getNamemp3();
			String mpinyin = mBaseApplication.nickNames.get(i).getPinyin();
			RelativeLayout linearLayout = new RelativeLayout(this);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.height = (int) (42 * AppConst.Y_DENSITY); // 42
			if (i == 0) {
				linearLayout
						.setBackgroundResource(R.drawable.click_with2line_white);
			} else {
				linearLayout
						.setBackgroundResource(R.drawable.click_withline_white);
			}
			linearLayout.setLayoutParams(layoutParams);
			ImageView ivTaglogo = new ImageView(this);
			// Views get ids 102+i, 202+i and 302+i so Listener can find each row's icon, name and
			// select mark by index. Row 2 uses 104, 204 and 304.
			ivTaglogo.setId(102 + i);
			ivTaglogo.setScaleType(ScaleType.FIT_XY);
			// Rows without a sound file get the lockObj tag and the custom-made logo. Other rows
			// get sound-on for row 0 and sound-off for the rest.
			if (mnamemp3 == null || mnamemp3.length() <= 0) {
				ivTaglogo.setTag(lockObj);
				ivTaglogo.setImageResource(R.drawable.ic_duying_dingzhi_logo);
			} else {
				ivTaglogo
						.setImageResource(i == 0 ? R.drawable.icon_sound_on
								: R.drawable.icon_sound_off);
			}
			RelativeLayout.LayoutParams para_0 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			para_0.height = para_0.width = (int) (20 * AppConst.X_DENSITY); // 20
			para_0.leftMargin = (int) (22 * AppConst.X_DENSITY); // 22
			para_0.addRule(RelativeLayout.CENTER_VERTICAL);
			linearLayout.addView(ivTaglogo, para_0);
			// Every row except the last gets a one-pixel white strip, 54 units wide, along its
			// bottom edge.
			if (i < leng - 1) {
				View mask = new View(this);
				mask.setBackgroundColor(Color.WHITE);
				RelativeLayout.LayoutParams para_1 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				para_1.width = (int) (54 * AppConst.X_DENSITY);
				para_1.height = 1;
				para_1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				linearLayout.addView(mask, para_1);
			}
			TextView tvName = new TextView(this);
			tvName.setSingleLine(true);
			tvName.setTextSize(0, Utils.getSecondTextsize());
			tvName.setTextColor(getResources().getColor(com.dorronex.xblsdkapp.R.color.ziticolor));
			tvName.setText(mBaseApplication.nickNames.get(i).getPinyin());
			RelativeLayout.LayoutParams para_3 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			para_3.width = (int) (118 * AppConst.X_DENSITY); // 118
			para_3.leftMargin = (int) (10 * AppConst.X_DENSITY);
			para_3.addRule(RelativeLayout.RIGHT_OF, ivTaglogo.getId());
			para_3.addRule(RelativeLayout.CENTER_VERTICAL);
			tvName.setId(202 + i);
			// Row 0's name is drawn in the highlight color and the others in grey, regardless of
			// which row gets the select mark.
			if (i == 0) {
				tvName.setTextColor(Color.parseColor("#1e8b9d"));
			} else {
				tvName.setTextColor(Color.parseColor("#999999"));
			}
			linearLayout.addView(tvName, para_3);
			ImageView ivTag = new ImageView(this);
			ivTag.setScaleType(ScaleType.FIT_XY);
			ivTag.setImageDrawable(null);
			ivTag.setId(302 + i);
			RelativeLayout.LayoutParams para_4 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			para_4.height = para_4.width = (int) (20 * AppConst.X_DENSITY); // 20
			para_4.rightMargin = (int) (10 * AppConst.X_DENSITY);
			para_4.addRule(RelativeLayout.CENTER_VERTICAL);
			para_4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			linearLayout.addView(ivTag, para_4);
			// The first row with a sound file becomes the default. It gets the select mark, its
			// sound file and pinyin go into the shared fields, and clearing isFirstAblePlay shuts
			// out later rows.
			if (mnamemp3 != null && mnamemp3.length() > 0 && isFirstAblePlay) {
				isFirstAblePlay = false;
				namemp3 = mnamemp3;
				pinyin = mpinyin;
				ivTag.setImageResource(R.drawable.icon_select);
			}
			ImageView tvHorn = new ImageView(this);
			tvHorn.setScaleType(ScaleType.FIT_CENTER);
			// Rows with no sound file show the horn image, while rows with one leave this slot
			// empty.
			if (mnamemp3 != null && mnamemp3.length() > 0) {
				if (isFirstAblePlay) {
					namemp3 = mnamemp3;
					pinyin = mpinyin;
					showDingzhi = false;
				}
				tvHorn.setImageDrawable(null);
			} else {
				tvHorn.setImageResource(R.drawable.horn_h);
			}
			RelativeLayout.LayoutParams para_2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			para_2.width = (int) (50 * AppConst.X_DENSITY);
			para_2.addRule(RelativeLayout.RIGHT_OF, tvName.getId());
			para_2.addRule(RelativeLayout.LEFT_OF, ivTag.getId());
			para_2.addRule(RelativeLayout.CENTER_VERTICAL);
			linearLayout.addView(tvHorn, para_2);
			ll_namelist.addView(linearLayout);
			// After the last row, if no row had a sound file, row 0's values become the selection.
			// showDingzhi is set so that saving does not play a name.
			if (i == mBaseApplication.nickNames.size() - 1) {
				try {
					if (isFirstAblePlay) {
						namemp3 = mBaseApplication.nickNames.get(0)
								.getNamemp3();
						pinyin = mBaseApplication.nickNames.get(0)
								.getPinyin();
						showDingzhi = true;
						isFirstAblePlay = false;
					}
				} catch (Exception e) {
				}

			}
			// Each row's listener carries its own index.
			linearLayout.setOnClickListener(new Listener(i));
		}
	}

	/**
	 * Click handler for one row, bound to its index. It restyles every row through the id scheme
	 * from showNickName and makes its own entry the selection.
	 */
	class Listener implements View.OnClickListener {
		int postion;

		public Listener(int pos) {
			postion = pos;
		}

		@Override
		public void onClick(View v) {
			for (int i = 0; i < mBaseApplication.nickNames.size(); i++) {
				ImageView iv1 = (ImageView) findViewById(i + 102);
				TextView tv = (TextView) findViewById(i + 202);
				ImageView iv2 = (ImageView) findViewById(i + 302);
				if (i == postion) {
					// A null tag means the row has a sound file; tagged rows keep their
					// custom-made logo.
					if (iv1 != null && iv1.getTag() == null) {
						iv1.setImageResource(R.drawable.icon_sound_on);
					}
					if (iv2 != null) {
						iv2.setImageResource(R.drawable.icon_select);
					}

					if (tv != null) {
						tv.setTextColor(Color.parseColor("#1e8b9d"));
					}
				} else {
					if (iv1 != null && iv1.getTag() == null) {
						iv1.setImageResource(R.drawable.icon_sound_off);
					}
					if (iv2 != null) {
						iv2.setImageDrawable(null);
					}
					if (tv != null) {
						tv.setTextColor(Color.parseColor("#999999"));
					}
				}
			}
			namemp3 = mBaseApplication.nickNames.get(postion).getNamemp3();
			pinyin = mBaseApplication.nickNames.get(postion).getPinyin();
			// If the chosen entry has a sound file, it plays from the local cache directory and
			// showDingzhi is cleared. Otherwise the custom-made message is shown and showDingzhi
			// is set.
			if (namemp3 != null && namemp3.length() > 0) {
				showDingzhi = false;
				SoundPool.play(AppConst.SDPATH + "/dorronex/.xblenglish/13/"
						+ namemp3);
			} else {
				showDingzhi = true;
				Toast
						.makeText(
								NickNameActivity.this,
								NickNameActivity.this
										.getResources()
										.getString(
												R.string.custommade), 0).show();
			}
		}

	}

	public final class ViewHolder {
		public TextView tvYes;
		/**
		 * 昵称拼音
		 */
		public TextView tvNickNamePinyin;
		/**
		 * 说明
		 */
		public TextView tvHorn;
		/**
		 * 全部layout
		 */
		public LinearLayout llyBabyNickNameItem;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the login receiver before the activity is torn down.
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(
				broadcastReceiver);
		super.onDestroy();
	}

	private void setupReceiver() {
	}

	/**
	 * Seeds the name fields from Service. showNickName later replaces pinyin and namemp3 unless
	 * the list is empty.
	 */
	private void readBabyinfo() {
		babyname = Service.babyName;
		pinyin = Service.pinyin;
		namemp3 = Service.nameMp3;
	}

	/**
	 * Dismisses and forgets the progress dialog; it does nothing when no dialog exists.
	 */
	private void closeProDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(0, R.anim.activity_start_left);
			break;
		case R.id.btn_savenickname:
			// The name that gets saved is AppConst.tempBabyName, not a value chosen on this
			// screen.
			babyname = AppConst.tempBabyName;
			// An empty sound file name saves the choice without audio. It records state 1, turns
			// off the tip and deletes every cached name sound file.
			if (TextUtils.isEmpty(namemp3)) {
				mBaseApplication.setNameMp3(namemp3);
				mBaseApplication.setPinyin(pinyin);
				AppConst.mIsNeedShowBabyNameTips = false;
				File photoDir = new File(FileUtils.NAMEMP3PATH);
				String filelist[] = photoDir.list();
				if (photoDir.exists() && filelist.length != 0) {
					for (int i = 0; i < filelist.length; i++) {
						File f = new File(FileUtils.NAMEMP3PATH + filelist[i]);
						if (f != null) {
							f.delete();
						}
					}
				}
				mBaseApplication.setNameState(1);
			} else {
				// Otherwise state 2 is recorded and every cached file except the one named namemp3
				// is deleted, so only the chosen sound remains.
				mBaseApplication.setNameMp3(namemp3);
				mBaseApplication.setPinyin(pinyin);
				AppConst.mIsNeedShowBabyNameTips = true;
				File photoDir = new File(FileUtils.NAMEMP3PATH);
				String filelist[] = photoDir.list();
				if (photoDir != null && photoDir.exists() && filelist != null
						&& filelist.length != 0) {
					for (int i = 0; i < filelist.length; i++) {
						if (!filelist[i].equals(namemp3)) {
							File f = new File(FileUtils.NAMEMP3PATH
									+ filelist[i]);
							if (f != null) {
								f.delete();
							}
						}
					}
				}
				mBaseApplication.setNameState(2);
			}
			mBaseApplication.setBabyName(AppConst.tempBabyName);

			// With no head image URL and no stored head logo, a random color id from 1 to 10 is
			// set and the head is sent to the server.
			if (TextUtils.isEmpty(Service.babyheadUrl)
					&& TextUtils.isEmpty(Utils.getAppStringinfo("baby_head_LOGO"))) {
				Random random = new Random();
				mBaseApplication.setBabyHeadColorid(random.nextInt(10) + 1);
				ApiRequests.saveBabyHead(true);
			}
			mBaseApplication.saveBabyInfoToLocal();
			LocalBroadcast.getLocalBroadcast().sendBroadcast(
					new Intent("RECEIVE_CHANGE_HEAD"));
			// Unless the selection has no sound file, the player is given the baby name URL (when
			// the application has one), followed by other/x.mp3, and started.
			if (!showDingzhi) {
				List<String> soundUrls = new ArrayList<String>();
				String baobaoName = mBaseApplication.getBabyNameMp3Url();
				if (baobaoName != null)
					soundUrls.add(baobaoName);
				soundUrls.add("other" + File.separator + "x.mp3");
				AudioPlayerController.getInstance().setMusicUrls(soundUrls);
				AudioPlayerController.getInstance().playNextMusic();

			}
			// Raises the modify counter by one before syncing local data to the server.
			Utils.setModifyUserInfoDate(Utils.getModifyUserInfoDate() + 1);
			ApiRequests.syncLocal2Server(true, false);
			// 第一次登录无用户名无uid
			if (Service.uid == 0 && TextUtils.isEmpty(Utils.getUesrName())) {
				// 游客登录提示注册
				DialogFactory.showGuideLoginDialog(this, new DialogAdapter() {
					// Closing the dialog or pressing its left button finishes the screen. The
					// right button does nothing here, so the screen stays open.
					@Override
					public void onCloseClick() {
						finish();
					}

					@Override
					public void onLeftClick() {
						finish();
					}

					@Override
					public void onRightClick() {

					}
				});

			} else {
				// Users with a uid or user name get the success broadcast, and the screen closes
				// at once.
				LocalBroadcast.getLocalBroadcast().sendBroadcast(
						new Intent("ACTION_NICKSET_SUCCESS"));
				finish(); // 第二次登录直接保存;
			}
			// The statistics event is sent in both branches, after the dialog is shown or finish
			// is requested.
			StatService.onEvent(getApplicationContext(), "shezhibtn",
					"shezhi_svaeName", 1);
			break;
		}
	}

}
