package com.norvomex.main.controller;

import com.norvomex.main.model.AudioPlayer;

import java.util.LinkedList;
import java.util.List;

/**
 * 顺序播放一组声音（如宝宝小名 + 提示音），AudioPlayer 播完一首后回调 playNextMusic()
 */
public class AudioPlayerController {
	private static AudioPlayerController instance;
	private AudioPlayer mAudioPlayer;
	private final LinkedList<String> mMusicUrls = new LinkedList<String>();

	private AudioPlayerController() {
	}

	public static synchronized AudioPlayerController getInstance() {
		if (instance == null) {
			instance = new AudioPlayerController();
		}
		return instance;
	}

	public synchronized AudioPlayer getAudioPlayer() {
		if (mAudioPlayer == null) {
			mAudioPlayer = new AudioPlayer(this);
		}
		return mAudioPlayer;
	}

	/** 替换待播放队列：SD 卡绝对路径或 assets 路径（如 "other/x.mp3"） */
	public synchronized void setMusicUrls(List<String> urls) {
		mMusicUrls.clear();
		if (urls != null) {
			mMusicUrls.addAll(urls);
		}
	}

	/** 播放队列中的下一首，队列为空时不做任何事 */
	public void playNextMusic() {
		String next;
		synchronized (this) {
			next = mMusicUrls.poll();
		}
		if (next != null) {
			// AudioPlayer.playLocalMedia 自行区分 SD 卡文件与 assets
			getAudioPlayer().playLocalMedia(next);
		}
	}
}
