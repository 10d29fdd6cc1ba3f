/*
 * Shows and edits a baby profile (avatar, nickname, gender and birthday) that starts from the
 * static fields of Service. onCreate copies those values into fields, binds and scales the rows,
 * and registers one local broadcast receiver. onResume redraws the nickname and avatar, which
 * other screens change. Gender changes arrive through the ACTION_SELECT_SEX broadcast, and
 * birthday changes come from the date picker callback. Both are held only in fields until
 * finish(), which compares them with Service, writes the changed ones through BaseApplication and
 * starts a server sync.
 */
package com.norvomex.main.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.controller.SoundPool;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CircleImageDrawable;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.dialog.GenderSetDialog;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.picker.DatePickerDialog;
import com.norvomex.main.view.picker.DatePickerDialog.OnDateSelectedListener;
import com.norvomex.main.view.picker.DateUtil;
import com.dorronex.xblenglish.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

public class MyBabyActivity extends BaseActivity implements OnClickListener{

	/**
	 * Action names registered in onCreate and matched by broadcastReceiver, along with the literal
	 * "RECEIVE_CHANGE_HEAD".
	 */
	public static final String ACTION_NICKSET_SUCCESS	= "ACTION_NICKSET_SUCCESS";
	public static final String ACTION_NICKSET_GUIDE_LOGIN	= "ACTION_NICKSET_GUIDE_LOGIN";
	public static final String ACTION_SELECT_SEX = "ACTION_SELECT_SEX";
	public static final String ACTION_START_GETNICK	= "ACTION_START_GETNICK";
	
	public BaseApplication mBaseApplication = BaseApplication.INSTANCE;

	private RelativeLayout layout_title;
	private View view_title_back;
	private TextView tv_title_text;
	private TextView tv_baby_memo;
	
	private RelativeLayout rl_head_bg,rl_nick_bg,rl_sex_bg,rl_birth_bg;
	
	private TextView tv_head_logo,tv_head_text,tv_nick_text,tv_sex_text,tv_birth_text;
	private View view_head_arrow,view_nick_arrow,view_birth_arrow,view_sex_arrow;
	private View view_head_split,view_nick_split,view_sex_split;
	private TextView tv_nick_memo,tv_birth_memo,tv_sex_memo;


	public static boolean clickable = true;

