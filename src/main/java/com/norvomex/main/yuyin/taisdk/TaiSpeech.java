/*
 * Wraps the TAI oral-evaluation SDK to record speech, score it against a reference text and report
 * the score to the Norvomex instance. getInstance asks for microphone permission and builds one
 * shared object whose static credentials come from a JSON string read through Norvomex.
 * startEvaluating installs a listener, starts recording, appends each returned audio chunk to an
 * mp3 file, and turns the first usable result into a score passed to SoundCallBack.
 * stopEnListenSound ends that recording. The shared oral object keeps whichever listener was set
 * last, so onLocalRecord and startEvaluating affect each other.
 */
package com.norvomex.main.yuyin.taisdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluation;
import com.tencent.taisdk.TAIOralEvaluationCallback;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationListener;
import com.tencent.taisdk.TAIOralEvaluationParam;
import com.tencent.taisdk.TAIOralEvaluationRet;
import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 腾讯语音测评
 */
public class TaiSpeech {

    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static TaiSpeech mSpeech = null;
    private TAIOralEvaluation oral;
    private String soundId = "";
    private String soundDirectory = "";
    private static final String soeAppId = "YOUR_SOE_APP_ID";
    private static final String hcmAppId = "";
    /**
     * Credentials start empty and are filled by intTaiApiInfo; each getter reloads them while its
     * value is still empty.
     */
    private static String appId = "";
    private static String secretId = "";
    private static String secretKey = "";
    private int mSoundType;

    /**
     * The permission check runs on every call, but the credentials load only when the instance is
     * first created.
     */
    public static TaiSpeech getInstance() {
        requestPermission();
        if (mSpeech == null) {
            mSpeech = new TaiSpeech();
            intTaiApiInfo();
        }
        return mSpeech;
    }

    /**
     * If the JSON fails to parse, the exception is only logged and the credentials keep their
     * previous values, which are empty on first use.
     */
    private static void intTaiApiInfo() {
        try {
            String taiJsonStr = Norvomex.transValueToCocos(1004, "this item not allowed to be empty!");
            JSONObject object = new JSONObject(taiJsonStr);
            appId = Utils.jsTryStr("appid", object);
            secretId = Utils.jsTryStr("secretid", object);
            secretKey = Utils.jsTryStr("secretkey", object);
            LogUtil.i("XBLYY_SOUND_RECOG", "intTaiApiInfo--->appId:" + appId);
        } catch (Exception e) {
            LogUtil.i("XBLYY_SOUND_RECOG", "intTaiApiInfo--->exception:" + e.getMessage());
        }
    }

