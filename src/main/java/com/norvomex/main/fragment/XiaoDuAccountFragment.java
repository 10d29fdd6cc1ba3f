/*
 * Runs the account screen that shows the XiaoDu login and membership state and handles logout, the
 * agreement checkbox and login results. init reads the "startType" argument, derives currentType
 * from the static Service login fields, renders the panel and builds the clickable agreement text.
 * Login, bind and logout outcomes arrive as local broadcasts registered in onCreate and released
 * in onDestroy. Their RESULT extra (1 success, 2 or 3 failure) drives toasts, panel refreshes and
 * the member-info lookup. Every onResume re-checks the XiaoDu login flag and leaves for
 * StartPageActivity when it is false. mHandler drives progress-bar ticks and the logout timeout.
 */
package com.norvomex.main.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.PrivacyActivity;
import com.norvomex.main.activity.StartPageActivity;
import com.norvomex.main.activity.WebViewActivity;
import com.norvomex.main.bean.MemberInfo;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.LoginHelper;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.picker.DatePickerDialog;
import com.norvomex.main.view.picker.DateUtil;
import com.norvomex.main.xiaodu.XiaoDuCallBackInfo;
import com.norvomex.main.xiaodu.XiaoDuService;
import com.dorronex.xblenglish.R;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * One onClick dispatches every registered button by view id.
 */
public class XiaoDuAccountFragment extends BaseFragment implements View.OnClickListener {


	ImageView iv_xiaodu_login, iv_logout_button, iv_qkt_huiyuan, iv_wkt_huiyuan, iv_yjhy_huiyuan, iv_outlaw_button;
	RelativeLayout rl_login_type;
	ProgressBar pb_waiting;
	TextView tv_current_des, tv_account_memo, tv_read_privacy, tv_studyno_text, tv_mobile_text;
	View view_read_privacy;

	/**
	 * interceptUrlRequest looks for this prefix followed by "?code=" to recognise a redirect that
	 * carries a login code.
	 */
	public static final String URL_WECHAT_CODE = "https://login.appvendor.example/app/weixin/qrshow.view";
	/**
	 * Values 0 to 3 describe the account's login state as computed by refreshCurrentType; values 4
	 * to 7 are panel modes chosen from the start type.
	 */
	private static final int TYPE_VISITOR = 0;
	private static final int TYPE_ONLYMOBILE_LOGINED = 1;
	private static final int TYPE_ONLYWECHAT_LOGINED = 2;
	private static final int TYPE_BOTH_LOGINED = 3;
	private static final int TYPE_MOBILE_LOGIN = 4;
	private static final int TYPE_WECHAT_LOGIN = 5;
	private static final int TYPE_SCAN_LOGIN = 6;
	private static final int TYPE_VALICODE_PANEL = 7;

	/**
	 * Message codes handled by mHandler: progress ticks, hiding the progress bar, and the logout
	 * timeout.
	 */
	private static final int MSG_REFRESH_PROGRESS = 2;
	private static final int MSG_COUNT_DOWN = 3;
	private static final int MSG_LOGON_TIMEOUT = 4;

	public BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	public String babyname;
	private String birthday, birthdayZH;
	private Dialog dateDialog;
	private int gender;
	public static boolean clickable = true;
	private int currentType = TYPE_VISITOR;

	private InputMethodManager inputMethodManager = null;
	private boolean initMobileLoginUi, initScanLoginUi;
	private boolean  isnetAbnormal, isJsRefresh;
	/**
	 * nextwishProgress of -1 means no animation target is queued; currentProgress is where the
	 * next animation starts.
	 */
	private int nextwishProgress = -1, progressChangeTick = 0, currentProgress = 0;
	/**
	 * True while a progress animation runs; refreshWebviewProgress queues new targets instead of
	 * starting a second animator.
	 */
	private boolean isAnimStart;
	private String code_from_server = "";
	/**
	 * Start type from the fragment arguments: 1 is the default screen, 2 opens the scan panel, any
	 * other value opens the mobile panel. Values other than 1 also finish the host activity after
	 * a successful login.
	 */
	private int currentStartType = 1;
	private ProgressDialog proDialog;
	/**
	 * Set from the member-info response when its vip field equals 1.
	 */
	private boolean isVipCallBack;

	@Override
	protected int getLayoutName() {
		return R.layout.fragment_xiaodu_account;
	}

	@Override
	protected String getUiName() {
		return "p6";
	}

	@Override
	protected boolean isNeedShowLoadingView() {
		return false;
	}

