/*
 * Holds one process-wide voice evaluation engine. The package-private setup method stores it, and
 * getVoiceEvalEngine hands it out through the shared instance, returning null until setup has run.
 */
package com.sylanix.api;

import android.support.annotation.Nullable;

/**
 * desc:
 * <p>
 * 调用方法：设置语音测评引擎，{@link ABCLibraryApi#setupSpeechEngine(VoiceEvalEngine)}
 * 之后调用{@link VoiceEvalEngineManager#getVoiceEvalEngine()}获取语音测评引擎。
 * </p>
 */
public class VoiceEvalEngineManager {

    private static VoiceEvalEngineManager mInstance;

    public static VoiceEvalEngineManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check keeps two
        // threads that both passed the outer check from each creating an instance.
        if (mInstance == null) {
            synchronized (VoiceEvalEngineManager.class) {
                if (mInstance == null) {
                    mInstance = new VoiceEvalEngineManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * 设置引擎
     *
     * @param voiceEvalEngine {@link VoiceEvalEngine}
     */
    void setupVoiceEvalEngine(VoiceEvalEngine voiceEvalEngine) {
        // A later call replaces the earlier engine, and passing null clears it.
        mVoiceEvalEngine = voiceEvalEngine;
    }

    private VoiceEvalEngine mVoiceEvalEngine;

    /**
     * 获取引擎
     *
     * @return null 未设置语音测评引擎; 否则返回{@link VoiceEvalEngine}。
     */
    @Nullable
    public VoiceEvalEngine getVoiceEvalEngine() {
        return mVoiceEvalEngine;
    }
}
