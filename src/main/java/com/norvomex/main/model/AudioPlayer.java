/*
 * Wraps a single MediaPlayer that plays either a file path or an asset, and gates start and pause
 * with two flags, one for started and one for paused. Each play call goes through
 * createMediaPlayer, which first releases any earlier player, so a new track always replaces the
 * old one. When a track completes, the completion listener clears the started flag and asks the
 * controller, if one was given, for the next track. Load failures set the static hasError flag,
 * which every instance shares.
 */
package com.norvomex.main.model;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.norvomex.main.AppConst;
import com.norvomex.main.controller.AudioPlayerController;

import java.io.IOException;

/**
 * MediaPlayer 底层封装处理类
 *
 */
public class AudioPlayer {
    private MediaPlayer mPlayer;
    /**
     * Set true by onPrepared or restart and cleared by reset and completion; start() and pause()
     * only touch the player while it is true.
     */
    private boolean isStartPlay = false; // 播放状态
    private boolean isPause = false; // 暂停状态
    private AudioPlayerController mPlayerController;
    /**
     * Static, so a failure in any instance is visible to all of them; nothing in this class sets
     * it back to false.
     */
    public static boolean hasError = false;

    /**
     * The controller is what completion calls to advance; the no-argument constructor leaves it
     * null, so completion then only clears the flag.
     */
    public AudioPlayer(AudioPlayerController _playerController) {
        mPlayerController = _playerController;
    }

    public AudioPlayer() {
        isStartPlay = false;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPauseState(boolean _isPause) {
        isPause = _isPause;
    }

    public boolean getPauseState() {
        return isPause;
    }

    public boolean getStartPlayState() {
        return isStartPlay;
    }

    /**
     * 释放 mediaplayer 对象
     */
    public void resetMediaPlayer() {
        // Flags are cleared even when no player exists, so calling this on an idle instance still
        // leaves it in the not-started, not-paused state.
        isStartPlay = false;
        isPause = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            System.gc();
        }

    }

    /**
     * 创建音乐播放对象 绑定事件
     */
    private void createMediaPlayer() {
        // Reset always leaves mPlayer null, so the check below always passes and a fresh player is
        // built on every call.
        resetMediaPlayer();// 创建前,先释放之前的播放器

        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            if (mPlayer != null) {
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer arg0) {
                        try {
                            if (mPlayer != null) {
                                // Only starts once per player; isStartPlay is set afterwards so
                                // later start() and pause() calls act on the player.
                                if (isStartPlay == false) {
                                    start();
                                    isStartPlay = true;
                                }
                            }
                        } catch (IllegalStateException e) {
                        }
                    }
                });
            }

            if (mPlayer != null) {
                mPlayer.setOnCompletionListener(new MediaPlayerOnCompletionListener());
            }
            if (mPlayer != null) {
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mpp, int what, int extra) {
                        // Releases both the reporting player and the held one and nulls mPlayer;
                        // returning true tells MediaPlayer the error is handled, so the completion
                        // listener is not called for it.
                        mpp.release();
                        if (mPlayer != null) {
                            mPlayer.release();
                            mPlayer = null;
                        }
                        System.gc();
                        return true;
                    }
                });
            }

        }
    }

    /**
     * 获取播放媒体player
     */
    public MediaPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * 是否正在播放音乐
     *
     * @return false:不是 true:是
     */
    public boolean isPlaying() {
        try {
            // True only when started, not paused, a player exists and MediaPlayer itself reports
            // playing; an IllegalStateException from the player gives false.
            return (getStartPlayState() && !getPauseState() && mPlayer != null) ? mPlayer
                    .isPlaying() : false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 重新开始播放
     */
    public void restart() {
        try {
            if (mPlayer != null) {
                // Starts without touching the pause flag, and marks playback as started.
                mPlayer.start();
                isStartPlay = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     */
    public void start() {
        try {
            // The pause flag is cleared first, so the check below depends only on isStartPlay;
            // before playback has started this just records not-paused.
            setPauseState(false); // 将暂停状态置成否
            if (getStartPlayState() && !getPauseState()) {
                if (mPlayer != null) {
                    mPlayer.start();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        try {
            // As in start(), the flag is set first; if playback has not started, only the paused
            // state is recorded.
            setPauseState(true);
            if (getStartPlayState() && getPauseState()) {
                if (mPlayer != null) {
                    mPlayer.pause();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放本地音乐
     *
     * @param mediapath 本地资源路径
     */
    public void playLocalMedia(String mediapath) {
        // A null or empty path is ignored and leaves hasError unchanged.
        if (mediapath == null || mediapath.length() < 1)
            return;
        try {
            // A path under AppConst.SDPATH or one without ".mp3" is played as a direct path; any
            // other string is treated as an asset name, for example "music/a.mp3" outside SDPATH
            // goes to playAssetsMusic, while "/x/a.wav" is played directly.
            if (mediapath.startsWith(AppConst.SDPATH) || mediapath.indexOf(".mp3") < 0) {
                createMediaPlayer();
                if (mPlayer != null) {
                    mPlayer.setDataSource(mediapath);
                    mPlayer.prepare();
                    mPlayer.start();
                }
            } else {
                playAssetsMusic(mediapath);
            }
        } catch (NullPointerException e) {
            hasError = true;
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            hasError = true;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            hasError = true;
            e.printStackTrace();
        } catch (IOException e) {
            hasError = true;
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception also sets hasError, but without printing a trace.
            hasError = true;
        }
    }

    /**
     * 播放assets声音文件
     *
     * @param asset 文件名
     */
    public void playAssetsMusic(String asset) {
        AssetFileDescriptor afd = null;
        try {
            // The asset is opened before the old player is released, so if openFd throws, the
            // current player keeps playing.
            afd = AppConst.getContext().getResources().getAssets()
                    .openFd(asset);
            createMediaPlayer();
            if (mPlayer != null) {
                mPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            if (mPlayer != null) {
                mPlayer.prepare();
            }
            if (mPlayer != null) {
                // restart() both starts playback and sets isStartPlay, which later start() and
                // pause() calls depend on.
                restart();
            }
        } catch (IllegalStateException e) {
            hasError = true;
            e.printStackTrace();
        } catch (IOException e) {
            hasError = true;
            e.printStackTrace();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        resetMediaPlayer();
    }

    /**
     * 媒体播放完毕事件监听
     */
    class MediaPlayerOnCompletionListener implements
            MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Clearing the flag stops start() and pause() from acting on the finished player until
            // new playback begins.
            isStartPlay = false;
            if (mPlayerController != null) {
                mPlayerController.playNextMusic();
            }

        }
    }

    public float getVolume() {
        return 0;
    }
}
