// Stand-in for Tencent TAI oral evaluation SDK (com.tencent.taisdk, not served by any registry): only the members this app calls.
// The real SDK records from the microphone and has Tencent Cloud score how well the reference text was read. The cloud
// can't be had here, so this plain stand-in scores only what it can measure in the audio: the share of voiced 20 ms
// frames (level above VOICED_DB, the level the app's voice check counts as speech). pronAccuracy = 100 x that share,
// pronCompletion = 1 when any frame is voiced, else 0: silence scores 0. Like the cloud it needs appId, secretId and
// secretKey. startRecordAndEvaluation records 16 kHz mono PCM (AudioRecord) until stopRecordAndEvaluation or 60 s; the
// listener is called once, at the end, from a worker thread, with the audio as wav (not mp3) and, unless storageMode is
// 0, a file: URL of the copy kept in the context's cache folder. oralEvaluation (the caller's own audio, which the app
// never sends: TaiSpeech.onLocalRecord has no caller) reports an error, as before.
package com.tencent.taisdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class TAIOralEvaluation {
    private static final int OK = 0;
    private static final int ERR_NETWORK = 3;
    private static final int ERR_PARAM = 1;
    private static final int ERR_RECORD = 5;
    private static final int RATE = 16000;
    private static final int FRAME = RATE / 50;
    private static final int MAX_SAMPLES = RATE * 60;
    private static final int VOICED_DB = 36;

    private TAIOralEvaluationListener listener;
    private volatile boolean recording;

    public void setListener(TAIOralEvaluationListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecordAndEvaluation(final TAIOralEvaluationParam param, TAIOralEvaluationCallback callback) {
        TAIError bad = recording ? new TAIError(ERR_RECORD, "already recording") : check(param);
        if (bad != null) {
            callback.onResult(bad);
            return;
        }
        final AudioRecord mic;
        try {
            int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), FRAME * 2);
            mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            mic.startRecording();
        } catch (RuntimeException e) {
            callback.onResult(new TAIError(ERR_RECORD, "recorder not available: " + e.getMessage()));
            return;
        }
        recording = true;
        callback.onResult(new TAIError(OK, "ok"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteBuffer pcm = ByteBuffer.allocate(MAX_SAMPLES * 2).order(ByteOrder.LITTLE_ENDIAN);
                short[] buf = new short[FRAME];
                int n;
                while (recording && pcm.hasRemaining() && (n = mic.read(buf, 0, Math.min(FRAME, pcm.remaining() / 2))) >= 0) {
                    pcm.asShortBuffer().put(buf, 0, n);
                    pcm.position(pcm.position() + n * 2);
                }
                mic.stop();
                mic.release();
                recording = false;
                byte[] audio = new byte[pcm.position()];
                ((ByteBuffer) pcm.flip()).get(audio);
                evaluate(param, audio, 1);
            }
        }, "tai-record").start();
    }

    public void stopRecordAndEvaluation(TAIOralEvaluationCallback callback) {
        callback.onResult(recording ? new TAIError(OK, "ok") : new TAIError(ERR_RECORD, "not recording"));
        recording = false;
    }

    public void oralEvaluation(TAIOralEvaluationParam param, TAIOralEvaluationData data, TAIOralEvaluationCallback callback) {
        callback.onResult(new TAIError(ERR_NETWORK, "evaluation server not available"));
    }

    private static TAIError check(TAIOralEvaluationParam param) {
        if (TextUtils.isEmpty(param.appId) || TextUtils.isEmpty(param.secretId) || TextUtils.isEmpty(param.secretKey)) {
            return new TAIError(ERR_PARAM, "appId, secretId and secretKey are required");
        }
        return null;
    }

    /** Scores 16 kHz mono 16 bit PCM by its share of voiced frames and hands the result to the listener. */
    private void evaluate(TAIOralEvaluationParam param, byte[] pcm, int seqId) {
        ByteBuffer samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        int frames = 0;
        int voiced = 0;
        for (; samples.remaining() >= FRAME * 2; frames++) {
            long sum = 0;
            for (int i = 0; i < FRAME; i++) {
                int s = samples.getShort();
                sum += s * s;
            }
            if (10 * Math.log10(1 + sum / FRAME) > VOICED_DB) {
                voiced++;
            }
        }
        TAIOralEvaluationData data = new TAIOralEvaluationData();
        data.seqId = seqId;
        data.bEnd = true;
        data.audio = wav(pcm);
        TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
        ret.pronAccuracy = frames == 0 ? 0 : 100.0 * voiced / frames;
        ret.pronCompletion = voiced > 0 ? 1 : 0;
        ret.audioUrl = param.storageMode == 0 || param.context == null ? "" : store(param, data.audio);
        if (listener != null) {
            listener.onEvaluationData(data, ret, new TAIError(OK, "ok"));
        }
    }

    private static byte[] wav(byte[] pcm) {
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length).put(pcm);
        return b.array();
    }

    private static String store(TAIOralEvaluationParam param, byte[] wav) {
        File file = new File(new File(param.context.getCacheDir(), "tai"), param.sessionId + ".wav");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav);
            return "file://" + file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
