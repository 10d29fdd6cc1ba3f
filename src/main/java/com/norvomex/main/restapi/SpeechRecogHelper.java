/*
 * Runs queued recorded audio files through a speech recognizer one at a time and turns each
 * recognized text into a score. Callers add items with queueWaitSound, and start takes the queue
 * head as the current item and begins recognition; only one item is current while currentWaitSound
 * is non-null. onRecogSuccess scores the text on the GL thread, onRecogFail reports failure there,
 * and both then rename or delete the file on a background thread. Both then call reset, which
 * clears the current item and starts the next one. All state is static and shared across threads.
 */
package com.norvomex.main.restapi;

import android.text.TextUtils;

import com.norvomex.main.Norvomex;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

public class SpeechRecogHelper {
	private static WaitRecogSound currentWaitSound;

	private static Queue<WaitRecogSound> waitSoundList;

	private static AsrRecognizer asr;

	/**
	 * -1 means the GL-thread scoring has not written a result yet; volatile so the waiting thread
	 * sees that write.
	 */
	private volatile static int countScore = -1;

	public static void queueWaitSound(int nContentType, String sContentId, String sTipAudio,int nContentTime,
									  String wavfilepath) {
		if (waitSoundList == null) {
			synchronized (SpeechRecogHelper.class) {
				if (waitSoundList == null)
					waitSoundList = new LinkedList<WaitRecogSound>();
			}
		}
		synchronized (SpeechRecogHelper.class) {
			waitSoundList
					.add(new WaitRecogSound(nContentType, sContentId,sTipAudio,nContentTime,
							wavfilepath));
		}
	}

