package com.norvomex.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 所有二级界面的基类：全屏沉浸（隐藏导航栏），防重复点击的按钮恢复
 */
public abstract class BaseActivity extends Activity {

	/** 按钮被禁用后恢复可点击的延时 */
	private static final long CLICK_RESUME_DELAY = 800;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideNavigation();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			hideNavigation();
		}
	}

	/**
	 * 隐藏虚拟按键，沉浸式全屏（弹框弹出后也会调用）
	 */
	public void hideNavigation() {
		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/**
	 * 点击时先 setEnabled(false) 防止重复点击，稍后恢复
	 */
	protected void resumeClickedView(final View v) {
		if (v == null) {
			return;
		}
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setEnabled(true);
			}
		}, CLICK_RESUME_DELAY);
	}
}
