package com.norvomex.main.common.animation;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.norvomex.main.AppConst;

/**
 * 动画配音：SD 卡路径直接播放，否则从 assets 播放
 */
public class MovieClipSound {
	private MediaPlayer mPlayer;

	public void play(String path) {
		stop();
		try {
			MediaPlayer player = new MediaPlayer();
			if (path.indexOf(AppConst.SDPATH) > -1) {
				player.setDataSource(path);
			} else {
				AssetFileDescriptor afd = AppConst.getContext().getAssets().openFd(path);
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
			mPlayer = player;
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
	}

	public void stop() {
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mPlayer.release();
			mPlayer = null;
		}
	}
}
