package com.sylanix.lib_common.utils.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * desc: 跟读页的音频播放(原音、录音)，播放过程中每100ms回调一次进度
 */
public class MediaManager {
    private static final long PROGRESS_INTERVAL = 100;
    private static volatile MediaManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Listener listener;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && listener != null) {
                listener.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public static MediaManager getInstance() {
        if (instance == null) {
            synchronized (MediaManager.class) {
                if (instance == null) {
                    instance = new MediaManager();
                }
            }
        }
        return instance;
    }

    public void play(String path, Listener playListener) {
        release();
        listener = playListener;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (listener != null) {
                        listener.onStart();
                    }
                    handler.post(progressTask);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Listener l = listener;
                    release();
                    if (l != null) {
                        l.onComplete();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Listener l = listener;
                    release();
                    if (l != null) {
                        l.onError();
                    }
                    return true;
                }
            });
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Listener l = listener;
            release();
            if (l != null) {
                l.onError();
            }
        }
    }

    /**
     * 停止播放并释放播放器
     */
    public void release() {
        handler.removeCallbacks(progressTask);
        listener = null;
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public interface Listener {
        void onStart();

        void onProgress(long progress, long duration);

        void onComplete();

        void onError();
    }
}
