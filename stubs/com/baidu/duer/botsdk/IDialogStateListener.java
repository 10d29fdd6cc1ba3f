// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
package com.baidu.duer.botsdk;

public interface IDialogStateListener {
    enum DialogState {
        IDLE, LISTENING, THINKING, SPEAKING, TTS_INTERRUPT, TTS_START, TTS_FINISH
    }

    void onDialogStateChanged(DialogState state);
}