	public static void onRecogSuccess(String sWords) {
		LogUtil.i("XBLYY_SOUND_RECOG","onRecogSuccess--->");
		if(currentWaitSound ==null)
			return;
		if (TextUtils.isEmpty(sWords)) {
			// Empty text is reported with fail type 1, the same as a recognition failure, and the
			// file is left untouched.
			noticeRecordAudioScoreFailed(currentWaitSound.contentType,currentWaitSound.contentId,currentWaitSound.tipAudio,1); //text is null.
			reset();
			return;
		}
		final String path = currentWaitSound.wavfilePath;
		final int score = getRecogScore(sWords);
		LogUtil.i("XBLYY_SOUND_RECOG","scrore:"+score+",path:"+path);
		//标记当前状态
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A positive score keeps the file with the score added to its name: "a.amr" with
				// score 85 becomes "a_85.amr". A zero score or the -1 timeout value deletes it
				// instead.
				if (score > 0) {
					File f = new File(path);
					if (f.exists()) {
						f.renameTo(new File(path.replace(".amr", "_"
								+ score + ".amr")));
						LogUtil.i("XBLYY_SOUND_RECOG","rename to:"+path.replace(".amr", "_"
								+ score + ".amr"));
					}
				} else {//删除文件
					File f = new File(path);
					if (f.exists()) {//.laji
						File laji = new File(path+".laji");
						// The file is cleared only after the rename to the ".laji" name succeeds.
						if(f.renameTo(laji)){
							Utils.clear(laji);
							LogUtil.i("XBLYY_SOUND_RECOG","onRecogSuccess delete path:" + path);
						}
					}
				}
			}
		}).start();
		reset();
	}

	private static int getRecogScore(final String sWords) {//在GL线程计算评分，最多等待约2秒
		countScore = -1;
		try {
			Norvomex.execOnGLThread(new Runnable() {

				@Override
				public void run() {
					// With no current item the score is 0, so the caller deletes the file.
					if(currentWaitSound ==null){
						countScore = 0;
						return;
					}
					countScore = Norvomex.getRecordAudioRateScore(currentWaitSound.contentType, currentWaitSound.contentId,currentWaitSound.tipAudio,currentWaitSound.nContentTime,
							sWords);
				}
			});
			int waitTime = 0;
			// Polls every 10 ms and gives up after 201 sleeps, about 2 seconds, returning -1 if
			// the GL thread has not answered.
			while (countScore==-1) {
				waitTime++;
				if(waitTime>200){
					break;
				}
				try {
					Thread.sleep(10);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		return countScore;
	}

	public static void reset() {
		LogUtil.i("XBLYY_SOUND_RECOG","reset--->");
		currentWaitSound = null;
		start();
	}

	public static void initRecog() {
		if (asr !=null)
			return;
		asr = new AsrRecognizer();
		// AMR at 8000 Hz, matching the ".amr" names handled in onRecogSuccess.
		asr.setFormat("amr").setSampleRate(8000);
	}

	public static void start() {
		LogUtil.i("XBLYY_SOUND_RECOG","start Recog--->");
		synchronized (SpeechRecogHelper.class) {
			// Returns while an item is current, so calls made while busy do not interrupt it.
			if (currentWaitSound !=null){
			return;
		}
		initRecog();
		// Expects queueWaitSound to have created the queue already. An empty queue yields null,
		// and begin then does nothing.
		currentWaitSound = waitSoundList.poll();
		begin();
		}
	}

	private static void begin() {
			if (currentWaitSound ==null){
			return;
		}
			try {

			asr.setFilePath(currentWaitSound.wavfilePath);

				LogUtil.i("XBLYY_SOUND_RECOG","path:"+ currentWaitSound.wavfilePath);
			asr.startRecog();
		} catch (Exception e) {
			e.printStackTrace();
			// Fail type 0 marks an error while starting recognition, as opposed to type 1 for a
			// recognition failure.
			noticeRecordAudioScoreFailed(currentWaitSound.contentType,currentWaitSound.contentId,currentWaitSound.tipAudio,0); //sdcard error
			reset();
		}
	}

	private static void noticeRecordAudioScoreFailed(final int nContentType, final String sContentId, final String sTipAudio, final int nFailType) {
		Norvomex.execOnGLThread(new Runnable() {

			@Override
			public void run() {
				Norvomex.noticeRecordAudioScoreFailed(nContentType, sContentId,sTipAudio, nFailType);
			}
		});
	}

	public static void terminate() {
		if (currentWaitSound == null)
			return;
		LogUtil.i("XBLYY_SOUND_RECOG","noticeRecordAudioScoreFailed(1)--->");
		noticeRecordAudioScoreFailed(currentWaitSound.contentType,currentWaitSound.contentId,currentWaitSound.tipAudio,1);
		// Drops every queued item; a later start finds no current item and polls afresh.
		synchronized (SpeechRecogHelper.class) {
			waitSoundList.clear();
			currentWaitSound = null;
		}
	}

	public static void onRecogFail() {
		LogUtil.i("XBLYY_SOUND_RECOG","onRecogFail--->");
		if (currentWaitSound ==null)
			return;
		noticeRecordAudioScoreFailed(currentWaitSound.contentType, currentWaitSound.contentId,currentWaitSound.tipAudio,1);
		final String path =
				currentWaitSound.wavfilePath;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File f = new File(path);
				if (f.exists()) {
					File laji = new File(path+".laji");
					if(f.renameTo(laji)){
						Utils.clear(laji);
						LogUtil.i("XBLYY_SOUND_RECOG", "onRecogFail delete path:" + path);
					}
				}
			}
		}).start();
		reset();
	}
	public static void destroy(){
		// asr stays non-null afterwards, so initRecog will not build a new recognizer.
		if(asr!=null)
			asr.destroy();
	}

	/**
	 * One queued recording; its fields are passed unchanged to the Norvomex scoring and failure
	 * calls.
	 */
	public static class WaitRecogSound {
		private int contentType;
		private String contentId;
		private String tipAudio;
		private int nContentTime;
		private String wavfilePath;

		public WaitRecogSound(int nContentType, String sContentId, String sTipAudio, int nContentTime, String wavfilepath) {
			contentType = nContentType;
			contentId = sContentId;
			tipAudio = sTipAudio;
			this.nContentTime = nContentTime;
			wavfilePath = wavfilepath;
		}
	}
}
