package com.norvomex.main.controller;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 按钮等短音效：SD 卡文件（含 AppConst.SDPATH）或 assets 路径，播放一次
 */
public final class SoundPool {
	private static final String TAG = "SoundPool";
	private static android.media.SoundPool sPool;
	/** 路径 -> 已加载的 sampleId */
	private static final Map<String, Integer> sLoaded = new HashMap<String, Integer>();
	/** 加载中的 sampleId -> 路径，加载完成后播放 */
	private static final Map<Integer, String> sPending = new HashMap<Integer, String>();

	private SoundPool() {
	}

	private static android.media.SoundPool getPool() {
		if (sPool == null) {
			if (Build.VERSION.SDK_INT >= 21) {
				sPool = new android.media.SoundPool.Builder().setMaxStreams(4)
						.setAudioAttributes(new AudioAttributes.Builder()
								.setUsage(AudioAttributes.USAGE_GAME)
								.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
						.build();
			} else {
				sPool = new android.media.SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			}
			sPool.setOnLoadCompleteListener(new android.media.SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(android.media.SoundPool pool, int sampleId, int status) {
					String path;
					synchronized (SoundPool.class) {
						path = sPending.remove(sampleId);
						if (path != null && status == 0) {
							sLoaded.put(path, sampleId);
						}
					}
					if (path != null && status == 0) {
						pool.play(sampleId, 1f, 1f, 1, 0, 1f);
					}
				}
			});
		}
		return sPool;
	}

	public static synchronized void play(String path) {
		if (path == null || path.length() == 0) {
			return;
		}
		android.media.SoundPool pool = getPool();
		Integer loaded = sLoaded.get(path);
		if (loaded != null) {
			pool.play(loaded, 1f, 1f, 1, 0, 1f);
			return;
		}
		try {
			int sampleId;
			if (path.indexOf(AppConst.SDPATH) > -1) {
				sampleId = pool.load(path, 1);
			} else {
				AssetFileDescriptor afd = AppConst.getContext().getAssets().openFd(path);
				sampleId = pool.load(afd, 1);
				afd.close();
			}
			if (sampleId > 0) {
				sPending.put(sampleId, path);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "play " + path + " : " + e);
		}
	}
}