	/**
	 * Working copies of the profile. birthday uses the yyyy-MM-dd form that onDateSelected and
	 * setTodayAsBirth build, and birthdayZH holds the same date in display form.
	 */
	public String babyname;
	private int gender;
	private String birthday,birthdayZH;
	private Dialog dateDialog;
	/**
	 * Read from the launching intent. When true, onDestroy sends RECEIVE_RESET_GLMAINVIEW after
	 * teardown.
	 */
	private boolean guidefromLogin = false;
	/**
	 * One-shot flag read from the intent and cleared by showGuide on the first successful nickname
	 * broadcast.
	 */
	private boolean isGuideNickSetting = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybaby);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);  

		guidefromLogin = getIntent().getBooleanExtra("guidefromLogin", false);
		isGuideNickSetting = getIntent().getBooleanExtra("isGuideNickSetting", false);

		// Must run before prepareViews, which formats the birthday field into the memo text.
		readBabyinfo();
		
		prepareViews();
		setRowGeom();
		
		// The receiver stays registered for the whole activity lifetime and is removed in
		// onDestroy.
		LocalBroadcast.getLocalBroadcast().registerReceivers(
				new String[]{
						ACTION_START_GETNICK,ACTION_NICKSET_SUCCESS,ACTION_NICKSET_GUIDE_LOGIN,
						ACTION_SELECT_SEX,"RECEIVE_CHANGE_HEAD"
				}, broadcastReceiver);
	}

	private void readBabyinfo() {
		babyname = Service.babyName;
		gender = Service.gender;
		birthday = Service.birthday;
	}

	private void saveBabyinfo() {
		mBaseApplication.setGender(gender);
		mBaseApplication.setBirthday(birthday);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a nickname or head image changed in
		// ObtainNicksActivity or ChangeHeadActivity shows up without a reload.
		initNickAndhead();
	}

	@Override
	protected void onDestroy() {
		// Unregistering first means no broadcast reaches views of a destroyed activity.
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		super.onDestroy();	
		if (guidefromLogin) LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_RESET_GLMAINVIEW"));	
	}

	private void setRowGeom() {
    	Utils.scalParamFixXy(layout_title, 48);
    	Utils.scalParamFix(view_title_back,49);
    	
    	RelativeLayout[] rowItems = new RelativeLayout[]{
				rl_head_bg,rl_nick_bg,rl_sex_bg,rl_birth_bg
		};
    	for (int i = 0; i < rowItems.length; i++) {
    		// All four row backgrounds get the same argument, so they scale alike.
    		Utils.scalParamFixXy(rowItems[i], 51);
    	}
    	Utils.scalParamFix(tv_baby_memo, 11);
    	
    	Utils.scalParamFix(tv_head_logo,52);
		Utils.scalParamFix(tv_head_text,1);
		
		TextView[] rowTxts = new TextView[]{
				tv_nick_text,tv_sex_text,tv_birth_text
		};
    	for (int i = 0; i < rowTxts.length; i++) {
    		Utils.scalParamFix(rowTxts[i],1);
    	}
    	View[] splitViews = new View[]{
    			tv_head_text,
    			view_head_split,view_nick_split,view_sex_split
    	};
    	
    	for (int i = 0; i < splitViews.length; i++) {
    		Utils.scalParamFix(splitViews[i],16);
    	}
    	View[] arrowsViews = new View[]{
    			view_head_arrow,view_nick_arrow,view_birth_arrow,view_sex_arrow
    	};
    	for (int i = 0; i < arrowsViews.length; i++) {
    		Utils.scalParamFix(arrowsViews[i],52);
    	}
    	TextView[] memoTxts = new TextView[]{
    			tv_nick_memo, tv_birth_memo,tv_sex_memo	
    	};
    	for (int i = 0; i < memoTxts.length; i++) {
    		Utils.scalParamFix(memoTxts[i],4);
    	}
	}

	private void prepareViews() {
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		view_title_back = findViewById(R.id.view_title_back);
		view_title_back.setOnClickListener(this);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,Utils.getTitleTextsize());
		
		tv_baby_memo = (TextView) findViewById(R.id.tv_baby_memo);
		tv_baby_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX,Utils.getSecondTextsize());
		
		// 得到各个控件
		rl_head_bg = (RelativeLayout) findViewById(R.id.rl_head_bg);
		tv_head_logo = (TextView) findViewById(R.id.tv_head_logo);
		tv_head_logo.setTextSize(TypedValue.COMPLEX_UNIT_PX,Utils.getTitleTextsize());
		tv_head_text = (TextView) findViewById(R.id.tv_head_text);
		tv_head_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,Utils.getMainTextsize());
		view_head_arrow = findViewById(R.id.view_head_arrow);
		view_head_split = findViewById(R.id.view_head_split);
		rl_head_bg.setOnClickListener(this);

		rl_nick_bg = (RelativeLayout) findViewById(R.id.rl_nick_bg);
		rl_nick_bg.setOnClickListener(this);
		tv_nick_text = (TextView) findViewById(R.id.tv_nick_text);
		tv_nick_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,Utils.getMainTextsize());
		tv_nick_memo = (TextView) findViewById(R.id.tv_nick_memo);
		tv_nick_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX,Utils.getSecondTextsize());
		view_nick_arrow = findViewById(R.id.view_nick_arrow);
		view_nick_split = findViewById(R.id.view_nick_split);

		rl_sex_bg = (RelativeLayout) findViewById(R.id.rl_sex_bg);
		tv_sex_text = (TextView) findViewById(R.id.tv_sex_text);
		tv_sex_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,Utils.getMainTextsize());
		tv_sex_memo = (TextView) findViewById(R.id.tv_sex_memo);
		tv_sex_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX,Utils.getSecondTextsize());
		view_sex_arrow = findViewById(R.id.view_sex_arrow);
		view_sex_split = findViewById(R.id.view_sex_split);
		rl_sex_bg.setOnClickListener(this);

		rl_birth_bg = (RelativeLayout) findViewById(R.id.rl_birth_bg);
		tv_birth_text = (TextView) findViewById(R.id.tv_birth_text);
		tv_birth_text.setTextSize(TypedValue.COMPLEX_UNIT_PX,Utils.getMainTextsize());
		tv_birth_memo = (TextView) findViewById(R.id.tv_birth_memo);
		tv_birth_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX,Utils.getSecondTextsize());
		view_birth_arrow = findViewById(R.id.view_birth_arrow);
		rl_birth_bg.setOnClickListener(this);

		// Re-reads Service.gender, overwriting the value readBabyinfo copied.
		gender = Service.gender;
		// 0 shows 男, 1 shows 女, and any other value, such as -1, shows 未设置.
		tv_sex_memo.setText(gender == 0 ? "男" : gender == 1 ? "女" : "未设置");

		// An empty string and "1970-01-01" both count as no birthday set.
		if (TextUtils.isEmpty(birthday) || birthday.equals("1970-01-01")) {
			birthdayZH = "未设置";
		} else {
			String[] births = birthday.split("\\-");
			// A birthday that does not split into exactly three parts is replaced with today's
			// date. This also overwrites the birthday field, so finish() saves today if it differs
			// from Service.birthday.
			if (births == null || births.length!=3) {
				setTodayAsBirth(); 
			} else {

				// The second argument is the fallback default. For example, "2019-07-05" shows as
				// 2019年7月5日. The modulo keeps month below 13 and day below 32, so a month of 14
				// shows as 1.
				int year = Utils.strTryInt(births[0], 2017);
				int month = Utils.strTryInt(births[1], 1)%13;
				int day = Utils.strTryInt(births[2], 1)%32;
				birthdayZH = year + "年" + month + "月" + day + "日";
			}
		}

		tv_birth_memo.setText(birthdayZH);
	}

	@Override
	public void finish() {
		// Persists only what changed. The back key and the title back button both route here, so
		// edits are saved on either exit.
		boolean hasModifyUserInfo = false;

		if(gender != Service.gender) {
			hasModifyUserInfo = true;
			mBaseApplication.setGender(gender);
		}

		// An empty birthday is never saved. The comparison ignores case, and a changed birthday is
		// saved through BaseApplication.
		if(!TextUtils.isEmpty(birthday) && !birthday.equalsIgnoreCase(Service.birthday)) {
			hasModifyUserInfo = true;
			mBaseApplication.setBirthday(birthday);
		}

		if (hasModifyUserInfo) {
			// Bumps a stored modification counter before pushing local data to the server.
			Utils.setModifyUserInfoDate(Utils.getModifyUserInfoDate() + 1);
			ApiRequests.syncLocal2Server(true, false);
		}
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch(keyCode) {
		// Back is consumed here so the save logic in finish() always runs instead of the default
		// back handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			consumed = true;
			break;
		default:
			consumed=super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}


	/**
	 * 
	 * 生日对话框
	 * 
	 */
	private void showDateDialog(final List<Integer> date){
		DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
		builder.setOnDateSelectedListener(new OnDateSelectedListener() {

			@Override
			public void onDateSelected(int[] dates) {
				// Month and day are zero-padded to match the stored form. For example, {2020,3,15}
				// gives "2020-03-15" and 2020年3月15日. Nothing is persisted until finish().
				birthday = dates[0] + "-" + (dates[1]>9 ? dates[1] : ("0" + dates[1])) + "-" + (dates[2]>9 ? dates[2] : ("0" + dates[2]));
				birthdayZH = dates[0] + "年" + dates[1] + "月" + dates[2] + "日";
				tv_birth_memo.setText(birthdayZH);
			}

			@Override
			public void onCancel() {

			}
		}).setSelectYear(date.get(0) - 1).setSelectMonth(date.get(1) - 1).setSelectDay(date.get(2) - 1);
		// Caps the picker's year, month and day at today's.
		builder.setMaxYear(DateUtil.getYear());
		builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
		builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));

		dateDialog = builder.create();
		dateDialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.view_title_back:
			finish();
			break;
		
		case R.id.rl_head_bg:
		case R.id.tv_head_logo:
			startActivity(new Intent(MyBabyActivity.this,ChangeHeadActivity.class));
			Norvomex.onCocosTongJiOnGlThread("touxiang", "touxiangview");
			break;
			
		case R.id.rl_sex_bg:
			// The row is disabled before the dialog opens, and resumeClickedView is then passed
			// the same row.
			rl_sex_bg.setEnabled(false);
			new GenderSetDialog(this).showGenderSetDialog();
			resumeClickedView(rl_sex_bg);
			break;
			
		case R.id.rl_birth_bg:
			// A birthday that is unset or equal to 1970-01-01 opens the picker at today's date
			// instead.
			if (!TextUtils.isEmpty(birthday) && !birthday.equals("1970-01-01")) {
				showDateDialog(DateUtil.getDateForString(birthday));
			} else {//非精确生日
				showDateDialog(DateUtil.getDateForString(Utils.getCurrDateStr()));
			}
			break;
			
		case R.id.rl_nick_bg:
			// Same disable-then-resumeClickedView pattern as the gender row, around starting the
			// nickname screen.
			rl_nick_bg.setEnabled(false);
			Intent intent = new Intent(this, ObtainNicksActivity.class);
			startActivity(intent);
			resumeClickedView(rl_nick_bg);
			break;
		}
	}


	private void setTodayAsBirth() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1. The %02d padding gives the same yyyy-MM-dd
		// shape as onDateSelected.
		birthday =  c.get(Calendar.YEAR) + "-" + String.format("%02d",  c.get(Calendar.MONTH) + 1 ) + "-" + String.format("%02d",c.get(Calendar.DATE));
		birthdayZH = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日";
	}


	private void initNickAndhead() {
		try {
			babyname = Service.babyName;
			LogUtil.i("XBL_SETTING","name = "+ babyname);
			// The literal string "null" is treated like an empty name.
			if(TextUtils.isEmpty(babyname) || "null".equals(babyname)){
				tv_nick_memo.setText("未设置");
			}else{
				tv_nick_memo.setText(babyname);
			}
			// The avatar depends on the nickname as well, so it is redrawn each time the name is
			// refreshed.
			setBabyHead();
		} catch (Exception e) {
		}
	}

	private void showGuide() {
		// Shows at most once per screen instance, because the flag is cleared before the checks.
		// The stat event is sent only if the prompt has not been shown yet and the named file
		// exists under MENU_LOGO.
		if(isGuideNickSetting) {
			isGuideNickSetting = false;
			if(!Service.isWxattentionshown && !TextUtils.isEmpty(Service.wxfan_filename)
					&& Utils.isFileExist(AppConst.MENU_LOGO+Service.wxfan_filename,false)) {
				mBaseApplication.setWxattentionXtshown(true);
				Norvomex.onCocosTongJiOnGlThread("shezhibtn", "showWxDaoFenDlg");
			}
		}
	}

	/**
	 * Prefers babyhead.jpg, decoded and drawn as a circle sized to the logo view's layout width
	 * and height. Without that file it falls back to the nickname's last character on the drawable
	 * from Utils.getHeadColorDrawable, or to blank text when there is no nickname.
	 */
	private void setBabyHead() {
		try {
			if (Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY+"babyhead.jpg",true)) {
				InputStream in = new FileInputStream(new File(AppConst.MENU_INFO_DIRECTORY+"babyhead.jpg"));
				// If decoding returns null, the text is already cleared, but the old background is
				// kept.
				Bitmap bit = BitmapFactory.decodeStream(in);
				tv_head_logo.setText("");
				LayoutParams layoutParams = tv_head_logo.getLayoutParams();
				if (bit != null) {
					tv_head_logo.setBackgroundDrawable(new CircleImageDrawable(bit,layoutParams.width, layoutParams.height));
				} 
			} else {
				if(!TextUtils.isEmpty(Service.babyName)){
					String name = Service.babyName;
					// Takes only the last character, so 小明 shows 明.
					tv_head_logo.setText(name.substring(name.length()-1,name.length()));
					int rid = Utils.getHeadColorDrawable();
					tv_head_logo.setBackgroundResource(rid);
				} else {
					tv_head_logo.setText("");
					tv_head_logo.getLayoutParams();
				}
			}
		} catch (Exception e) {


		}
	}
	/**
	 * Every branch runs inside one try, so any exception while handling a broadcast is swallowed
	 * and the screen stays as it was.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				LogUtil.d("XBL_BASE","action : "+ action);
				if(action.equals(ACTION_NICKSET_GUIDE_LOGIN)){
					Utils.setToast(MyBabyActivity.this,"登录成功!", 46f);
				} else if (action.equals(ACTION_NICKSET_SUCCESS)){
					Utils.setToast(MyBabyActivity.this,"小名设置成功!", 46f);
					// A nickname success toast may also trigger the one-time guide check.
					showGuide();
				} else if (action.equals(ACTION_SELECT_SEX)){
					// A missing extra yields -1, which shows 未设置 and plays the K708 sound because
					// only 0 selects K707.
					gender = intent.getIntExtra("sex", -1); 
					tv_sex_memo.setText(gender == 0 ? "男" : gender == 1 ? "女" : "未设置");
					SoundPool.play(gender == 0 ? "other/K707.mp3" : "other/K708.mp3");
					// Redraws the avatar after a gender change.
					setBabyHead();
				} else if(action.equals("RECEIVE_CHANGE_HEAD")) {
					// Sent under the literal action name, so the head image is reloaded from
					// babyhead.jpg while this screen is alive.
					setBabyHead();
				}
			} catch (Exception e) {
			}
		}
	};

}
