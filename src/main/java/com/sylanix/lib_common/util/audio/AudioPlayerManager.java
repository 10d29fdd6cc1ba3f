package com.sylanix.lib_common.util.audio;

import com.sylanix.lib_common.core.context.ContextHolder;

/**
 * desc: 提供全局共用的音效播放器
 */
public class AudioPlayerManager {
    private static volatile AudioPlayerManager instance;
    private AudioPlayer player;

    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayerManager.class) {
                if (instance == null) {
                    instance = new AudioPlayerManager();
                }
            }
        }
        return instance;
    }

    public synchronized AudioPlayer getPlayer() {
        if (player == null) {
            player = new AudioPlayer(ContextHolder.getContext());
        }
        return player;
    }
}
