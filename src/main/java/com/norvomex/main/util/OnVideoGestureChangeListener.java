package com.norvomex.main.util;

/** 播放界面手势(VideoGesture)回调 */
public interface OnVideoGestureChangeListener {
	/** 音量改变：当前音量值、百分比 */
	void onVolumeChanged(int volume, int percent);

	/** 亮度改变：百分比 */
	void onBrightnessChanged(int percent);

	/** 手势结束 */
	void onNoGesture();

	/**
	 * 左右滑动快进快退
	 * @param isMove 是否已松手（true 时执行 seek）
	 * @param seekTimeMs 目标位置(毫秒)
	 * @param isForward 是否快进
	 */
	void onShowSeekSize(boolean isMove, long seekTimeMs, boolean isForward);

	/** 单击：切换全屏/小窗或显示解锁条 */
	void onChangeScreenState();

	/** 是否全屏 */
	boolean getScreenState();

	/** 是否锁屏 */
	boolean isLock();
}