	/**
	 * Builds the screen once the views exist: registers click listeners, picks the initial panel
	 * and installs the agreement links.
	 */
	@Override
	protected void init() {

		Bundle bundle = getArguments();
		currentStartType = bundle.getInt("startType");
		Utils.adaptationLayer(mRootView);
		iv_logout_button.setOnClickListener(this);
		iv_outlaw_button.setOnClickListener(this);
		view_read_privacy.setOnClickListener(this);
		iv_xiaodu_login.setOnClickListener(this);
		iv_qkt_huiyuan.setOnClickListener(this);

		// The login state is computed first and then replaced by a panel mode when startType is
		// not 1. For example, startType 2 gives TYPE_SCAN_LOGIN and startType 3 gives
		// TYPE_MOBILE_LOGIN.
		refreshCurrentType();
		if (currentStartType != 1) {
			currentType = currentStartType == 2 ? TYPE_SCAN_LOGIN : TYPE_MOBILE_LOGIN;
		}
		switchLoginPanel();
		try {
			// The span offsets below are hard-coded to the lengths of the three bracketed titles:
			// 0 to 13, 14 to 24 and 25 to 36, with the separators at 13 and 24 left plain. Any
			// change to this text needs new offsets.
			final String info = "《小伴龙用户隐私保护协议》、《用户服务使用协议》和《小伴龙会员服务协议》";
			final SpannableString spannableString = new SpannableString(info);
			spannableString.setSpan(new Clickable(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("startUrl", Utils.getPrivacyXieyi());
					intent.setClass(mContext,PrivacyActivity.class);
					startActivity(intent);
					// After starting the agreement activity, the handler re-applies the same
					// spannable text and movement method to the view.
					tv_read_privacy.setText(spannableString);
					tv_read_privacy.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}), 0, 13, 33);
			spannableString.setSpan(new Clickable(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("startUrl", Utils.getUserXieyi());
					intent.setClass(mContext,PrivacyActivity.class);
					startActivity(intent);
					tv_read_privacy.setText(spannableString);
					tv_read_privacy.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}), 14, 24, 33);
			spannableString.setSpan(new Clickable(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("startUrl", Utils.getMemberXieyi());
					intent.setClass(mContext,PrivacyActivity.class);
					startActivity(intent);
					tv_read_privacy.setText(spannableString);
					tv_read_privacy.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}), 25, 36, 33);
			tv_read_privacy.setText(spannableString);
			// ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
			tv_read_privacy.setMovementMethod(LinkMovementMethod.getInstance());

			// This runs inside the same try as the span setup, and all exceptions are swallowed,
			// so an earlier failure also skips this call.
			XiaoDuService.checkInit();

		} catch (Exception e) {
		}
	}
	/**
	 * Registering here and unregistering in onDestroy keeps results arriving while the fragment is
	 * hidden or paused.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//监听登录
		LocalBroadcast.getLocalBroadcast().registerReceivers(
				new String[] {"RECEIVE_XIAODU_LOGIN_PHONE", "RECEIVE_LOGIN_PHONE", "RECEIVE_LOGIN_WEIXIN", "RECEIVE_LOGIN_WXSCAN",
						"RECEIVE_SET_PASSWORD", "RECEIVE_START_WXENTER", "RECEIVE_VERIFY_CODE", "RECEIVE_LOGIN_HUAWEI",
						"RECEIVE_GET_USERINFO", "RECEIVE_BIND_PHONE", "RECEIVE_BIND_WEIXIN", "RECEIVE_START_WXENTER",
						"RECEIVE_BIND_WXSCAN", "RECEIVE_LOGON_SYSTEM", "RECEIVE_BIND_WXSCAN", AppConst.RECEIVE_REFRESH_ACCOUNT,AppConst.RECEIVE_UER_PAY_SUCCES_REFRESH_ACCOUNT},
				broadcastReceiver);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}


	/**
	 * Runs on every resume so the screen follows XiaoDu login changes made elsewhere.
	 */
	@Override
	public void onResume() {
		super.onResume();
     checkXDIconShow();
	}
/**
 * When logged in, it shows the logout buttons and the phone number and starts an asynchronous
 * member-info fetch that later locks the login icon. Otherwise it restores the login icon and then
 * replaces the host activity with the start page.
 */