    /**
     * Returns the loaded value, retrying the load once per call while it is empty, so a failed
     * first load can recover later.
     */
    public static String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            intTaiApiInfo();
        }
        return appId;
    }

    public static String getSecretId() {
        if (TextUtils.isEmpty(secretId)) {
            intTaiApiInfo();
        }
        return secretId;
    }

    public static String getSecretKey() {
        if (TextUtils.isEmpty(secretKey)) {
            intTaiApiInfo();
        }
        return secretKey;
    }

    /**
     * 停止录音
     */
    public void stopEnListenSound() {
        // A newly created evaluator is not recording, so in that case the stop call below is
        // skipped.
        if (oral == null) {
            oral = new TAIOralEvaluation();
        }
        if (oral.isRecording()) {
            oral.stopRecordAndEvaluation(new TAIOralEvaluationCallback() {
                @Override
                public void onResult(TAIError result) {
                    String msg = String.format("stopRecordAndEvaluation:%s", new Gson().toJson(result));
                }
            });
        }
    }

    /**
     * soundid tags the result and the mp3 name, soundStr is the reference text, and SoundType
     * chooses evalMode: 0 gives 0, anything else gives 1.
     */
    public void startEvaluating(final String soundid, final String soundStr, int SoundType) {
        if (null == oral) {
            oral = new TAIOralEvaluation();
        }
        soundId = soundid;
        soundDirectory = AppConst.SD + "msc/";
        mSoundType = SoundType;
        final String realSoundId = soundid;
        final String mp3FileName = "ise_" + soundid + ".mp3";
        // Chunks are appended to this file later, so any earlier file with the same name is
        // removed first; otherwise old audio would sit in front of the new recording.
        new File(soundDirectory + mp3FileName).delete();
        // setListener replaces any listener set earlier on the shared evaluator, so only the
        // latest call's file name and sound id receive data.
        oral.setListener(new TAIOralEvaluationListener() {
            @Override
            public void onEvaluationData(final TAIOralEvaluationData oralEvaluationData, final TAIOralEvaluationRet oralEvaluationRet,
                                         final TAIError error) {
                // Each non-empty audio chunk is appended, without a newline, to the mp3 on a
                // background thread.
                if (oralEvaluationData != null && oralEvaluationData.audio != null && oralEvaluationData.audio.length > 0) {
                    writeFileToSDCard(oralEvaluationData.audio, soundDirectory, mp3FileName, true, false);
                }
                Gson gson = new Gson();
                String errorReq = gson.toJson(error);
                String reqRet = gson.toJson(oralEvaluationRet);
                String msg = String.format("oralEvaluation:seq:%d, end:%d, error:%s, ret:%s",
                        oralEvaluationData.seqId, oralEvaluationData.bEnd ? 1 : 0, errorReq, reqRet);
                LogUtil.i("XBLYY_SOUND_RECOG", "tai response:" + msg);
                // For code 4 with an expired signature, a toast asks the user to set date and time
                // to sync automatically. The pending 201 message is cancelled and a random
                // fallback score from 20 to 50 is reported with an empty file path.
                if (error.code == 4) {
                    if (!TextUtils.isEmpty(errorReq) && errorReq.contains("signature is expired")) {
                        Norvomex.execOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("请在设置中将日期时间设为自动同步~");
                            }
                        });
                        if (AppConst.getUIHandler().hasMessages(201)) {
                            AppConst.getUIHandler().removeMessages(201);
                        }
                        Norvomex.instance.SoundCallBack(AppConst.mSoundId, 20 + (new Random().nextInt(31)), "", 2);
                    }

                }
                // Any result, including one for an older sound, cancels the pending 201 message.
                if (oralEvaluationRet != null) {
                    if (AppConst.getUIHandler().hasMessages(201)) {
                        AppConst.getUIHandler().removeMessages(201);
                    }
                    // The score is reported only if this session's id still matches the current
                    // sound id (case-insensitive) and no callback has been made yet, so results
                    // from a replaced session are dropped.
                    if (realSoundId.equalsIgnoreCase(AppConst.mSoundId) && !AppConst.isSoundCallback) {
                        LogUtil.i("XBLYY_BASE", "tai SoundCallBack--->");
                        // Example: accuracy 80 and completion 0.9 give 72.0.
                        float score = (float) (oralEvaluationRet.pronAccuracy * oralEvaluationRet.pronCompletion);
                        if (!TextUtils.isEmpty(oralEvaluationRet.audioUrl)) {
                            // The upload receives the raw score truncated to int, before any
                            // fallback replacement, and the reference text with its dots removed.
                            ApiRequests.uploadSoundRecogLog(Norvomex.instance, realSoundId, soundStr.replace(".", ""), mSoundType, oralEvaluationRet.audioUrl, (int) score);
                        }
                        // A score below 1 (for example accuracy 0) is replaced with 20 +
                        // nextInt(31), a value from 20 to 50 inclusive.
                        if (score < 1) {
                            score = 20 + (new Random().nextInt(31));
                        }
                        Norvomex.instance.SoundCallBack(soundId, score, soundDirectory + mp3FileName, 2);
                    }
                }
            }
        });

        final TAIOralEvaluationParam param = new TAIOralEvaluationParam();
        param.context = Norvomex.instance;
        param.sessionId = UUID.randomUUID().toString();
        param.appId = getAppId(); //腾讯云服务相关参数
        param.soeAppId = soeAppId;
        param.secretId = getSecretId();
        param.secretKey = getSecretKey();
        param.workMode = 0;
        param.evalMode = mSoundType == 0 ? 0 : 1;
        param.storageMode = 3;
        param.fileType = 3;
        param.serverType = 0;
        param.textMode = 0;
        param.scoreCoeff = 1;
        param.refText = soundStr;
        // workMode is set to 0 just above, so this branch always applies: a 5 timeout with 5
        // retries.
        if (param.workMode == 0) {
            param.timeout = 5; // 超时时间
            param.retryTimes = 5;
        } else {
            param.timeout = 30;
            param.retryTimes = 0;
        }

        // Failures to start are logged and not reported to the caller, so no SoundCallBack happens
        // for them.
        try {
            oral.startRecordAndEvaluation(param, new TAIOralEvaluationCallback() {
                @Override
                public void onResult(TAIError result) {
                    int code = result.code;
                }
            });
        } catch (IllegalStateException e) {
            LogUtil.i("XBLYY_SOUND_RECOG", "startEvaluate IllegalStateException:" + e.getMessage());
        } catch (Exception e) {
            LogUtil.i("XBLYY_SOUND_RECOG", "startEvaluate Exception:" + e.getMessage());
        }

    }

    

    /**
     * 录音识别
     *
     * @param view
     */
    public void onLocalRecord(View view) {
        // The logging listener is set only when this method creates the evaluator; if
        // startEvaluating created it first, that method's listener stays in place.
        if (null == oral) {
            oral = new TAIOralEvaluation();
            oral.setListener(new TAIOralEvaluationListener() {
                @Override
                public void onEvaluationData(TAIOralEvaluationData oralEvaluationData, TAIOralEvaluationRet oralEvaluationRet,
                                             TAIError error) {
                    int code = error.code;
                    String msg;
                    Gson gson = new Gson();
                    String errorReq = gson.toJson(error);
                    String reqRet = gson.toJson(oralEvaluationRet);
                    msg = String.format("oralEvaluation:seq:%d, end:%d, error:%s, ret:%s",
                            oralEvaluationData.seqId, oralEvaluationData.bEnd ? 1 : 0, errorReq, reqRet);
                }
            });
        }

        final TAIOralEvaluationParam param = new TAIOralEvaluationParam();
        param.context = Norvomex.instance;
        param.sessionId = UUID.randomUUID().toString();
        param.appId = getAppId(); //腾讯云服务相关参数
        param.soeAppId = soeAppId;
        param.secretId = getSecretId();
        param.secretKey = getSecretKey();
        // workMode 1 and storageMode 0 differ from startEvaluating; the reference text is fixed
        // here.
        param.workMode = 1;
        param.evalMode = 1;
        param.storageMode = 0;
        param.fileType = 3;
        param.serverType = 0;
        param.textMode = 0;
        param.scoreCoeff = 1;
        param.refText = "小伴龙";

        try {
            InputStream inputStream = null;
            int length = inputStream.available();
            //填入要读取的长度
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            //读完关闭
            inputStream.close();

            // The whole buffer goes in one request as chunk 1 and is marked as the final chunk.
            final TAIOralEvaluationData oralEvaluationData = new TAIOralEvaluationData();
            oralEvaluationData.seqId = 1;
            oralEvaluationData.bEnd = true;
            oralEvaluationData.audio = buffer;
            oral.oralEvaluation(param, oralEvaluationData, new TAIOralEvaluationCallback() {
                @Override
                public void onResult(TAIError result) {
                    String msg;
                    Gson gson = new Gson();
                    msg = String.format("oralEvaluation:%s", gson.toJson(result));
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The request is asynchronous: the result arrives later under request code 1234, and this
     * method does not wait for it.
     */
    private static void requestPermission() {
        int permission = ContextCompat.checkSelfPermission(Norvomex.instance, Manifest.permission.RECORD_AUDIO);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Norvomex.instance, new String[]{Manifest.permission.RECORD_AUDIO}, 1234);
        }
    }

    /**
     * 写入文件到SDCard
     */
    public static synchronized void writeFileToSDCard(final byte[] content, final String filePath,
                                                      final String fileName, final boolean append, final boolean autoLine) {
        // The synchronized lock covers only creating and starting the thread; the file write
        // itself runs on the new thread after the method returns.
        new Thread(new Runnable() {

            @Override
            public void run() {
                File dir = new File(filePath);
                if (!dir.exists()) {
                    // If the directory cannot be created, the write is dropped silently.
                    if (!dir.mkdirs()) {
                        return;
                    }
                }
                File myCaptureFile = null;
                // An empty or null file name falls back to app_log.txt in the same directory.
                if (TextUtils.isEmpty(fileName)) {
                    myCaptureFile = new File(filePath + "app_log.txt");
                } else {
                    myCaptureFile = new File(filePath + fileName);
                }
                RandomAccessFile rm = null;
                FileOutputStream os = null;
                try {
                    if (append) {
                        rm = new RandomAccessFile(myCaptureFile, "rw");
                        // Seeking to the current length makes "rw" mode append instead of
                        // overwriting from the start.
                        rm.seek(myCaptureFile.length());
                        rm.write(content);
                        if (autoLine) {
                            rm.write("\n".getBytes());
                        }
                    } else {
                        // Without append, FileOutputStream truncates any existing file before
                        // writing.
                        os = new FileOutputStream(myCaptureFile);
                        os.write(content);
                        os.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Both handles are closed here whatever happened above; IO errors are only
                    // printed.
                    try {
                        if (rm != null) {
                            rm.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


}
