package com.norvomex.main.task;

import com.norvomex.main.model.AudioPlayer;

public class PlayTask implements Runnable{
	private String mPlayUrl;
	private AudioPlayer mPlayer;

	public PlayTask(String playUrl,AudioPlayer player) {
		mPlayUrl =playUrl;
		mPlayer = player;
	}
	@Override
	public void run() {
		if(mPlayUrl != null && mPlayer != null){
			mPlayer.playLocalMedia(mPlayUrl);
		}
	}
}
