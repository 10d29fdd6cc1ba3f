package com.norvomex.main.util;

import android.media.MediaPlayer;

/**
 * 游戏语音/音效播放（一次一个）。播完后经 Norvomex.callBackSound(tag) -> GL 线程 -> playSoundFinish(tag) 收尾。
 */
public class SoundUtil {
	private static SoundUtil instance;
	private MediaPlayer mPlayer;
	private String mCurrentTag;

	private SoundUtil() {
	}

	public static synchronized SoundUtil getInstance() {
		if (instance == null) {
			instance = new SoundUtil();
		}
		return instance;
	}

	/** 停止当前播放 */
	public synchronized void stop() {
		mCurrentTag = null;
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mPlayer.release();
			mPlayer = null;
		}
	}

	/** 某个声音播放结束：若仍是当前声音则释放播放器 */
	public synchronized void playSoundFinish(String tag) {
		if (tag != null && tag.equals(mCurrentTag)) {
			stop();
		}
	}
}
