// Stand-in for the Cocos2d-x engine's Java layer (not served by any registry): only the members this app calls.
// The real onCreate loads the game's native library and starts a GL renderer thread; neither exists here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext = null;
	protected Cocos2dxGLSurfaceView mGLSurfaceView = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mGLSurfaceView = onCreateView();
		setContentView(mGLSurfaceView);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	/** 本 app 的引擎分支: 游戏通知切换启动画面背景 (zhibo: 直播) */
	public abstract void changeSplashBg(boolean zhibo);

	/** 没有 GL 线程: 任务按顺序交给主线程执行 */
	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseCocos2dx();
	}

	/** 只暂停 Activity, 不暂停游戏引擎 (之后可再调 pauseCocos2dx) */
	public void onPauseOnlyActivity() {
		super.onPause();
	}

	/** 暂停游戏引擎: 这里没有引擎和 GL 线程, 没有要暂停的 */
	public void pauseCocos2dx() {
	}
}
