package com.norvomex.main.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * 播放画面手势（全屏且未锁屏时）：左右滑动快进快退（整个宽度=整个视频时长，松手时 seek），
 * 左半边上下滑动调亮度（当前窗口），右半边上下滑动调音量（STREAM_MUSIC）；单击切换全屏/小窗。
 */
public class VideoGesture implements View.OnTouchListener {
	private static final int MODE_NONE = 0;
	private static final int MODE_SEEK = 1;
	private static final int MODE_VOLUME = 2;
	private static final int MODE_BRIGHTNESS = 3;

	private final Activity mActivity;
	private final EXOPlay.Player mPlayer;
	private final AudioManager mAudioManager;
	private final int mTouchSlop;
	private OnVideoGestureChangeListener mListener;

	private int mMode = MODE_NONE;
	private float mDownX;
	private float mDownY;
	private long mDownPosition;
	private long mSeekTime;
	private int mDownVolume;
	private float mDownBrightness;

	public VideoGesture(Activity activity, EXOPlay.Player player) {
		mActivity = activity;
		mPlayer = player;
		mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	public void setOnVideoGestureChangeListener(OnVideoGestureChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mListener == null) {
			return false;
		}
		float dx = event.getX() - mDownX;
		float dy = event.getY() - mDownY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mMode = MODE_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_NONE) {
				if (mListener.isLock() || !mListener.getScreenState()
						|| (Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop)) {
					break;
				}
				if (Math.abs(dx) >= Math.abs(dy)) {
					if (mPlayer == null || mPlayer.getDuration() <= 0) {
						break;
					}
					mMode = MODE_SEEK;
					mDownPosition = mPlayer.getCurrentPosition();
				} else if (mDownX < v.getWidth() / 2f) {
					mMode = MODE_BRIGHTNESS;
					mDownBrightness = getBrightness();
				} else {
					mMode = MODE_VOLUME;
					mDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				}
			}
			if (mMode == MODE_SEEK) {
				long duration = mPlayer.getDuration();
				mSeekTime = Math.max(0, Math.min(duration, mDownPosition + (long) (dx / Math.max(1, v.getWidth()) * duration)));
				mListener.onShowSeekSize(false, mSeekTime, dx > 0);
			} else if (mMode == MODE_VOLUME) {
				int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int volume = mDownVolume + Math.round(-dy / Math.max(1, v.getHeight()) * max);
				volume = Math.max(0, Math.min(max, volume));
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
				mListener.onVolumeChanged(volume, max > 0 ? volume * 100 / max : 0);
			} else if (mMode == MODE_BRIGHTNESS) {
				float brightness = Math.max(0.01f, Math.min(1f, mDownBrightness - dy / Math.max(1, v.getHeight())));
				WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
				lp.screenBrightness = brightness;
				mActivity.getWindow().setAttributes(lp);
				mListener.onBrightnessChanged((int) (brightness * 100));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mMode == MODE_SEEK) {
				mListener.onShowSeekSize(true, mSeekTime, mSeekTime >= mDownPosition);
			} else if (mMode == MODE_NONE && Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
				mListener.onChangeScreenState();
			}
			mMode = MODE_NONE;
			mListener.onNoGesture();
			break;
		case MotionEvent.ACTION_CANCEL:
			mMode = MODE_NONE;
			mListener.onNoGesture();
			break;
		}
		return true;
	}

	/** 当前窗口亮度 0-1，跟随系统时读系统亮度 */
	private float getBrightness() {
		float brightness = mActivity.getWindow().getAttributes().screenBrightness;
		if (brightness < 0) {
			brightness = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
		}
		return brightness;
	}
}
