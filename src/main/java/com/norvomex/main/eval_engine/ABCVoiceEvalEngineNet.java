/*
 * The only override makes workMode return 1; everything else is inherited from ABCVoiceEvalEngine.
 */
package com.norvomex.main.eval_engine;

/**
 * 书城的语音测评引擎：录完整句后一次上传评测(TAI workMode 1)
 */
public class ABCVoiceEvalEngineNet extends ABCVoiceEvalEngine {

    @Override
    protected int workMode() {
        return 1;
    }
}
