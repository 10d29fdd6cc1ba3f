package com.norvomex.main.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * 界面音效：播放 assets 下的 mp3，新的声音会停止上一个
 */
public class PlayMusic {
	private static final String TAG = "PlayMusic";
	private static PlayMusic instance;
	private MediaPlayer mPlayer;

	private PlayMusic() {
	}

	public static synchronized PlayMusic getInstrance() {
		if (instance == null) {
			instance = new PlayMusic();
		}
		return instance;
	}

	public void playAssets(Context context, String assetPath) {
		release();
		AssetFileDescriptor afd = null;
		try {
			afd = context.getAssets().openFd(assetPath);
			final MediaPlayer player = new MediaPlayer();
			mPlayer = player;
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mPlayer == mp) {
						release();
					}
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			LogUtil.e(TAG, "playAssets " + assetPath + " : " + e);
			release();
		} finally {
			if (afd != null) {
				try {
					afd.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** 页面销毁时释放播放器 */
	public void onDestory() {
		release();
	}

	private void release() {
		if (mPlayer != null) {
			try {
				mPlayer.release();
			} catch (Exception e) {
			}
			mPlayer = null;
		}
	}
}
