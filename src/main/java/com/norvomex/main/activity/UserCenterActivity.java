package com.norvomex.main.activity;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.event.EventMsg;
import com.norvomex.main.fragment.AboutUsFragment;
import com.norvomex.main.fragment.AccountFragment;
import com.norvomex.main.fragment.BabyInfoFragment;
import com.norvomex.main.fragment.BaseFragment;
import com.norvomex.main.fragment.XiaoDuAccountFragment;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

import de.greenrobot.event.EventBus;

/**
 * 家长中心：左侧菜单（宝宝信息 / 休息提醒 / 账号登录 / 关于我们），右侧为对应页面
 * Intent int extra AppConst.H5_LOGIN_PAGEINDEX：打开的页面（H5 发起登录时为 2 = 账号登录，登录成功后关闭回到 H5）
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "UserCenterActivity";

	public static final int PAGE_BABYINFO = 0;
	public static final int PAGE_REST = 1;		//休息提醒，打开 AdvancedActivity
	public static final int PAGE_ACCOUNT = 2;
	public static final int PAGE_ABOUT = 3;

	private static final int REQUEST_STORAGE = 100;	//BabyInfoFragment 申请存储/相册权限
	private static final int REQUEST_CAMERA = 103;	//BabyInfoFragment 申请相机权限
	private static final String STATE_PAGE = "currentPage";

	private final SparseArray<BaseFragment> mFragments = new SparseArray<BaseFragment>();
	private final SparseArray<TextView> mTabs = new SparseArray<TextView>();
	private int mCurrentPage = -1;
	private boolean isFromH5 = false;

	private FrameLayout fl_permission_tips;
	private View permissionTipsView;

	private View rl_outlaw_panel;
	private EditText et_outlaw_phone, et_outlaw_code;
	private TextView tv_outlaw_getcode;
	private CountDownTimer mCodeTimer;
	private ProgressDialog proDialog;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.i(TAG, "onReceive action:" + action);
			if (AppConst.RECEIVE_H5_LOGIN_RESUL_SUCCESS.equals(action)) {
				if (isFromH5) {//H5 发起的登录，登录成功后返回 H5
					finish();
				}
			} else if (AppConst.RECEIVE_SHOW_OUTLAW.equals(action)) {
				showOutlawPanel();
			} else if (AppConst.RECEIVE_SET_PERMISSION_VISIBLE.equals(action)) {
				setPermissionTipsVisible(intent.getIntExtra("visibility", View.GONE));
			} else if (AppConst.RECEIVE_GET_DELETE_SMSCODE.equals(action)) {
				closeProDialog();
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					Toast.makeText(UserCenterActivity.this, "验证码已发送，请查收短信", Toast.LENGTH_SHORT).show();
					startCodeCountDown();
				} else {
					stopCodeCountDown();
					showFailMsg(intent, result, "获取验证码失败");
				}
			} else if (AppConst.RECEIVE_OUTLAW_SYSTEM.equals(action)) {
				closeProDialog();
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					onAccountDeleted();
				} else {
					showFailMsg(intent, result, "注销失败，请稍后再试");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);

		findViewById(R.id.tv_user_center_back).setOnClickListener(this);
		mTabs.put(PAGE_BABYINFO, (TextView) findViewById(R.id.tv_tab_babyinfo));
		mTabs.put(PAGE_REST, (TextView) findViewById(R.id.tv_tab_rest));
		mTabs.put(PAGE_ACCOUNT, (TextView) findViewById(R.id.tv_tab_account));
		mTabs.put(PAGE_ABOUT, (TextView) findViewById(R.id.tv_tab_about));
		for (int i = 0; i < mTabs.size(); i++) {
			mTabs.valueAt(i).setOnClickListener(this);
		}

		fl_permission_tips = (FrameLayout) findViewById(R.id.fl_permission_tips);
		rl_outlaw_panel = findViewById(R.id.rl_outlaw_panel);
		et_outlaw_phone = (EditText) findViewById(R.id.et_outlaw_phone);
		et_outlaw_code = (EditText) findViewById(R.id.et_outlaw_code);
		tv_outlaw_getcode = (TextView) findViewById(R.id.tv_outlaw_getcode);
		tv_outlaw_getcode.setOnClickListener(this);
		findViewById(R.id.tv_outlaw_cancel).setOnClickListener(this);
		findViewById(R.id.tv_outlaw_confirm).setOnClickListener(this);

		isFromH5 = getIntent().hasExtra(AppConst.H5_LOGIN_PAGEINDEX);
		int page = getIntent().getIntExtra(AppConst.H5_LOGIN_PAGEINDEX, PAGE_BABYINFO);

		if (savedInstanceState != null) {//系统重建时找回已添加的页面
			FragmentManager fm = getFragmentManager();
			for (int i = PAGE_BABYINFO; i <= PAGE_ABOUT; i++) {
				Fragment f = fm.findFragmentByTag(pageTag(i));
				if (f instanceof BaseFragment) {
					mFragments.put(i, (BaseFragment) f);
				}
			}
			page = savedInstanceState.getInt(STATE_PAGE, page);
		}
		selectPage(page == PAGE_REST || mTabs.get(page) == null ? PAGE_BABYINFO : page);
		if (page == PAGE_REST) {
			selectPage(PAGE_REST);
		}

		LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{
				AppConst.RECEIVE_H5_LOGIN_RESUL_SUCCESS,
				AppConst.RECEIVE_SHOW_OUTLAW,
				AppConst.RECEIVE_SET_PERMISSION_VISIBLE,
				AppConst.RECEIVE_GET_DELETE_SMSCODE,
				AppConst.RECEIVE_OUTLAW_SYSTEM}, broadcastReceiver);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_PAGE, mCurrentPage);
	}

	private static String pageTag(int page) {
		return "usercenter_page_" + page;
	}

	private BaseFragment createFragment(int page) {
		switch (page) {
			case PAGE_ACCOUNT: {
				BaseFragment fragment = Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu")
						? new XiaoDuAccountFragment() : new AccountFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("startType", 1);//1. 从家长中心进入
				fragment.setArguments(bundle);
				return fragment;
			}
			case PAGE_ABOUT:
				return new AboutUsFragment();
			default:
				return new BabyInfoFragment();
		}
	}

	/**
	 * 切换页面：已创建的页面 hide/show，保留各页面状态
	 */
	private void selectPage(int page) {
		if (page == PAGE_REST) {
			startActivity(new Intent(this, AdvancedActivity.class));
			return;
		}
		if (page == mCurrentPage) {
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		BaseFragment current = mFragments.get(mCurrentPage);
		if (current != null) {
			ft.hide(current);
		}
		BaseFragment target = mFragments.get(page);
		if (target == null) {
			target = createFragment(page);
			mFragments.put(page, target);
			ft.add(R.id.fl_user_center_content, target, pageTag(page));
		} else {
			ft.show(target);
		}
		ft.commitAllowingStateLoss();
		mCurrentPage = page;

		for (int i = 0; i < mTabs.size(); i++) {
			boolean selected = mTabs.keyAt(i) == page;
			TextView tab = mTabs.valueAt(i);
			tab.setBackgroundColor(selected ? getResources().getColor(R.color.clr_fffaf5) : Color.TRANSPARENT);
			tab.setTextColor(selected ? getResources().getColor(R.color.clr_824d23) : Color.WHITE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_user_center_back:
				finish();
				break;
			case R.id.tv_tab_babyinfo:
				selectPage(PAGE_BABYINFO);
				break;
			case R.id.tv_tab_rest:
				selectPage(PAGE_REST);
				break;
			case R.id.tv_tab_account:
				selectPage(PAGE_ACCOUNT);
				break;
			case R.id.tv_tab_about:
				selectPage(PAGE_ABOUT);
				break;
			case R.id.tv_outlaw_getcode:
				requestDeleteCode();
				break;
			case R.id.tv_outlaw_confirm:
				confirmAccountDelete();
				break;
			case R.id.tv_outlaw_cancel:
				hideOutlawPanel();
				break;
		}
	}

	/** EventBus：举报弹窗关闭后恢复全屏 */
	public void onEventMainThread(EventMsg msg) {
		if (EventMsg.EVENT_CRIME_DISMISS.equals(msg.getEventName())) {
			hideNavigation();
		}
	}

	/**
	 * 申请权限时的说明浮层
	 */
	private void setPermissionTipsVisible(int visibility) {
		if (visibility == View.VISIBLE && permissionTipsView == null) {
			permissionTipsView = LayoutInflater.from(this).inflate(R.layout.layout_permission_tips_h, fl_permission_tips, false);
			fl_permission_tips.addView(permissionTipsView);
		}
		fl_permission_tips.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		setPermissionTipsVisible(View.GONE);
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		if (requestCode == REQUEST_CAMERA) {
			if (granted) {//继续拍照
				LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_TAKE_PHOTO"));
			} else {
				//记录是否还能弹系统申请框，不能时 BabyInfoFragment 改为引导去设置
				AppConst.applyCameraShouldShow = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) ? 1 : 0;
				Utils.setIntvalueByKey("shouldShowRequestPermissionRationale_camera", AppConst.applyCameraShouldShow);
				Toast.makeText(this, "请先打开相机权限!", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQUEST_STORAGE && granted) {//继续选择相册
			LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_CHECK_PHOTO"));
		}
	}

	/***************************************** 账号注销 *****************************************/
	private void showOutlawPanel() {
		if (!Service.login) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		et_outlaw_phone.setText(TextUtils.isEmpty(Service.phone) ? "" : Service.phone);
		et_outlaw_code.setText("");
		rl_outlaw_panel.setVisibility(View.VISIBLE);
		hideNavigation();
	}

	private void hideOutlawPanel() {
		rl_outlaw_panel.setVisibility(View.GONE);
		stopCodeCountDown();
		hideNavigation();
	}

	private String getOutlawPhone() {
		String phone = et_outlaw_phone.getText().toString().replace(" ", "");
		if (!phone.matches("1\\d{10}")) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return null;
		}
		if (CheckNet.checkNet(this) == 0) {
			Toast.makeText(this, "网络不给力啊，请稍后再试~", Toast.LENGTH_SHORT).show();
			return null;
		}
		return phone;
	}

	private void requestDeleteCode() {
		String phone = getOutlawPhone();
		if (phone == null) {
			return;
		}
		tv_outlaw_getcode.setEnabled(false);
		ApiRequests.startReqDeletecode(phone);
	}

	private void confirmAccountDelete() {
		String code = et_outlaw_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		String phone = getOutlawPhone();
		if (phone == null) {
			return;
		}
		closeProDialog();
		proDialog = ProgressDialog.show(this, "注销中..", "注销中..请稍候....", true, true);
		Utils.hideDialogNavigation(proDialog);
		ApiRequests.startAccountDelete(phone, code);
	}

	private void startCodeCountDown() {
		stopCodeCountDown();
		tv_outlaw_getcode.setEnabled(false);
		mCodeTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_outlaw_getcode.setText((millisUntilFinished / 1000) + "s");
			}

			@Override
			public void onFinish() {
				stopCodeCountDown();
			}
		}.start();
	}

	private void stopCodeCountDown() {
		if (mCodeTimer != null) {
			mCodeTimer.cancel();
			mCodeTimer = null;
		}
		tv_outlaw_getcode.setEnabled(true);
		tv_outlaw_getcode.setText(R.string.outlaw_getcode);
	}

	private void showFailMsg(Intent intent, int result, String defaultMsg) {
		String failmsg = intent.getStringExtra("FAILMSG");
		if (result == 3) {
			Toast.makeText(this, "网络不给力啊，请稍后再试~", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, TextUtils.isEmpty(failmsg) ? defaultMsg : failmsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 注销成功：清除本地登录信息，重新以游客登录，刷新账号页
	 */
	private void onAccountDeleted() {
		hideOutlawPanel();
		Toast.makeText(this, "账号已注销", Toast.LENGTH_SHORT).show();
		ApiRequests.visitCallcount = 0;
		Utils.clearUserInfo();
		if (Service.BaiduMobAd_CHANNEL.equalsIgnoreCase("xblyy_xiaodu")) {
			BaseApplication.INSTANCE.setXDLogin(false);
			BaseApplication.INSTANCE.setXDVip(false);
		}
		ApiRequests.startVisitLogin(false);
		LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_REFRESH_ACCOUNT));
	}

	private void closeProDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	@Override
	public void onBackPressed() {
		if (rl_outlaw_panel.getVisibility() == View.VISIBLE) {
			hideOutlawPanel();
			return;
		}
		BaseFragment account = mFragments.get(PAGE_ACCOUNT);
		if (mCurrentPage == PAGE_ACCOUNT && account instanceof AccountFragment && !((AccountFragment) account).onBackPressed()) {
			return;//手机登录/扫码页先退回账号页
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		EventBus.getDefault().unregister(this);
		if (mCodeTimer != null) {
			mCodeTimer.cancel();
			mCodeTimer = null;
		}
		closeProDialog();
		super.onDestroy();
	}
}
