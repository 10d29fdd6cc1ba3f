/*
 * Runs a singleton, main-looper state machine that watches microphone level during one recording
 * session and decides when speech has started and ended. start resets the counters, starts
 * UtilsRecord and loads the stored quietest level, and 100 ms later RunCheckVoice derives the
 * loudness threshold and schedules soundLogic. soundLogic then polls the level every
 * CHECK_INTERVAL ms and reports through voiceAccept: 3 when loud sound is first heard, 2 when
 * speech ends, 0 on failure. destroryVoice ends the session, and failures are also reported
 * through noticeRecordAudioScoreFailed on the GL thread.
 */
package com.norvomex.main.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;

import java.util.ArrayList;

public class SoundMonitUtil {

	private int nContentType = -1;
	private String sContentId = "";
	private String sTipAudio = "";

	private static final int MSG_CHECK_VOICE = 1;
	private static final int MSG_PERMISSION_PROMPT = 3;
	Handler mHandler;
	private boolean hasDestoyVoice = false;
	private boolean hasStartSoundCheck = false;

	private static SoundMonitUtil INSTANCE;

	private SoundMonitUtil() {
		mHandler = new Handler(Norvomex.instance.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_CHECK_VOICE:
					soundLogic();
					break;
				case MSG_PERMISSION_PROMPT:
					// The permission prompt shows only while the session is alive and only when
					// permissionJudgeTick is exactly 1, so at most once while that counter stays
					// at 1.
					LogUtil.i("XBLYY_SOUND_RECOG", "handMessage MSG_PERMISSION_PROMPT--->hasDestoyVoice:" + hasDestoyVoice + ",permissionJudgeTick:" + permissionJudgeTick);
					if (hasDestoyVoice) {
						return;
					}
					if (permissionJudgeTick != 1) {
						return;
					}
					Toast.makeText(Norvomex.instance, "请先打开录音权限~", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
	}

	public static SoundMonitUtil getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SoundMonitUtil();
		}
		return INSTANCE;
	}

	public void start(final int nContentType,final String sContentId,final String sTipAudio) {
		LogUtil.i("XBLYY_SOUND_RECOG", "startCheckVoice");
		try {
			this.nContentType = nContentType;
			this.sContentId = sContentId;
			this.sTipAudio = sTipAudio;
			UtilsRecord.getInstance().start(nContentType, sContentId, sTipAudio);
			hasDestoyVoice = false;
			longSoundCount = 0;
			silentCount = 0;
			muteJudgeTick = 0;
			noSoundCount = 0;
			hasSendSound3State = false;
			// -1 means no level has been stored yet, so the default 32 is used.
			historyMinAmp = BaseApplication.INSTANCE.getHistoryMinAmp();
			if (historyMinAmp == -1) {
				historyMinAmp = SILENT_CRITICAL;
			}
			LogUtil.i("XBLYY_SOUND_RECOG", "historyMinAmp:" + historyMinAmp);
			hasStartSoundCheck = false;
			mHandler.postDelayed(new RunCheckVoice(), 100L);
		} catch (Exception e) {
			e.printStackTrace();
			Norvomex.instance.voiceAccept(0);
			noticeRecordAudioScoreFailed(-1);
			if (permissionJudgeTick < 1) {
				permissionJudgeTick = 1;
				LogUtil.i("XBLYY_SOUND_RECOG", "start Exception sendEmptyMessageDelayed--->MSG_PERMISSION_PROMPT");
				mHandler.sendEmptyMessageDelayed(MSG_PERMISSION_PROMPT, CHECK_INTERVAL);
			}
		}
	}

	public void noticeRecordAudioScoreFailed(final int nFailType) {
		Norvomex.execOnGLThread(new Runnable() {
			@Override
			public void run() {
				Norvomex.noticeRecordAudioScoreFailed(nContentType, sContentId, sTipAudio, nFailType);
			}
		});
	}

	/**
	 * The three limits below are computed once at construction, when CHECK_INTERVAL is 100: 35, 15
	 * and 70 polls.
	 */
	private static int CHECK_INTERVAL = 100;
	private static int LONG_SOUND_TIME = 3500;
	private static int SILENT_TIME = 1500;
	private static final int SILENT_CRITICAL = 32;
	private static final int SOUND_CRITICAL = 36;
	private final int MAX_WAIT_TIME = 7000;
	private final int longSoundCountMax = LONG_SOUND_TIME / CHECK_INTERVAL;
	private final int silentCountMax = SILENT_TIME / CHECK_INTERVAL;
	private final int noSoundCountMax = MAX_WAIT_TIME / CHECK_INTERVAL;
	private int criticalDb = SOUND_CRITICAL;
	private int longSoundCount = 0;
	private int silentCount = 0;
	private int noSoundCount = 0;
	private boolean hasSendSound3State = false;
	private ArrayList<Integer> dbList = new ArrayList<Integer>();
	private int historyMinAmp = -1;