private void checkXDIconShow(){
	if(BaseApplication.INSTANCE.isXDLogin()){
		//已经登录
		checkMemberInfo();
		iv_logout_button.setVisibility(View.VISIBLE);
		iv_outlaw_button.setVisibility(View.VISIBLE);
		tv_mobile_text.setText("小度 "+ BaseApplication.INSTANCE.getXDphone());
	}else{
		iv_xiaodu_login.setClickable(true);
		iv_xiaodu_login.setBackgroundResource(R.drawable.picture_login_xd);
		iv_logout_button.setVisibility(View.GONE);
		iv_outlaw_button.setVisibility(View.GONE);
		tv_mobile_text.setText("未登录");
		// Leaving here is also how a successful logout ends: RECEIVE_LOGON_SYSTEM clears the
		// XiaoDu flag and then calls this method.
		startActivity(new Intent(getActivity(), StartPageActivity.class));
		getActivity().finish();
	}

}
	@Override
	public void onDestroy() {
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * calendar holds year, month and day, and each selection is passed one lower than its entry.
	 * On selection, d = {Y, 5, 9} becomes birthday "Y-05-09" and birthdayZH "Y年5月9日". The value is
	 * stored only when it differs from Service.birthday.
	 */
	private void showDateDialog(List<Integer> calendar) {
		DatePickerDialog.Builder builder = new DatePickerDialog.Builder(mContext);
		builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
			@Override
			public void onDateSelected(int[] d) {
				birthday = d[0] + "-" + (d[1] > 9 ? d[1] : ("0" + d[1])) + "-"
						+ (d[2] > 9 ? d[2] : "0" + d[2]);
				birthdayZH = d[0] + "年" + d[1] + "月" + d[2] + "日";
				if (!TextUtils.isEmpty(birthday)
						&& !birthday.equalsIgnoreCase(Service.birthday)) {
					mBaseApplication.setBirthday(birthday);
				}
			}

			@Override
			public void onCancel() {

			}
		}).setSelectYear(calendar.get(0) - 1).setSelectMonth(calendar.get(1) - 1)
				.setSelectDay(calendar.get(2) - 1);

		builder.setMaxYear(DateUtil.getYear());
		// Caps the picker at today's year, month and day, read from DateUtil.
		builder.setMaxMonth((Integer) (DateUtil.getDateForString(DateUtil.getToday())).get(1));
		builder.setMaxDay((Integer) DateUtil.getDateForString(DateUtil.getToday()).get(2));

		dateDialog = builder.create();
		dateDialog.show();
	}

	private void refreshSex(int sex) {
		this.gender = sex;
	}

	/**
	 * Writes the gender only when it differs from the stored Service.gender.
	 */
	private void saveSexinfo() {
		int mygender = gender;
		if (mygender != Service.gender) {
			mBaseApplication.setGender(gender);
		}
	}

	/**
	 * Checks run in order, and each later check requires verify to still be true, so only the
	 * first failure's message is shown. Code length must be 4 to 16 inclusive. A 3-character code
	 * reports the too-short message, and a 17-character code has that message replaced by the
	 * too-long one. Failure also closes any progress dialog.
	 */
	private boolean verifyUser(String user,String pwd) {
		boolean verify = true;
		String warnMessage = "";
		if(TextUtils.isEmpty(user)){
			verify = false;
			warnMessage = "用户名不能为空";
		}

		if(verify && TextUtils.isEmpty(pwd)){
			verify = false;
			warnMessage = "验证码"+"不能为空";
		}
		if(verify && Utils.isContainsChinese(user)){
			verify = false;
			warnMessage = "用户名不能包含中文字符";
		}

		if(verify && Utils.isContainsChinese(pwd)){
			verify = false;
			warnMessage = "验证码"+"不能包含中文字符";
		}

		if(verify && (pwd.length()<4 || pwd.length()>16)){
			verify = false;
			warnMessage = "验证码"+"长度不能少于四位";
			if(pwd.length()>16){
				verify = false;
				warnMessage = "验证码"+"长度不能超过十六位";
			}
		}

		if (!verify) {
			Toast.makeText(mContext,warnMessage, Toast.LENGTH_SHORT).show();
			closeProDialog();
		}
		return verify;
	}


	/**
	 * A non-null tag on the checkbox view means the user ticked it. switchLoginPanel clears the
	 * tag on every render.
	 */
	private  boolean checkReadPrivacy(){
		if (view_read_privacy.getTag() == null) {
			Toast.makeText(mContext, "请阅读并同意隐私政策等协议", Toast.LENGTH_LONG).show();
			return false;
		}else{
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_xiaodu_login:
				// VipResult wraps its toast in runOnUiThread so it is shown on the UI thread.
				XiaoDuService.checkInit();
				XiaoDuService.login(new XiaoDuCallBackInfo() {
					@Override
					public void LoginResult(String json_result) {
						 ApiRequests.startBaiDuLogin(mContext,  json_result);
					}

					@Override
					public void VipResult(final String vip_result) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "vipinfo "+vip_result, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
				break;
			case R.id.iv_qkt_huiyuan:
				LogUtil.e("accountFragment","开通会员");
				// Opens the membership web page with the application-level Norvomex.instance
				// context and argument 0.
				WebViewActivity.start(Norvomex.instance, 0);
				break;
			case R.id.view_read_privacy:
				// The image is chosen from the old tag before the tag flips. A null tag becomes
				// checked with tag 1, and a set tag becomes unchecked with null.
				view_read_privacy.setBackgroundResource(view_read_privacy.getTag() == null ? R.drawable.ic_checked : R.drawable.ic_unchecked);
				view_read_privacy.setTag(view_read_privacy.getTag() != null ? null : 1);
				break;
			case R.id.iv_logout_button:
				DialogFactory.showSimplePromptDialog(getActivity(),
						new DialogAdapter() {
							@Override
							public void onRightClick() {
								proDialog = ProgressDialog.show(
										mContext,
										"退出登录中..",
										"退出登录中..请稍候....",
										true,
										true);
								proDialog.show();
								Utils.hideDialogNavigation(proDialog);
								mHandler.sendEmptyMessageDelayed(MSG_LOGON_TIMEOUT, 10000);
								ApiRequests.startLogon();
							}
						}.putParameter("leftCommand", "取消")
								.putParameter("rightCommand", "继续退出")
								.putParameter("closeEnabled", true)
								.putParameter("isLandscape", true)
								.putParameter("prompt", "退出后将无法再记录孩子的学习进度，您确定要退出吗?"));
				// This event is sent when the prompt is shown, whether or not the user confirms.
				Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "logout");
				break;
			case R.id.iv_outlaw_button:
				LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_SHOW_OUTLAW));
				break;
			case R.id.iv_wechat_login:
				// WeChat login proceeds only from the visitor or mobile-only states.
				if(!(currentType == TYPE_VISITOR || currentType == TYPE_ONLYMOBILE_LOGINED)){
					return;
				}
				LoginHelper.startWeixinLogin(mContext);
				Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "wxloginclick");
				break;
		}
	}

	/**
	 * From the mobile or scan panel it restores the panel that matches the real login state and
	 * returns false. Every other state returns true.
	 */
	public boolean onBackPressed() {
		if (currentType == TYPE_MOBILE_LOGIN) {
			refreshCurrentType();
			switchLoginPanel();
			return false;
		} else if (currentType == TYPE_SCAN_LOGIN) {
			refreshCurrentType();
			switchLoginPanel();
			return false;
		}
		return true;
	}

	/**
	 * Uses the no-argument Handler constructor, so messages are handled on the looper of the
	 * thread that creates the fragment.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Each tick adds 5 to the bar and reschedules itself after 300 ms, stopping before
				// the value would pass 90. Starting from 0, it takes 18 ticks to reach 90, and the
				// next computed 95 ends the loop. A progressChangeTick above 1 also ends it.
				case MSG_REFRESH_PROGRESS:
					if (progressChangeTick > 1)
						return;
					currentProgress = pb_waiting.getProgress();
					int newProgress = currentProgress + 5;
					LogUtil.i("XBLYY_PAY","MSG_REFRESH_PROGRESS --->currentProgress:" + currentProgress + ",newProgress:" + newProgress);
					if (newProgress > 90)
						return;
					refreshWebviewProgress(newProgress);
					sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
					break;
				// Posted by setCountDown after 15 or 20 seconds to hide the bar.
				case MSG_COUNT_DOWN:
					pb_waiting.setVisibility(View.GONE);
					break;
				case MSG_LOGON_TIMEOUT:
					closeProDialog();
					Toast.makeText(mContext, "退出登录失败", Toast.LENGTH_SHORT).show();
					break;
			}
		}

	};

	/**
	 * Calendar months are 0-based, so 1 is added. Month index 2 on day 5 of year Y gives "Y-03-05"
	 * and "Y年3月5日".
	 */
	private void setTodayAsBirth() {
		Calendar instance = Calendar.getInstance();
		birthday = instance.get(Calendar.YEAR) + "-"
				+ String.format("%02d", instance.get(Calendar.MONTH) + 1) + "-"
				+ String.format("%02d", instance.get(Calendar.DAY_OF_MONTH));
		birthdayZH =  instance.get(Calendar.YEAR) + "年"
				+ (instance.get(Calendar.MONTH) + 1) + "月" + instance
				.get(Calendar.DAY_OF_MONTH) + "日";
	}

	/**
	 * An empty birthday or "1970-01-01" counts as unset and falls back to today. A three-part
	 * value is parsed with defaults 2017, 1 and 1. The month is taken modulo 13 and the day modulo
	 * 32, so "Y-14-40" shows month 1 and day 8. Any other shape falls back to today.
	 */
	private void initBaseinfo() {
		refreshSex(Service.gender);

		birthday = Service.birthday;
		if (TextUtils.isEmpty(birthday) || birthday.equals("1970-01-01")) {
			birthdayZH = "请设置宝宝生日";
			setTodayAsBirth();

		} else {
			String[] items = birthday.split("\\-");
			if (items != null && items.length == 3) {
				birthdayZH = Utils.strTryInt(items[0], 2017) + "年"
						+ Utils.strTryInt(items[1], 1) % 13 + "月"
						+ Utils.strTryInt(items[2], 1) % 32 + "日";
			} else {
				setTodayAsBirth();
			}
		}
		babyname=Service.babyName;
	}

	/**
	 * Exceptions from either step are swallowed.
	 */
	private void initBaoBaoinfo() {
		try {
			initBabyhead();
			initBaseinfo();
		} catch (Exception e) {
		}
	}
	/**
	 * Can be called repeatedly: a null or already dismissed dialog only leaves the field null.
	 */
	private void closeProDialog() {
		if (proDialog != null) {
			if (proDialog.isShowing())
				proDialog.dismiss();
		}
		proDialog = null;
	}
	//监听登录信息
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int result;
			String failMsg;
			LogUtil.i("action", "action : " + action);
			// These five actions share one result path. A missing RESULT extra defaults to 2 and
			// is treated as a failure.
			if ("RECEIVE_LOGIN_PHONE".equals(action) || "RECEIVE_LOGIN_WEIXIN".equals(action) || "RECEIVE_LOGIN_WXSCAN".equals(action) || "RECEIVE_XIAODU_LOGIN_PHONE".equals(action) || "RECEIVE_GET_USERINFO".equals(action)) {
				result = intent.getIntExtra("RESULT", 2);
				closeProDialog();
				if (result == 1) {
					if("RECEIVE_LOGIN_PHONE".equals(action)){
						Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
						refreshCurrentType();
						switchLoginPanel();
						if (currentStartType == 3) {
							Norvomex.executeBaiduTongjiOnGlThread("showlogindialog",
									"sjloginsucc");
						} else {
							Norvomex.executeBaiduTongjiOnGlThread("parentcenter",
									"sjloginsucc");
						}
						checkXDIconShow();
						LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_H5_LOGIN_RESUL_SUCCESS));
                    }else if ("RECEIVE_XIAODU_LOGIN_PHONE".equals(action)) {
						sdkLoginCG();
						BaseApplication.INSTANCE.setXDLogin(true);
						Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "xdloginsucc");
						LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_H5_LOGIN_RESUL_SUCCESS));
						checkXDIconShow();
					}else if("RECEIVE_LOGIN_WEIXIN".equals(action)){
						sdkLoginCG();
						Norvomex.executeBaiduTongjiOnGlThread("parentcenter", "wxloginsucc");
						LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_H5_LOGIN_RESUL_SUCCESS));
					}else if ("RECEIVE_LOGIN_WXSCAN".equals(action)) {
						sdkLoginCG();
						if (currentStartType == 2) {
							Norvomex.executeBaiduTongjiOnGlThread("showlogindialog",
									"wxscanloginsucc");
						} else {
							Norvomex.executeBaiduTongjiOnGlThread("parentcenter",
									"wxscanloginsucc");
						}
						LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_H5_LOGIN_RESUL_SUCCESS));
					} else if ("RECEIVE_GET_USERINFO".equals(action)){
						boolean uidchanged = intent.getBooleanExtra("isuidSureChanged", false);
						if (uidchanged)
							sdkLoginCG();
					}
					// Opened as a login dialog (start type other than 1), the host activity closes
					// after any success.
					if(currentStartType != 1){
						getActivity().finish();
					}
				} else if (result == 2 || result == 3) {
					failMsg = intent.getStringExtra("FAILMSG");
					// Codes 1282 to 1288 each map to a specific message. A missing code defaults
					// to 0 and falls through to the action-based generic message.
					int failCode = intent.getIntExtra("FAILCODE", 00);
					if (failCode == 1282) {
						Toast.makeText(mContext, "验证码错误", Toast.LENGTH_SHORT).show();
					} else if (failCode == 1283) {
						Toast.makeText(mContext, "验证码过期", Toast.LENGTH_SHORT).show();
						closeProDialog();
					} else if (failCode == 1284) {
						DialogFactory.showSimplePromptDialog(
								mContext ,
								new DialogAdapter()
										.putParameter("closeEnabled", true)
										.putParameter("hideOneButton", true)
										.putParameter("leftCommand", "确定")
										.putParameter("prompt", "帐号或密码有误，请重新填写"));
					} else if (failCode == 1285) {
						Toast.makeText(mContext, "帐号已登录超过5个设备", Toast.LENGTH_SHORT).show();
					} else if (failCode == 1287) {
						Toast.makeText(mContext, "登录失败,当前帐号没有设置过密码", Toast.LENGTH_SHORT).show();
					} else if (failCode == 1288) {
						Toast.makeText(mContext, "密码错误，请重新输入", Toast.LENGTH_SHORT).show();
					} else if ("RECEIVE_LOGIN_PHONE".equals(action)) {
						Toast.makeText(mContext, "登录失败，请重新登录~", Toast.LENGTH_SHORT).show();
					} else if ("RECEIVE_GET_USERINFO".equals(action)) {
						boolean uidchanged = intent.getBooleanExtra("isuidSureChanged", false);
						if (uidchanged)
							Toast.makeText(mContext, "登录失败，请重新登录~", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, "登录失败，请重新登录~", Toast.LENGTH_SHORT).show();
					}
					// Failure analytics are sent only from the default start type. The event name
					// follows the action, and XiaoDu or user-info failures report "loginfail".
					if (currentStartType == 1) {
						String wxcode = "loginfail";
						if ("RECEIVE_LOGIN_PHONE".equals(action)) {
							wxcode = "sjloginfail";
						} else if ("RECEIVE_LOGIN_WXSCAN".equals(action)) {
							wxcode = "wxscanloginfail";
						} else if ("RECEIVE_LOGIN_WEIXIN".equals(action)) {
							wxcode = "wxloginfail";
						}
						Norvomex.executeBaiduTongjiOnGlThread("parentcenter", wxcode);
					}
				}
			} else if (action.equals("RECEIVE_START_WXENTER")) {
				// The dialog stays up until a later login result calls closeProDialog.
				proDialog = ProgressDialog.show(
						mContext,
						"登录中..",
						"登录中..请稍候....",
						true,
						true);
				proDialog.show();
				Utils.hideDialogNavigation(proDialog);
			}else if ("RECEIVE_BIND_PHONE".equals(action)) {
				// Bind results use their own code table, and any unlisted code is reported as a
				// network timeout.
				result = intent.getIntExtra("RESULT", 2);
				closeProDialog();
				if (result == 1) {
					refreshCurrentType();
					switchLoginPanel();
					Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
				} else if (result == 2||result == 3) {
					failMsg = intent.getStringExtra("FAILMSG");

					int failCode = intent.getIntExtra("FAILCODE", 00);

					if (failCode == 1282) {
						Toast.makeText(mContext, "验证码错误", Toast.LENGTH_SHORT).show();
					}else if (failCode == 1283) {
						Toast.makeText(mContext, "验证码过期", Toast.LENGTH_SHORT).show();
					}else if (failCode == 1285) {
						Toast.makeText(mContext, "系统繁忙请稍候在试", Toast.LENGTH_SHORT).show();
					}else if (failCode == 1289) {
						Toast.makeText(mContext, "该手机号已绑定其他帐号", Toast.LENGTH_SHORT).show();
					}else if (failCode == 1296) {
						Toast.makeText(mContext, "帐号已存在", Toast.LENGTH_SHORT).show();
					}else if (failCode == 1297) {
						Toast.makeText(mContext, "没有该用户", Toast.LENGTH_SHORT).show();
					}else
						Toast.makeText(mContext, "网络连接超时", Toast.LENGTH_SHORT).show();
				}

			} else if (action.equals("RECEIVE_LOGON_SYSTEM")) {
				result = intent.getIntExtra("RESULT", 2);
				// The timeout is removed first so it cannot report failure after a reply has
				// arrived.
				mHandler.removeMessages(MSG_LOGON_TIMEOUT);
				closeProDialog();
				if (result == 1) {
					// On success it resets the visit counter, clears user data, starts a visitor
					// login, clears both XiaoDu flags and lets checkXDIconShow leave for the start
					// page.
					ApiRequests.visitCallcount = 0;
					Utils.clearUserInfo();
					LogUtil.e("XBLYY_BASE","startVisitLogin--->1");
					ApiRequests.startVisitLogin(false);
					refreshCurrentType();
					switchLoginPanel();
					BaseApplication.INSTANCE.setXDLogin(false);
					BaseApplication.INSTANCE.setXDVip(false);
					checkXDIconShow();
				}else if (result == 2||result == 3) {
					failMsg = intent.getStringExtra("FAILMSG");
					int failCode = intent.getIntExtra("FAILCODE", 00);
					// Code 1301, or a failure with no message, shows the generic logout-failed
					// text; otherwise the server's message is shown.
					if (failCode == 1301) {
						failMsg = "退出登录失败";
					} else{
						failMsg = TextUtils.isEmpty(failMsg) ? "退出登录失败" : failMsg;
					}
					Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
				}


			} else if (action.equals(AppConst.RECEIVE_REFRESH_ACCOUNT)) {
				refreshCurrentType();
				switchLoginPanel();
				// Member info is re-read after 3 seconds through the view's post queue, so it runs
				// on the UI thread.
				tv_current_des.postDelayed(new Runnable() {
					@Override
					public void run() {
						checkMemberInfo();
					}
				},3000);
				checkXDIconShow();
			}else if(action.equals(AppConst.RECEIVE_UER_PAY_SUCCES_REFRESH_ACCOUNT)){
				// After payment, member info is re-read after 500 ms, and errors are only logged.
				tv_current_des.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							checkMemberInfo();
						}catch (Exception e){
							LogUtil.e("getMemberInfo","error"+ e.getMessage());
						}
					}
				},500);
			}
		}

	};
	/**
	 * Shared success path for the SDK logins: toast, close the dialog, re-render from login state,
	 * then fetch member info.
	 */
	private void sdkLoginCG(){
		Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
		closeProDialog();
		refreshCurrentType();
		switchLoginPanel();
		checkMemberInfo();
	}
 /**
  * Returns early when detached. The response JSON is parsed with Gson, and a null body or info
  * section stops it silently. Any parsed info locks the login icon, whatever its vip value. Errors
  * are ignored.
  */
 private  void checkMemberInfo(){
  	if(getActivity()==null)return;
		ApiRequests.getMemberInfo(getActivity(), new ApiRequests.OnCallBack() {
			@Override
			public void onCallBack(String result) {
				LogUtil.e("getMemberInfo ","json "+ result);
				MemberInfo memberInfo = new Gson().fromJson(result,MemberInfo.class);
				if(memberInfo==null)return;
				MemberInfo.InfoBean info =  memberInfo.getInfo();
				if(info==null)return;
				int vip = 	info.getVip();
				isVipCallBack = vip== 1;
				setXiaoDuIcon();
			}

			@Override
			public void onCallBackError(String error) {

			}
		});
	}
	private void setXiaoDuIcon(){
		iv_xiaodu_login.setClickable(false);
		iv_xiaodu_login.setBackgroundResource(R.drawable.gui_logined_xd);
	}

	/**
	 * Not logged in gives 0. Phone and unionid both set gives 3. An empty phone gives 2, even when
	 * unionid is also empty. Only the phone set gives 1.
	 */
	private void refreshCurrentType() {
		currentType = 0;
		if (Service.login) {
			if (TextUtils.isEmpty(Service.phone) || TextUtils.isEmpty(Service.unionid)) {
				if (TextUtils.isEmpty(Service.phone)) {
					currentType = TYPE_ONLYWECHAT_LOGINED;
				} else {
					currentType = TYPE_ONLYMOBILE_LOGINED;
				}
			} else {
				currentType = TYPE_BOTH_LOGINED;
			}
		}
	}





	private void initBabyhead() {
	}



	private void setViewVisibility(View[] visibles, View[] goners) {
		for (View view : visibles) {
			view.setVisibility(View.VISIBLE);
		}
		for (View view : goners) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Routes span taps to the wrapped listener and draws the link text without an underline or
	 * shadow, in a fixed colour.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;
		public Clickable(View.OnClickListener clickListener) {
			mListener = clickListener;
		}

		@Override
		public void onClick(View view) {
			mListener.onClick(view);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
			ds.clearShadowLayer();
			ds.setColor(Color.parseColor("#0085a6"));
		}
	}

	/**
	 * Animates the bar from currentProgress to newProgress, capped at 100, over 300 ms, and only
	 * on API 11 or later. When it ends, reaching 100 hides the bar and cancels the countdown.
	 * Otherwise it clears isAnimStart and chains to nextwishProgress when a higher target was
	 * queued meanwhile.
	 */
	private synchronized void startProgressAnimation( final int newProgress) {
		isAnimStart = true;
		nextwishProgress = -1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ObjectAnimator animator = ObjectAnimator.ofInt(pb_waiting, "progress",
					currentProgress, newProgress < 100 ? newProgress : 100);
			animator.setDuration(300);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (currentProgress < newProgress)
						currentProgress = newProgress;
					if (newProgress >= 100){
						pb_waiting.setVisibility(View.GONE);
						mHandler.removeMessages(MSG_COUNT_DOWN);
					}else {
						synchronized (XiaoDuAccountFragment.class) {
							isAnimStart = false;
							if (newProgress < nextwishProgress) {
								LogUtil.i("XBLYY_PAY","self call--->startProgressAnimation:" + nextwishProgress + ",currentProgress:" + currentProgress);
								if (!isAnimStart) {
									startProgressAnimation(nextwishProgress);
								}
							}
						}
					}
				}
			});

			animator.start();
		}
	}


	/**
	 * On API levels above 10 it animates, or stores the target when an animation is already
	 * running; only the latest stored target survives. Older levels set the bar directly.
	 */
	private void refreshWebviewProgress(final int newProgress) {

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			if (!isAnimStart) {
				startProgressAnimation(newProgress);
			} else {
				synchronized (XiaoDuAccountFragment.class) {
					nextwishProgress = newProgress;
				}
			}
		} else {
			pb_waiting.setProgress(newProgress);
		}
	}

	/**
	 * The code is taken from the query after the last '?'. For example, prefix +
	 * "?code=abc&state=x" yields "abc". When logged in the code is bound to the account; otherwise
	 * user info is requested by code. A progress dialog is shown for each non-empty code found.
	 */
	private void interceptUrlRequest(boolean fromOutside, String url){
		if (TextUtils.isEmpty(url))
			return;
		if (url.indexOf(URL_WECHAT_CODE + "?code=") > -1) {
			String parastr = url.substring(url.lastIndexOf("?") + 1);
			code_from_server = "";
			if (!TextUtils.isEmpty(parastr)) {
				String[] params = parastr.split("&");
				if (params != null && params.length > 0) {
					String[] pair;
					for (int i = 0; i < params.length; i++) {
						pair = params[i].split("=");
						if (pair != null && pair.length >= 2 && "code".equalsIgnoreCase(pair[0])) {
							code_from_server = pair[1];
							if (!TextUtils.isEmpty(code_from_server)) {
								if (Service.login) {
									ApiRequests.startWxscanBind(mContext, code_from_server);
								} else if (getActivity() != null) {
									ApiRequests.getuinfoBycode(getActivity() , code_from_server);
								}
								if (getActivity() != null) {
									proDialog = ProgressDialog.show(
											getActivity(),
											Service.login ? "绑定中.." : "登录中..",
											Service.login ? "绑定中..请稍候...." : "登录中..请稍候....",
											true,
											true);
									proDialog.show();
									Utils.hideDialogNavigation(proDialog);
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Resets all progress state, starts ticks after 300 ms and schedules the bar to hide after 15
	 * or 20 seconds, picked by a random boolean.
	 */
	private void setCountDown() {
		isAnimStart = false;
		currentProgress = 0;
		nextwishProgress = -1;
		progressChangeTick = 0;
		pb_waiting.setProgress(0);
		pb_waiting.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 300);
		Random random = new Random();
		int randomTime = random.nextBoolean() ? 15 : 20;
		mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, randomTime * 1000);
	}

	/**
	 * Rejects null data and a null or empty charset. An unsupported charset falls back to the
	 * platform default encoding.
	 */
	public static byte[] getBytes(String data, String charsetName) {
		if (data == null) {
			throw new IllegalArgumentException("data may not be null");
		}
		if (charsetName == null || charsetName.length() == 0) {
			throw new IllegalArgumentException("charset may not be null or empty");
		}
		try {
			return data.getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			return data.getBytes();
		}
	}

	private void switchLoginPanel() {
		// Every render unticks the agreement checkbox, so consent must be given again after each
		// refresh.
		view_read_privacy.setBackgroundResource(R.drawable.ic_unchecked);
		view_read_privacy.setTag(null);

		// The study number is hidden when Service.uid is 0.
		tv_studyno_text.setVisibility(Service.uid == 0 ? View.GONE : View.VISIBLE);
		tv_studyno_text.setText("伴伴号: " + Service.uid);

		 // Only the mobile-login mode changes panel visibility, showing the agreement and hiding
		 // the rest. Other modes leave visibility as it was.
		 if (currentType == TYPE_MOBILE_LOGIN) {
			setViewVisibility(new View[] { view_read_privacy, tv_read_privacy},
					new View[] {pb_waiting, rl_login_type, iv_logout_button, iv_outlaw_button ,iv_xiaodu_login});
			if (!initMobileLoginUi) {
				initMobileLoginUi = true;
			}
		}
	}

	/**
	 * isHide hides all membership views. Otherwise a VIP state shows only the member badge, and a
	 * non-VIP state shows the two purchase buttons. Exceptions are logged.
	 */
	public void checkVipShow(boolean isHide){
		try {
			if (isHide){
				tv_current_des.setVisibility(View.GONE);
				iv_yjhy_huiyuan.setVisibility(View.GONE);
				iv_wkt_huiyuan.setVisibility(View.GONE);
				iv_qkt_huiyuan.setVisibility(View.GONE);
			}else{
				if (Norvomex.getVipState()){
					tv_current_des.setVisibility(View.VISIBLE);
					iv_yjhy_huiyuan.setVisibility(View.VISIBLE);
					iv_wkt_huiyuan.setVisibility(View.GONE);
					iv_qkt_huiyuan.setVisibility(View.GONE);
				}else{
					tv_current_des.setVisibility(View.VISIBLE);
					iv_yjhy_huiyuan.setVisibility(View.GONE);
					iv_wkt_huiyuan.setVisibility(View.VISIBLE);
					iv_qkt_huiyuan.setVisibility(View.VISIBLE);
				}
			}

		}catch (Exception e){
			LogUtil.e("checkVipShow","error "+ e.getMessage());
		}
	}
}
