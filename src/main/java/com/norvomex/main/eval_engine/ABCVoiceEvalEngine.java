/*
 * Adapts Tencent's TAI oral evaluation to VoiceEvalEngine, recording and scoring a script in one
 * TAI session per startRecordEval call. The volatile oral field marks the current session, and
 * each TAI callback checks it first, so results from stopped or replaced sessions are dropped.
 * Stop outcomes reach the record listener through recordStopped and scores reach the eval
 * listener. newEngine must run first to supply the context.
 */
package com.norvomex.main.eval_engine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.norvomex.main.yuyin.taisdk.TaiSpeech;
import com.sylanix.api.VoiceEvalEngine;
import com.sylanix.library.mvp.permission.PermissionActivity;
import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluation;
import com.tencent.taisdk.TAIOralEvaluationCallback;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationListener;
import com.tencent.taisdk.TAIOralEvaluationParam;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.util.UUID;

/**
 * 书城的语音测评引擎：用应用自己的腾讯口语评测(TAI，账号同TaiSpeech)边录音边评测，
 * 得分(发音准确度 x 完整度)以 {"overall":得分} 回调给书城。没有录音权限时经书城的PermissionActivity申请，本次录音失败。
 */
public class ABCVoiceEvalEngine implements VoiceEvalEngine {
    private Context context;
    private volatile TAIOralEvaluation oral; // 当前这次录音测评，取消后为null
    private OnRecordListener recordListener;
    private OnVoiceEvalResultListener evalListener;

    @Override
    public void newEngine(Context context) {
        // isAvailable stays false until this stores the application context.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isAvailable() {
        return context != null;
    }

    @Override
    public void setOnRecordStopListener(OnRecordListener listener) {
        recordListener = listener;
    }

    @Override
    public void setOnVoiceEvalStopListener(OnVoiceEvalResultListener listener) {
        evalListener = listener;
    }

    /**
     * TAI的传输方式：0 边录边传
     */
    protected int workMode() {
        return 0;
    }

    @Override
    public void startRecordEval(String script) {
        // Without microphone permission, the request screen opens with an empty callback and this
        // attempt is reported as failed at once, so the caller must start again after permission
        // is granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            PermissionActivity.start(context, Manifest.permission.RECORD_AUDIO, () -> {
            });
            if (recordListener != null) {
                recordListener.onRecordStop(new SecurityException("没有录音权限"));
            }
            return;
        }
        final TAIOralEvaluation evaluation = new TAIOralEvaluation();
        final String sessionId = UUID.randomUUID().toString();
        evaluation.setListener(new TAIOralEvaluationListener() {
            @Override
            public void onEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet ret, TAIError error) {
                // Drops callbacks from a session that was cancelled or replaced, and intermediate
                // results before the final chunk; a null ret means the session ended with an
                // error.
                if (oral != evaluation || (ret != null && !data.bEnd)) {
                    return;
                }
                oral = null;
                if (ret == null) {
                    recordStopped(error);
                } else if (evalListener != null) {
                    // The overall score is pronunciation accuracy multiplied by completion,
                    // appended as text into a one-key JSON object.
                    evalListener.onVoiceEvalResult(sessionId, "{\"overall\":" + ret.pronAccuracy * ret.pronCompletion + "}");
                }
            }
        });
        TAIOralEvaluationParam param = new TAIOralEvaluationParam();
        param.context = context;
        param.sessionId = sessionId;
        param.appId = TaiSpeech.getAppId();
        param.secretId = TaiSpeech.getSecretId();
        param.secretKey = TaiSpeech.getSecretKey();
        param.workMode = workMode();
        param.evalMode = 1; // 句子
        param.fileType = 3;
        param.scoreCoeff = 1;
        param.refText = script;
        // Streaming mode gets a short timeout of 5 with five retries, while other modes get 30 and
        // no retries.
        param.timeout = param.workMode == 0 ? 5 : 30;
        param.retryTimes = param.workMode == 0 ? 5 : 0;
        // Set before starting, so callbacks fired during the start already match the current
        // session.
        oral = evaluation;
        evaluation.startRecordAndEvaluation(param, new TAIOralEvaluationCallback() {
            @Override
            public void onResult(TAIError error) {
                // Only a failed start of the still-current session is reported here; a successful
                // start is left to the data listener.
                if (error.code != 0 && oral == evaluation) {
                    oral = null;
                    recordStopped(error);
                }
            }
        });
    }

    @Override
    public void stopRecord() {
        // Reads the volatile field once, so a concurrent cancel cannot null it between the check
        // and the call.
        TAIOralEvaluation evaluation = oral;
        if (evaluation != null) {
            evaluation.stopRecordAndEvaluation(new TAIOralEvaluationCallback() {
                @Override
                public void onResult(TAIError error) {
                    recordStopped(error);
                }
            });
        }
    }

    @Override
    public void cancelRecord() {
        TAIOralEvaluation evaluation = oral;
        // Cleared first, so any result the stopped session still delivers fails the identity check
        // and reaches no listener.
        oral = null;
        if (evaluation != null && evaluation.isRecording()) {
            evaluation.stopRecordAndEvaluation(new TAIOralEvaluationCallback() {
                @Override
                public void onResult(TAIError error) {
                }
            });
        }
    }

    /**
     * 录音不保存(storageMode 0)，没有要删除的文件
     */
    @Override
    public void deleteRecord() {
    }

    @Override
    public boolean isRecording() {
        TAIOralEvaluation evaluation = oral;
        return evaluation != null && evaluation.isRecording();
    }

    private void recordStopped(TAIError error) {
        if (recordListener != null) {
            // A null error or code 0 counts as a normal stop and is passed as null; otherwise the
            // description becomes an IllegalStateException.
            recordListener.onRecordStop(error == null || error.code == 0 ? null : new IllegalStateException(error.desc));
        }
    }
}
