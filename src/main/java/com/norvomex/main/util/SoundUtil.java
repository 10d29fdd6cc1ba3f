package com.norvomex.main.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;

/**
 * 游戏语音/音效播放（一次一个）。播完后经 Norvomex.callBackSound(tag) -> GL 线程 -> playSoundFinish(tag) 收尾。
 */
public class SoundUtil {
	private static final String TAG = "SoundUtil";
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

	/**
	 * 播放声音：含 AppConst.SDPATH 的为 SD 卡文件，否则为 assets 路径；播完回调 Norvomex.callBackSound(tag)
	 * （播放入口由 native 侧调用，Java 代码中没有调用者）
	 */
	public synchronized void play(String path, final String tag) {
		stop();
		AssetFileDescriptor afd = null;
		try {
			final MediaPlayer player = new MediaPlayer();
			if (path.indexOf(AppConst.SDPATH) > -1) {
				player.setDataSource(path);
			} else {
				afd = AppConst.getContext().getAssets().openFd(path);
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			}
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (Norvomex.instance != null) {
						Norvomex.instance.callBackSound(tag);
					} else {
						playSoundFinish(tag);
					}
				}
			});
			mPlayer = player;
			mCurrentTag = tag;
			player.prepare();
			player.start();
		} catch (Exception e) {
			LogUtil.e(TAG, "play " + path + " : " + e);
			stop();
		} finally {
			if (afd != null) {
				try {
					afd.close();
				} catch (Exception e) {
				}
			}
		}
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
