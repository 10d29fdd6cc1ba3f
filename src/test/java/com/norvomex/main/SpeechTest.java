package com.norvomex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaFormat;
import android.os.Looper;

import com.dorronex.standin.AppServers;
import com.dorronex.standin.SpeechArea;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.UtilsRecord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/** Pronunciation score, record and recognise with upload, voice detection, as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
	private static final int LOUD = 3000;
	private static final int QUIET = 20;

	@Rule
	public final FreshProcess process = new FreshProcess();

	private Norvomex game;

	@Before
	public void start() throws Exception {
		game = AppRun.startApp();
		shadowOf(BaseApplication.INSTANCE).grantPermissions(Manifest.permission.RECORD_AUDIO);
		ShadowNorvomex.told.clear();   // what the start told the game
	}

	@Test
	public void pronunciationIsScoredFromTheVoicedShareOfTheRecordingAndLogged() throws Exception {
		ShadowNorvomex.values.put(1004, "{\"appid\":\"1300000000\",\"secretid\":\"id\",\"secretkey\":\"key\"}");
		Map<String, String> voiced = evaluate("s1", LOUD);
		assertEquals("100", voiced.get("grade"));
		assertEquals("apple", voiced.get("text"));
		assertTrue(voiced.get("url").startsWith("file:"));
		assertTrue(ShadowNorvomex.told.toString(), ShadowNorvomex.told.stream().anyMatch(t -> t.matches(
				"executeListentSoundCallBack\\(s1, 100\\.0, .*/msc/ise_s1\\.mp3, 2\\)")));

		assertEquals("0", evaluate("s2", QUIET).get("grade"));
	}

	@Test
	public void aRecordingIsEncodedSentToTheRecogniserAndUploaded() throws Exception {
		File amr = record("12", "a");
		// the recogniser heard no words: the game is told so, and the recording is kept
		assertTrue(AppRun.waitFor(() -> ShadowNorvomex.told.contains("noticeRecordAudioScoreFailed(1, 12, a, 1)")));
		assertTrue(amr.exists());

		game.uploadAfterSuccessPlay();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String key = AppRun.storedUid() + "/" + amr.getParentFile().getName().replace("_tmp", "") + "/12_0_1_a.amr";
		assertTrue(AppRun.waitFor(() -> SpeechArea.recordings().containsKey(key)));
		byte[] stored = SpeechArea.recordings().get(key);
		assertEquals("#!AMR\n", new String(stored, 0, 6, StandardCharsets.US_ASCII));
		assertTrue(stored.length > 6 + 32 * 25);   // frames of 32 bytes per 20 ms
		assertTrue(AppRun.waitFor(() -> !new File(amr.getParent().replace("_tmp", "")).exists()));
	}

	@Test
	public void aRecogniserErrorReachesTheGameAsAFailureAndDropsTheRecording() throws Exception {
		AppServers.failNext("/server_api", 500);
		File amr = record("13", "b");
		assertTrue(AppRun.waitFor(() -> ShadowNorvomex.told.contains("noticeRecordAudioScoreFailed(1, 13, b, 1)")));
		assertTrue(AppRun.waitFor(() -> !amr.exists()));
	}

	@Test
	public void voiceDetectionReportsSilenceForQuietInputAndSpeechForLoudInput() throws Exception {
		mic(QUIET);
		game.startCheckVoice(1, "12", "t");
		assertTrue(AppRun.waitFor(() -> UtilsRecord.getInstance().getdB() > 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(Arrays.asList("acceptedVoice(0)", "noticeRecordAudioScoreFailed(1, 12, t, 0)"), ShadowNorvomex.told);

		ShadowNorvomex.told.clear();
		mic(LOUD);
		game.startCheckVoice(1, "12", "t");
		assertTrue(AppRun.waitFor(() -> UtilsRecord.getInstance().getdB() > 36));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(Arrays.asList("acceptedVoice(3)"), ShadowNorvomex.told);
		// 3.5 s of speech ends the check
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(Arrays.asList("acceptedVoice(3)", "acceptedVoice(2)"), ShadowNorvomex.told);
	}

	/**
	 * The game records the child saying audio audioId of content 1/contentId (it keeps recordings for upload and lets
	 * this one be scored); returns the AMR file written.
	 */
	private File record(String contentId, String audioId) throws Exception {
		UtilsRecord.needUploadAudio = true;
		ShadowNorvomex.canUploadAudio = true;
		amrEncoder();
		mic(LOUD);
		game.startRecord(1, contentId, audioId);
		Thread.sleep(1200);
		game.stopRecord(true);
		File[] dirs = new File(AppConst.USER_FILES_FOLDER).listFiles((d, name) -> name.startsWith("1_" + contentId + "_"));
		assertEquals(1, dirs.length);
		File pcm = new File(dirs[0], contentId + "_0_1_" + audioId + ".pcm");
		assertTrue(pcm.exists());
		// the recording is encoded and handed to the recogniser (which may drop it at once) before the pcm goes
		assertTrue(AppRun.waitFor(() -> !pcm.exists()));
		return new File(dirs[0], contentId + "_0_1_" + audioId + ".amr");
	}

	/** The device's AMR-NB encoder, which Robolectric lacks: a 12.2 kbit/s frame per 20 ms (not real speech parameters). */
	private static void amrEncoder() {
		MediaFormat format = new MediaFormat();
		format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AMR_NB);
		format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 8000);
		format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("amrnb.encoder").setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
						.setIsEncoder(true).build()).build());
		ShadowMediaCodec.addEncoder("amrnb.encoder", new ShadowMediaCodec.CodecConfig(320, 32, (in, out) -> {
			if (in.hasRemaining()) {
				out.put((byte) 0x3C);   // frame type 7 (12.2 kbit/s), quality bit
				for (int i = 0; i < 31; i++) {
					out.put(in.get(in.position() + i * 2 * in.remaining() / 62));
				}
				in.position(in.limit());
			}
		}));
	}

	/** The game asks for an evaluation of the child reading "apple" and stops it; returns the evaluation's log. */
	private Map<String, String> evaluate(String soundId, int amplitude) throws Exception {
		mic(amplitude);
		int logs = AppServers.soundLogs().size();
		JavaUtil util = (JavaUtil) JavaUtil.getInstance();
		util.startEnListentSound(soundId, "apple.", 0);
		Thread.sleep(300);
		util.stopEnListentSound();
		assertTrue(AppRun.waitFor(() -> AppServers.soundLogs().size() > logs && ShadowNorvomex.told.toString().contains(soundId + ",")));
		return AppServers.soundLogs().get(logs);
	}

	/** The device's microphone: a 400 Hz tone of this amplitude, delivered at the pace a microphone delivers it. */
	public static void mic(int amplitude) {
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			private long n;

			@Override
			public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
				int rate = record.getSampleRate();
				for (int i = 0; i < size; i++, n++) {
					buf[offset + i] = (short) (amplitude * Math.sin(2 * Math.PI * 400 * n / rate));
				}
				try {
					Thread.sleep(size * 1000L / rate);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
	}
}