	private void soundLogic() {
		if (hasDestoyVoice) {
			return;
		}
		if (UtilsRecord.getInstance() == null) {
			return;
		}
		int dbi = UtilsRecord.getInstance().getdB();
		if (dbi > 0) {
			dbList.add(dbi);
		}
		int cd = UtilsRecord.needRecordSound || UtilsRecord.needUploadAudio ? (int) (criticalDb * 1D) : criticalDb;
		// Example with history 32 and threshold 36: a reading of 35 starts data writing but still
		// counts as a quiet poll.
		if (dbi > historyMinAmp + 2 || dbi > cd) {
			UtilsRecord.getInstance().startWriteData();
		}
		if (dbi > cd) {
			silentCount = 0;
			noSoundCount = 0;
			if (!hasSendSound3State) {
				hasSendSound3State = true;
				LogUtil.i("XBLYY_SOUND_RECOG", "haveHighSound set value(true)--->dbi:" + dbi + ",compareDb:" + cd);
				UtilsRecord.getInstance().haveHighSound = true;
				Norvomex.instance.voiceAccept(3);
			}
			// longSoundCount is not reset by quiet polls, so 35 loud polls in total end the
			// session.
			longSoundCount++;
			if (longSoundCount >= longSoundCountMax) {
				destroryVoice();
				Norvomex.instance.voiceAccept(2);
			}
		} else {
			// Once speech was heard, 15 consecutive quiet polls (about 1.5 s) end it with code 2.
			if (hasSendSound3State) {
				silentCount++;
				if (silentCount >= silentCountMax) {
					destroryVoice();
					Norvomex.instance.voiceAccept(2);
				}
			}
			// noSoundCount counts quiet polls since the last loud one; 70 of them end the session
			// as a failure.
			noSoundCount++;
			LogUtil.i("XBLYY_SOUND_RECOG", "noSoundCount:" + noSoundCount + ",dbi:" + dbi + ",compareDb:" + cd);
			if (noSoundCount >= noSoundCountMax) {
				destroryVoice();
				Norvomex.instance.voiceAccept(0);
				noticeRecordAudioScoreFailed(0);
				LogUtil.i("XBLYY_SOUND_RECOG", "noticeRecordAudioScoreFailed(0)");
			}
		}
		LogUtil.i("XBLYY_SOUND_RECOG", "muteJudgeTick--->" + muteJudgeTick + ",permissionJudgeTick:" + permissionJudgeTick);
		// The first positive reading sets 100 and stops this check. Ten non-positive readings in a
		// row from the start raise permissionJudgeTick and send a -1 failure without ending
		// polling.
		if (muteJudgeTick < 11) {
			muteJudgeTick = dbi <= 0 ? ++muteJudgeTick : 100;
			if (muteJudgeTick == 10) {
				permissionJudgeTick++;
				LogUtil.i("XBLYY_SOUND_RECOG", "sendEmptyMessageDelayed--->MSG_PERMISSION_PROMPT");
				if (permissionJudgeTick == 1) {
					mHandler.sendEmptyMessageDelayed(MSG_PERMISSION_PROMPT, CHECK_INTERVAL);
				}
				noticeRecordAudioScoreFailed(-1);
			}
		}
		// Still reached after destroryVoice; that later message exits at the hasDestoyVoice guard.
		mHandler.sendEmptyMessageDelayed(MSG_CHECK_VOICE, CHECK_INTERVAL);
	}

	/**
	 * setHistoryDb must run before dbList is cleared. The huge criticalDb keeps late polls from
	 * counting as loud, and RunCheckVoice puts the static CHECK_INTERVAL back to 100.
	 */
	private void destroryVoice() {
		mHandler.removeMessages(MSG_CHECK_VOICE);
		UtilsRecord.getInstance().release();
		setHistoryDb();
		dbList.clear();
		criticalDb = 1000000;
		CHECK_INTERVAL = 1500;
		hasDestoyVoice = true;
		longSoundCount = 0;
		silentCount = 0;
		noSoundCount = 0;
		hasSendSound3State = false;
		hasStartSoundCheck = false;
	}

	/**
	 * Requires 40 positive samples and stores the lower of the saved minimum and the sample
	 * minimum, at least 1. Example: saved 30 and samples down to 25 stores 25, so the stored value
	 * only ever falls.
	 */
	private void setHistoryDb() {
		if (dbList.size() < 40) {
			return;
		}
		int dbt = BaseApplication.INSTANCE.getHistoryMinAmp();
		if (dbt == -1) {
			dbt = Integer.MAX_VALUE;
		}
		for (int i = 0; i < dbList.size(); i++) {
			if (dbList.get(i) < dbt) {
				dbt = dbList.get(i);
			}
		}
		if (dbt <= 0) {
			dbt = 1;
		}
		BaseApplication.INSTANCE.setHistoryMinAmp(dbt);
	}

	private class RunCheckVoice implements Runnable {
		@Override
		public void run() {
			if (hasDestoyVoice) {
				return;
			}
			// The threshold keeps the ratio 36/32 to the quietest level: 32 gives 36, 40 gives 45,
			// and 20 gives 22.5, truncated to 22.
			criticalDb = (int) (historyMinAmp * 1D / SILENT_CRITICAL * SOUND_CRITICAL);
			CHECK_INTERVAL = 100;
			if (!hasStartSoundCheck) {
				mHandler.sendEmptyMessageDelayed(MSG_CHECK_VOICE, CHECK_INTERVAL);
				hasStartSoundCheck = true;
			}
		}
	}

	private int muteJudgeTick = 0;
	private int permissionJudgeTick = 0;
}
