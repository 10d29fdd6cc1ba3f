package com.sylanix.api;

import android.content.Context;

/**
 * desc: 语音测评引擎。
 *
 * <p>
 * 调用方法：设置后调用{@link VoiceEvalEngineManager#getVoiceEvalEngine()}获取语音测评引擎。
 * 调用{@link VoiceEvalEngine#isAvailable()}判断引擎是否可用。
 *
 * 调用{@link VoiceEvalEngine#startRecordEval(String)}开始语音测评,
 * 语音测评结果回调至{@link VoiceEvalEngine.OnVoiceEvalResultListener}。
 * 本地录音停止时回调至{@link VoiceEvalEngine.OnRecordListener}。
 *
 * 可以通过 {@link VoiceEvalEngine#setOnRecordStopListener(OnRecordListener)} 和
 * {@link VoiceEvalEngine#setOnVoiceEvalStopListener(OnVoiceEvalResultListener)}方法
 * 设置语音测评回调接口。
 * </p>
 */
public interface VoiceEvalEngine {

    /**
     * 创建语音测评引擎。
     *
     * @param context Context。
     */
    void newEngine(Context context);

    /**
     * 语音测评引擎是否可用。
     *
     * @return true 可以使用。false 不可用。
     */
    boolean isAvailable();

    /**
     * 设置本地录音停止时的回调接口。
     *
     * @param listener 请注意接口的生命周期。
     */
    void setOnRecordStopListener(OnRecordListener listener);

    /**
     * 开始录音。
     *
     * @param script 转写内容。
     */
    void startRecordEval(String script);

    /**
     * 结束录音。
     */
    void stopRecord();

    /**
     * 取消录音。
     */
    void cancelRecord();

    /**
     * 删除录音文件。
     */
    void deleteRecord();

    /**
     * 设置语音测评结果回调。
     *
     * @param listener 请注意接口的生命周期。
     */
    void setOnVoiceEvalStopListener(OnVoiceEvalResultListener listener);

    /**
     * @return true 正在录音。false 不在录音。
     */
    boolean isRecording();

    /**
     * 语音测评回调接口。
     */
    interface OnVoiceEvalResultListener {

        /**
         * 语音测评结果回调。
         *
         * @param sessionId  语音测评sessionId。
         * @param evalResult 语音测评结果。
         */
        void onVoiceEvalResult(String sessionId, String evalResult);
    }

    /**
     * 本地录音停止时的回调接口。
     */
    interface OnRecordListener {

        /**
         * 本地录音停止时的回调。
         *
         * @param t 录音停止时的错误信息。
         */
        void onRecordStop(Throwable t);
    }


}
