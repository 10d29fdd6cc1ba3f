// Stand-in for Tencent TAI oral evaluation SDK (com.tencent.taisdk, not served by any registry): only the members this app calls.
// The real SDK records from the microphone and sends the audio to Tencent Cloud; neither is available here, so
// every request reports an error code through its callback and the listener is never called.
package com.tencent.taisdk;

public class TAIOralEvaluation {
    private static final int ERR_NETWORK = 3;
    private static final int ERR_RECORD = 5;

    private TAIOralEvaluationListener listener;

    public void setListener(TAIOralEvaluationListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return false;
    }

    public void startRecordAndEvaluation(TAIOralEvaluationParam param, TAIOralEvaluationCallback callback) {
        callback.onResult(new TAIError(ERR_RECORD, "recorder not available"));
    }

    public void stopRecordAndEvaluation(TAIOralEvaluationCallback callback) {
        callback.onResult(new TAIError(ERR_RECORD, "not recording"));
    }

    public void oralEvaluation(TAIOralEvaluationParam param, TAIOralEvaluationData data, TAIOralEvaluationCallback callback) {
        callback.onResult(new TAIError(ERR_NETWORK, "evaluation server not available"));
    }
}
